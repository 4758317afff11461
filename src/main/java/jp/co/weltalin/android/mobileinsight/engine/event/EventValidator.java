/*
 * Decides whether a default event may be recorded and logs the first rule it breaks. validate
 * applies the paid-event check first. It then checks each parameter key in turn: a length limit
 * for currency, a 255-character limit for the listed text keys, and the item-list rules, stopping
 * at the first failure. The nested classes hold the event names, key lists and predicate methods
 * these checks use.
 */
package jp.co.weltalin.android.mobileinsight.engine.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.weltalin.android.mobileinsight.MICurrency;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIEventItems;
import jp.co.weltalin.android.mobileinsight.event.DefaultEvent;
import jp.co.weltalin.android.mobileinsight.event.DefaultEvent.DefaultEventParams;
import jp.co.weltalin.android.mobileinsight.util.Logger;

public class EventValidator {

    /**
     * Events in this list must carry a currency and at least one item; other event names skip that
     * requirement.
     */
    public static class PaidEventNames {
        public static final List<String> PAID_EVENTS = new ArrayList<String>() {{
            add("purchase");
            add("reservation");
        }};
    }

    public static class ValidationRules {

        public static class Checks {
            public static boolean isNull(String value) {
                return value == null;
            }

            public static boolean isInvalidCurrency(MICurrency value) {
                return value == null || value.getName() == null;
            }

            public static boolean isMissingItems(MIEventItems value) {
                return value == null;
            }

            public static boolean isEmptyList(List<MIEventItems> value) {
                return value == null || value.isEmpty();
            }

            /**
             * String.length counts UTF-16 units, so text with characters outside the Basic
             * Multilingual Plane reaches the limit sooner than its visible length suggests.
             */
            public static boolean isTooLong(String value, int max) {
                return value.length() > max;
            }

            public static boolean isListTooLong(DefaultEventParams.ItemList itemList, int max) {
                return itemList.size() > max;
            }

            public static boolean isNegative(int num) {
                return num < 0;
            }

            /**
             * Double.compare treats -0.0 as less than 0.0, so a price of -0.0 counts as negative
             * and is rejected, while 0.0 passes.
             */
            public static boolean isNegative(double num) {
                return Double.compare(num, 0) < 0;
            }

            public static boolean isNaN(double num) {
                return Double.isNaN(num);
            }

            public static boolean isInfinite(double num) {
                return Double.isInfinite(num);
            }
        }

        public static class FieldRules {

            public static final List<String> CURRENCY_KEYS = new ArrayList<String>() {{
                add("currency");
            }};

            /**
             * Keys whose values must be strings of at most 255 characters. content_id is the one
             * key here that may also be an Integer.
             */
            public static final List<String> LENGTH_LIMITED_KEYS = new ArrayList<String>() {{
                add("id");
                add("query");
                add("method");
                add("content_name");
                add("content_type");
                add("content_id");
                add("status");
                add("event");
                add("deeplink_uri");
                add("key1");
                add("key2");
                add("key3");
                add("key4");
            }};

            public static final List<String> ID_KEYS = new ArrayList<String>() {{
                add("id");
            }};

            /**
             * Item fields checked for negative, NaN or infinite values. Only Integer and Double
             * values are tested, so other number types are not checked.
             */
            public static final List<String> ITEM_NUMERIC_KEYS = new ArrayList<String>() {{
                add("price");
                add("quantity");
            }};
        }
    }

    /**
     * Returns true only when every check passes. The first failing key ends the loop, so later
     * keys are not examined and only one reason is logged besides the generic invalid-event line.
     */
    public static boolean validate(DefaultEvent event) {
        boolean ret = true;
        DefaultEventParams params = event.getParams();

        // The paid-event check runs once before the per-key loop because it tests for keys that
        // are absent, which a loop over the present keys cannot detect.
        if (!checkCurrencyAndItems(event.getEvent(), params)) {
            Logger.error(String.format("Invalid event [%s].", event.getEvent()));
            return false;
        }

        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = params.get(key);

            if (!checkMaxLength(key, value)) {
                Logger.error(String.format("Invalid event [%s].", event.getEvent()));
                ret = false;
                break;
            }

            if (!checkAllowedLength(key, value)) {
                Logger.error(String.format("Invalid event [%s].", event.getEvent()));
                ret = false;
                break;
            }

            if (!checkItems(key, value)) {
                Logger.error(String.format("Invalid event [%s].", event.getEvent()));
                ret = false;
                break;
            }
        }

