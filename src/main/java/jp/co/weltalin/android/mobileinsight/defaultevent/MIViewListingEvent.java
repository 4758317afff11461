/*
 * Listing-view event, built with code 1 and the name "view_listing". Its new-customer, in, out,
 * currency and item setters only delegate to MIDefaultEvent and return the result as
 * MIViewListingEvent, so calls chain.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

import java.util.List;

import jp.co.weltalin.android.mobileinsight.MICurrency;

/**
 * リスト閲覧イベントです
 */
public class MIViewListingEvent extends MIDefaultEvent<MIViewListingEvent> {

    /**
     * Takes no arguments; the currency and items come later through the setters.
     */
    public MIViewListingEvent() {
        super(1, "view_listing");
    }

    @Override
    public MIViewListingEvent setNewCustomer(boolean newCustomer) {
        return super.setNewCustomer(newCustomer);
    }

    @Override
    public MIViewListingEvent setIn(String in) {
        return super.setIn(in);
    }

    @Override
    public MIViewListingEvent setOut(String out) {
        return super.setOut(out);
    }

    @Override
    public MIViewListingEvent setCurrency(MICurrency currency) {
        return super.setCurrency(currency);
    }

    @Override
    public MIViewListingEvent addItem(List<MIEventItems> items) {
        return super.addItem(items);
    }
}
