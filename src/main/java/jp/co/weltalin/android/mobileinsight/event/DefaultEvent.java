/*
 * Builds a "default"-type event that carries a numeric default_event_id, a first flag set to
 * false, and a nested parameter map stored under default_event_params. Callers fill that map
 * through the setters on DefaultEventParams. Most string setters skip null, so an absent key means
 * no non-null value was ever given. Custom values and items are kept in sub-maps and lists that
 * are created on the first add and stored inside the params map, so the whole event is a tree of
 * maps and lists. Currency fields are copied flat into the params map rather than nested.
 */
package jp.co.weltalin.android.mobileinsight.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.mobileinsight.MICurrency;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIEventItems;
import jp.co.weltalin.android.mobileinsight.engine.event.EventValidator;
import jp.co.weltalin.android.mobileinsight.util.BooleanConverter;

public final class DefaultEvent extends BaseEvent {

    /**
     * This field and the map entry default_event_params point to the same object, so changes made
     * through getParams show up in the event map.
     */
    DefaultEventParams params;

    /**
     * The order matters: super sets type and event, initialize writes a placeholder id of 0 and
     * creates params, and then the real id overwrites the placeholder.
     */
    public DefaultEvent(int defaultEventId, String event) {
        super("default", event);
        initialize();
        put("default_event_id", defaultEventId);
        put("first", false);
    }

    private void initialize() {
        put("default_event_id", 0);

        // initialize event parameters
        params = obtainParams();
    }

    public int getDefaultEventId() {
        // The cast unboxes the stored Integer. This works because only int values are put under
        // this key.
        return (int) get("default_event_id");
    }

    public DefaultEventParams getParams() {
        return params;
    }

    private DefaultEventParams obtainParams() {
        // On a new event the key is missing, so a fresh params map is created and stored. If the
        // key exists, its map is reused.
        DefaultEventParams params = (DefaultEventParams) get("default_event_params");
        if (params == null) {
            params = new DefaultEventParams();
            put("default_event_params", params);
        }
        return params;
    }

    public static final class DefaultEventParams extends BaseParams {
        private CurrencyParams currency;

        /**
         * The constructor is private, so params can only be created through
         * DefaultEvent.obtainParams.
         */
        private DefaultEventParams() {
        }

        public void setMethod(String method) {
            if (!EventValidator.ValidationRules.Checks.isNull(method)) {
                put("method", method);
            }
        }

        public void setContentName(String contentName) {
            if (!EventValidator.ValidationRules.Checks.isNull(contentName)) {
                put("content_name", contentName);
            }
        }

        public void setContentType(String contentType) {
            if (!EventValidator.ValidationRules.Checks.isNull(contentType)) {
                put("content_type", contentType);
            }
        }

        /**
         * setContentId and setContentIdString write the same key, content_id. The last call wins,
         * and the value may be an Integer or a String.
         */
        public void setContentId(int id) {
            put("content_id", id);
        }

        public void setContentIdString(String contentId) {
            if (!EventValidator.ValidationRules.Checks.isNull(contentId)) {
                put("content_id", contentId);
            }
        }

        public void setSuccess(boolean success) {
            // The flag is stored in whatever form BooleanConverter.toValue returns, not as a raw
            // boolean. The same applies to nc and is_soft_currency.
            put("success", new BooleanConverter(success).toValue());
        }

        /**
         * This writes "event" inside params. The event's top-level "event" key set by the
         * constructor is not changed.
         */
        public void setEvent(String event) {
            if (!EventValidator.ValidationRules.Checks.isNull(event)) {
                put("event", event);
            }
        }

        // add custom param whose value is String
        public void addCustom(String key, String value) {
            // A null key or value is ignored, and the custom map is created only when there is
            // something to add. A repeated key replaces the earlier value.
            if (key != null && value != null) {
                CustomParams params = obtainCustom();
                params.put(key, value);
            }
        }

        // add custom param whose value is List<String>
        public void addCustomList(String key, List<String> value) {
            // The list is stored as the caller passed it, so later changes to that list object
            // show up in the custom map.
            if (key == null || value == null) {
                return;
            }
            CustomParams params = obtainCustom();
            params.put(key, value);
        }

        public void setNewCustomerFlag(boolean enabled) {
            put("nc", new BooleanConverter(enabled).toValue());
        }

        public void setCurrency(MICurrency currency) {
            // A currency rejected by EventValidator leaves any earlier currency fields as they
            // were.
            if (EventValidator.ValidationRules.Checks.isInvalidCurrency(currency)) {
                return;
            }
            // The fields go into a CurrencyParams held by this object and are also copied by
            // putAll into params under currency and is_soft_currency. A later call overwrites both
            // keys.
            this.currency = new CurrencyParams(currency.getName(), currency.isSoftCurrency());
            putAll(this.currency);
        }

