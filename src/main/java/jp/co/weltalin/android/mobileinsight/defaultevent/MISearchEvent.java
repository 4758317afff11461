/*
 * Search event (code 9, name "search") whose only setter passes the query to MIDefaultEvent.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

/**
 * 検索イベントです
 */
public class MISearchEvent extends MIDefaultEvent<MISearchEvent> {

    public MISearchEvent() {
        super(9, "search");
    }

    @Override
    public MISearchEvent setQuery(String query) {
        return super.setQuery(query);
    }
}
