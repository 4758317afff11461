/*
 * Product-view event, built with code 2 and the name "view_product". Its new-customer, in, out,
 * currency and item setters only delegate to MIDefaultEvent and return the result as
 * MIViewProductEvent, so calls chain.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

import java.util.List;

import jp.co.weltalin.android.mobileinsight.MICurrency;

/**
 * 商品閲覧イベントです
 */
public class MIViewProductEvent extends MIDefaultEvent<MIViewProductEvent> {

    /**
     * Takes no arguments; the currency and items come later through the setters.
     */
    public MIViewProductEvent() {
        super(2, "view_product");
    }

    @Override
    public MIViewProductEvent setNewCustomer(boolean newCustomer) {
        return super.setNewCustomer(newCustomer);
    }

    @Override
    public MIViewProductEvent setIn(String in) {
        return super.setIn(in);
    }

    @Override
    public MIViewProductEvent setOut(String out) {
        return super.setOut(out);
    }

    @Override
    public MIViewProductEvent setCurrency(MICurrency currency) {
        return super.setCurrency(currency);
    }

    @Override
    public MIViewProductEvent addItem(List<MIEventItems> items) {
        return super.addItem(items);
    }
}
