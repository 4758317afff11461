/*
 * Checkout event, built with code 5 and the name "check_out". Its new-customer, in, out, currency
 * and item setters only delegate to MIDefaultEvent and return its result as MICheckOutEvent, so
 * calls can chain.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

import java.util.List;

import jp.co.weltalin.android.mobileinsight.MICurrency;

/**
 * チェックアウトイベントです
 */
public class MICheckOutEvent extends MIDefaultEvent<MICheckOutEvent> {

    /**
     * Takes no arguments; the currency and items come later through the setters.
     */
    public MICheckOutEvent() {
        super(5, "check_out");
    }

    @Override
    public MICheckOutEvent setNewCustomer(boolean newCustomer) {
        return super.setNewCustomer(newCustomer);
    }

    @Override
    public MICheckOutEvent setIn(String in) {
        return super.setIn(in);
    }

    @Override
    public MICheckOutEvent setOut(String out) {
        return super.setOut(out);
    }

    @Override
    public MICheckOutEvent setCurrency(MICurrency currency) {
        return super.setCurrency(currency);
    }

    @Override
    public MICheckOutEvent addItem(List<MIEventItems> items) {
        return super.addItem(items);
    }
}
