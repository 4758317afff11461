/*
 * Purchase event with code 6 and name "purchase". Unlike the add-cart style events, currency and
 * items go to the constructor, and only the new-customer, in and out setters are overridden here.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

import java.util.List;

import jp.co.weltalin.android.mobileinsight.MICurrency;

/**
 * 購入イベントです
 */
public class MIPurchaseEvent extends MIDefaultEvent<MIPurchaseEvent> {

    public MIPurchaseEvent(MICurrency currency, List<MIEventItems> items) {
        super(6, "purchase");
        // Set through MIDefaultEvent's setters, so a purchase holds its currency and items from
        // construction on.
        setCurrency(currency);
        addItem(items);
    }

    @Override
    public MIPurchaseEvent setNewCustomer(boolean newCustomer) {
        return super.setNewCustomer(newCustomer);
    }

    @Override
    public MIPurchaseEvent setIn(String in) {
        return super.setIn(in);
    }

    @Override
    public MIPurchaseEvent setOut(String out) {
        return super.setOut(out);
    }
}
