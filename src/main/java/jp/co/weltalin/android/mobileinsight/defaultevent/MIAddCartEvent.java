/*
 * Add-to-cart event: it passes the code 3 and the name "add_cart" to MIDefaultEvent and exposes
 * the new-customer, in, out, currency and item setters, each only calling MIDefaultEvent's and
 * returning the result typed as MIAddCartEvent for chaining.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

import java.util.List;

import jp.co.weltalin.android.mobileinsight.MICurrency;

/**
 * カート追加イベントです
 */
public class MIAddCartEvent extends MIDefaultEvent<MIAddCartEvent> {

    /**
     * Takes no arguments; the currency and items are given afterwards through the setters.
     */
    public MIAddCartEvent() {
        super(3, "add_cart");
    }

    @Override
    public MIAddCartEvent setNewCustomer(boolean newCustomer) {
        return super.setNewCustomer(newCustomer);
    }

    @Override
    public MIAddCartEvent setIn(String in) {
        return super.setIn(in);
    }

    @Override
    public MIAddCartEvent setOut(String out) {
        return super.setOut(out);
    }

    @Override
    public MIAddCartEvent setCurrency(MICurrency currency) {
        return super.setCurrency(currency);
    }

    @Override
    public MIAddCartEvent addItem(List<MIEventItems> items) {
        return super.addItem(items);
    }
}
