/*
 * Reservation event with code 22 and name "reservation". Like the purchase event, it takes its
 * currency and items in the constructor. It overrides the id, new-customer, in and out setters,
 * each delegating to MIDefaultEvent and returning MIReservationEvent.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

import java.util.List;

import jp.co.weltalin.android.mobileinsight.MICurrency;

/**
 * 予約イベントです
 */
public class MIReservationEvent extends MIDefaultEvent<MIReservationEvent> {

    public MIReservationEvent(MICurrency currency, List<MIEventItems> items) {
        super(22, "reservation");
        // Both arguments go through MIDefaultEvent's setters before the constructor returns.
        setCurrency(currency);
        addItem(items);
    }

    @Override
    public MIReservationEvent setId(String id) {
        return super.setId(id);
    }

    @Override
    public MIReservationEvent setNewCustomer(boolean newCustomer) {
        return super.setNewCustomer(newCustomer);
    }

    @Override
    public MIReservationEvent setIn(String in) {
        return super.setIn(in);
    }

    @Override
    public MIReservationEvent setOut(String out) {
        return super.setOut(out);
    }
}