        return ret;
    }

    private static boolean checkCurrencyAndItems(String event, DefaultEventParams params) {

        if (PaidEventNames.PAID_EVENTS.contains(event)) {
            if (params.getCurrency() == null) {
                Logger.error(String.format("Currency is required [%s].", event));
                return false;
            }

            // Reads items by key and casts the value to ItemList. An empty list counts the same as
            // a missing one, so a purchase with zero items fails.
            DefaultEventParams.ItemList itemList =
                    (DefaultEventParams.ItemList) params.get("items");
            if (itemList == null || itemList.size() < 1) {
                Logger.error(String.format("Item is required [%s].", event));
                return false;
            }
        }
        return true;
    }

    private static boolean checkMaxLength(String key, Object object) {
        // The currency value is cast to String and limited to 255 characters, so a 256-character
        // value returns false.
        if (ValidationRules.FieldRules.CURRENCY_KEYS.contains(key)) {
            String value = (String) object;
            if (ValidationRules.Checks.isTooLong(value, 255)) {
                Logger.error(String.format("[%s] is too long.", key));
                return false;
            }
        }
        return true;
    }

    private static boolean checkAllowedLength(String key, Object object) {
        boolean ret = true;

        if (ValidationRules.FieldRules.LENGTH_LIMITED_KEYS.contains(key)) {
            // A numeric content_id skips the length check. Any other value for these keys is cast
            // to String, so, for example, a 300-character query returns false.
            if (key.equals("content_id") && (object instanceof Integer)) {
                // content_id is valid numeric
            } else {
                String value = (String) object;
                if (ValidationRules.Checks.isTooLong(value, 255)) {
                    Logger.error(String.format("[%s] is too long.", key));
                    ret = false;
                }
            }
        }

        return ret;
    }

    private static boolean checkItems(String key, Object object) {

        if ("items".equals(key)) {
            DefaultEventParams.ItemList itemList = (DefaultEventParams.ItemList) object;

            // At most 10 items are allowed, so a list of 11 fails before any item is examined.
            if (ValidationRules.Checks.isListTooLong(itemList, 10)) {
                Logger.error(String.format("[%s] list count is over.", key));
                return false;
            }

            Iterator<DefaultEventParams.ItemParams> listIterator = itemList.iterator();
            while (listIterator.hasNext()) {
                DefaultEventParams.ItemParams itemParams = listIterator.next();
                Iterator<String> paramsIterator = itemParams.keySet().iterator();
                while (paramsIterator.hasNext()) {
                    String itemKey = paramsIterator.next();
                    // Within each item, id is limited to 255 characters like the top-level text
                    // keys, and price and quantity must be finite and not negative. Other item
                    // keys are not checked.
                    if (ValidationRules.FieldRules.ID_KEYS.contains(itemKey)) {
                        String value = (String) itemParams.get(itemKey);
                        if (ValidationRules.Checks.isTooLong(value, 255)) {
                            Logger.error(String.format("[%s.%s] is too long.", key, itemKey));
                            return false;
                        }
                    } else if (ValidationRules.FieldRules.ITEM_NUMERIC_KEYS.contains(itemKey)) {
                        Object obj = itemParams.get(itemKey);

                        if (obj instanceof Integer) {
                            if (ValidationRules.Checks.isNegative((Integer) obj)) {
                                Logger.error(String.format("[%s.%s] is negative number.", key, itemKey));
                                return false;
                            }
                        }
                        else if (obj instanceof Double) {
                            // NaN and infinity are tested before the sign because Double.compare
                            // orders NaN above every number and +Infinity above zero, so
                            // isNegative alone would accept both.
                            if (ValidationRules.Checks.isNaN((Double) obj)) {
                                Logger.error(String.format("[%s.%s] is NaN.", key, itemKey));
                                return false;
                            } else if (ValidationRules.Checks.isInfinite((Double) obj)) {
                                Logger.error(String.format("[%s.%s] is infinite.", key, itemKey));
                                return false;
                            } else if (ValidationRules.Checks.isNegative((Double) obj)) {
                                Logger.error(String.format("[%s.%s] is negative number.", key, itemKey));
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return true;
    }
}
