/*
 * Payment-info event, built with code 7 and the name "payment_info". The new-customer, in, out,
 * currency and item setters each only call MIDefaultEvent's and return its result as
 * MIPaymentInfoEvent, so calls can chain.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

import java.util.List;

import jp.co.weltalin.android.mobileinsight.MICurrency;

/**
 * 支払い情報イベントです
 */
public class MIPaymentInfoEvent extends MIDefaultEvent<MIPaymentInfoEvent> {

    /**
     * Takes no arguments; the currency and items come later through the setters.
     */
    public MIPaymentInfoEvent() {
        super(7, "payment_info");
    }

    @Override
    public MIPaymentInfoEvent setNewCustomer(boolean newCustomer) {
        return super.setNewCustomer(newCustomer);
    }

    @Override
    public MIPaymentInfoEvent setIn(String in) {
        return super.setIn(in);
    }

    @Override
    public MIPaymentInfoEvent setOut(String out) {
        return super.setOut(out);
    }

    @Override
    public MIPaymentInfoEvent setCurrency(MICurrency currency) {
        return super.setCurrency(currency);
    }

    @Override
    public MIPaymentInfoEvent addItem(List<MIEventItems> items) {
        return super.addItem(items);
    }
}
