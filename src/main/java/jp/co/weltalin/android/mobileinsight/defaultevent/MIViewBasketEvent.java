/*
 * Basket-view event, built with code 4 and the name "view_basket". Its new-customer, in, out,
 * currency and item setters only delegate to MIDefaultEvent and return the result as
 * MIViewBasketEvent, so calls chain.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

import java.util.List;

import jp.co.weltalin.android.mobileinsight.MICurrency;

/**
 * カート閲覧イベントです
 */
public class MIViewBasketEvent extends MIDefaultEvent<MIViewBasketEvent> {

    /**
     * Takes no arguments; the currency and items come later through the setters.
     */
    public MIViewBasketEvent() {
        super(4, "view_basket");
    }

    @Override
    public MIViewBasketEvent setNewCustomer(boolean newCustomer) {
        return super.setNewCustomer(newCustomer);
    }

    @Override
    public MIViewBasketEvent setIn(String in) {
        return super.setIn(in);
    }

    @Override
    public MIViewBasketEvent setOut(String out) {
        return super.setOut(out);
    }

    @Override
    public MIViewBasketEvent setCurrency(MICurrency currency) {
        return super.setCurrency(currency);
    }

    @Override
    public MIViewBasketEvent addItem(List<MIEventItems> items) {
        return super.addItem(items);
    }
}