        public CurrencyParams getCurrency() {
            return this.currency;
        }

        public void setIn(String in) {
            if (EventValidator.ValidationRules.Checks.isNull(in)) {
                return;
            }
            put("in", in);
        }

        public void setOut(String out) {
            if (EventValidator.ValidationRules.Checks.isNull(out)) {
                return;
            }
            put("out", out);
        }

        public void addItem(MIEventItems item) {
            // Items that fail isMissingItems are dropped without notice, and the item list is not
            // created for them.
            if (EventValidator.ValidationRules.Checks.isMissingItems(item)) {
                return;
            }
            ItemList items = obtainItems();
            // When the item has no id, the entry has no id key at all, rather than an id key
            // mapped to null.
            if (item.getId() == null) {
                items.add(new ItemParams(
                        item.getPrice(),
                        item.getQuantity()
                ));
            } else {
                items.add(new ItemParams(
                        item.getId(),
                        item.getPrice(),
                        item.getQuantity()
                ));
            }
        }

        /**
         * Each element goes through addItem, so invalid items are skipped one by one while the
         * valid ones are still added.
         */
        public void addItems(List<MIEventItems> items) {
            if (EventValidator.ValidationRules.Checks.isEmptyList(items)) {
                return;
            }
            for (MIEventItems item : items) {
                addItem(item);
            }
        }

        /**
         * This id is a String inside params and is separate from the event's numeric top-level id
         * set by BaseEvent.setId.
         */
        public void setId(String id) {
            if (EventValidator.ValidationRules.Checks.isNull(id)) {
                return;
            }
            put("id", id);
        }

        public void setQuery(String query) {
            if (EventValidator.ValidationRules.Checks.isNull(query)) {
                return;
            }
            put("query", query);
        }

        /**
         * Int values such as rate, ui_level and ui_achievement are stored without any range check.
         */
        public void setRate(int rate) {
            put("rate", rate);
        }

        public void setStatus(String status) {
            if (EventValidator.ValidationRules.Checks.isNull(status)) {
                return;
            }
            put("status", status);
        }

        public void setUiLevel(int uiLevel) {
            put("ui_level", uiLevel);
        }

        public void setUiAchievement(int uiAchievement) {
            put("ui_achievement", uiAchievement);
        }

        public void setDeeplinkUri(String deeplinkUri) {
            if (EventValidator.ValidationRules.Checks.isNull(deeplinkUri)) {
                return;
            }
            put("deeplink_uri", deeplinkUri);
        }

        public void setKey1(String key) {
            if (EventValidator.ValidationRules.Checks.isNull(key)) {
                return;
            }
            put("key1", key);
        }

        public void setKey2(String key) {
            if (EventValidator.ValidationRules.Checks.isNull(key)) {
                return;
            }
            put("key2", key);
        }

        public void setKey3(String key) {
            if (EventValidator.ValidationRules.Checks.isNull(key)) {
                return;
            }
            put("key3", key);
        }

        public void setKey4(String key) {
            if (EventValidator.ValidationRules.Checks.isNull(key)) {
                return;
            }
            put("key4", key);
        }

        private ItemList obtainItems() {
            // The cast relies on "items" being written only by this method. The list is created on
            // the first valid item.
            ItemList items = (ItemList) get("items");
            if (items == null) {
                items = new ItemList();
                put("items", items);
            }
            return items;
        }

        private CustomParams obtainCustom() {
            CustomParams params = (CustomParams) get("custom");
            if (params == null) {
                params = new CustomParams();
                put("custom", params);
            }
            return params;
        }

        /**
         * The constructor is private, so instances come only from obtainCustom.
         */
        public static class CustomParams extends HashMap<String, Object> {
            private CustomParams() {
            }
        }

        public static class ItemList extends ArrayList<ItemParams> {
            private ItemList() {
            }
        }

        /**
         * Price and quantity are always present, and id is present only when the three-argument
         * constructor is used.
         */
        public static class ItemParams extends HashMap<String, Object> {
            private ItemParams(String id, double price, int quantity) {
                put("id", id);
                put("price", price);
                put("quantity", quantity);
            }

            private ItemParams(double price, int quantity) {
                put("price", price);
                put("quantity", quantity);
            }
        }

        public static class CurrencyParams extends HashMap<String, Object> {
            private CurrencyParams(String name, boolean isSoftCurrency) {
                put("currency", name);
                put("is_soft_currency", new BooleanConverter(isSoftCurrency).toValue());
            }
        }
    }
}
