/*
 * Add-to-favourites event, with code 8 and the name "add_favorite". Its new-customer, in, out,
 * currency and item setters each delegate to MIDefaultEvent and return the result as
 * MIAddFavoriteEvent, so calls chain.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

import java.util.List;

import jp.co.weltalin.android.mobileinsight.MICurrency;

/**
 * お気に入り追加イベントです
 */
public class MIAddFavoriteEvent extends MIDefaultEvent<MIAddFavoriteEvent> {

    public MIAddFavoriteEvent() {
        super(8, "add_favorite");
    }

    @Override
    public MIAddFavoriteEvent setNewCustomer(boolean newCustomer) {
        return super.setNewCustomer(newCustomer);
    }

    @Override
    public MIAddFavoriteEvent setIn(String in) {
        return super.setIn(in);
    }

    @Override
    public MIAddFavoriteEvent setOut(String out) {
        return super.setOut(out);
    }

    @Override
    public MIAddFavoriteEvent setCurrency(MICurrency currency) {
        return super.setCurrency(currency);
    }

    /**
     * The list is passed straight to MIDefaultEvent unchanged.
     */
    @Override
    public MIAddFavoriteEvent addItem(List<MIEventItems> items) {
        return super.addItem(items);
    }
}
