/*
 * Reads typed event fields out of one JSON object that arrives from the JavaScript bridge, with
 * one getter for each field. Every getter reads straight from the stored object, so the getters
 * can be called in any order and as often as needed. Fields sit either at the top level or inside
 * the nested "currency", "check" and "content" objects, and each nested getter looks its parent up
 * again on every call. A read that throws JSONException, or a missing parent object, is logged and
 * gives a fallback value: null for strings, lists, maps, Boolean and currency, and -1 for the int
 * getters.
 */
package jp.co.weltalin.android.mobileinsight.jsbridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.weltalin.android.mobileinsight.MICurrency;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIEventItems;
import jp.co.weltalin.android.mobileinsight.util.ArgumentValidator;
import jp.co.weltalin.android.mobileinsight.util.JsonUtil;
import jp.co.weltalin.android.mobileinsight.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventJsonParser {
    /**
     * Every getter reads from this object; nothing is cached, and it is not replaced after
     * construction.
     */
    private JSONObject json = null;

    public EventJsonParser(JSONObject json) {
        this.json = json;
    }

    /**
     * Only checks that the key is present, so a "name" key holding JSON null or a non-string value
     * still counts.
     */
    public Boolean hasName() {
        return this.json.has("name");
    }

    /**
     * The JsonUtil result is returned as is and is not checked for emptiness; null replaces it
     * only when the read throws.
     */
    public String getEventName() {
        String name;
        try {
            name = JsonUtil.getString(this.json, "name");
        } catch (JSONException e) {
            Logger.error("Error occurred at getEventName." + e);
            name = null;
        }
        return name;
    }

    /**
     * Builds a currency only when the "currency" object exists, its "name" is non-null and
     * non-empty, and "is_soft" is present; every other case returns null. For example,
     * {"name":"gold","is_soft":true} gives MICurrency.soft("GOLD"), while the same object without
     * "is_soft" gives null.
     */
    public MICurrency getCurrency() {
        MICurrency miCurrency = null;
        try {
            JSONObject json =
                    JsonUtil.getJSONObject(this.json, "currency");
            if (json == null) {
                Logger.info("JSON does not have a currency parameter.");
            } else {
                String currencyName = JsonUtil.getString(json, "name");
                if (currencyName == null || ArgumentValidator.isEmpty(currencyName)) {
                    Logger.info("JSON does not have a currency name parameter.");
                } else if (json.has("is_soft")) {
                    // Upper-casing with Locale.ROOT makes the result independent of the device
                    // language, so "coin" becomes "COIN" even under a locale whose case rules
                    // treat the letter i differently.
                    miCurrency = JsonUtil.getBoolean(json, "is_soft") ?
                            MICurrency.soft(currencyName.toUpperCase(Locale.ROOT)) :
                            MICurrency.hard(currencyName.toUpperCase(Locale.ROOT));
                }
            }
        } catch (JSONException e) {
            Logger.error("Error occurred at getCurrency." + e);
        }
        return miCurrency;
    }

    /**
     * Returns null when "items" is absent or when any element fails to read, and an empty list for
     * an empty array.
     */
    public List<MIEventItems> getItems() {
        List<MIEventItems> itemsList = null;
        List<MIEventItems> items = new ArrayList<>();
        try {
            JSONArray itemsJson = JsonUtil.getJSONArray(this.json, "items");
            if (itemsJson == null) {
                Logger.info("JSON does not have a items parameter.");
            } else {
                // The list is assigned to the result only after the loop, so a failure on the
                // third element also discards the first two items already built.
                for (int i = 0; i < itemsJson.length(); i++) {
                    JSONObject item = itemsJson.getJSONObject(i);
                    String id = JsonUtil.getString(item, "id");
                    double price = JsonUtil.getDouble(item, "price");
                    int quantity = JsonUtil.getInt(item, "quantity");
                    // An empty id selects the two-argument MIEventItems constructor, so the item
                    // is still kept with only its price and quantity.
                    if (ArgumentValidator.isEmpty(id)) {
                        items.add(new MIEventItems(price, quantity));
                    } else {
                        items.add(new MIEventItems(id, price, quantity));
                    }
                }
                itemsList = items;
            }
        } catch (JSONException e) {
            Logger.error("Error occurred at getItems." + e);
        }
        return itemsList;
    }

    /**
     * Looks up "check" on its own, separately from getOutDate, so either date can be null while
     * the other is set.
     */
    public String getInDate() {
        String inDate = null;
        try {
            JSONObject check = JsonUtil.getJSONObject(this.json, "check");
            if (check == null) {
                Logger.info("JSON does not have a check parameter.");
            } else {
                inDate = JsonUtil.getString(check, "in");
            }
        } catch (JSONException e) {
            Logger.error("Error occurred at getInDate." + e);
        }
        return inDate;
    }

    /**
     * Same lookup as getInDate, reading the "out" key of the nested "check" object.
     */
    public String getOutDate() {
        String outDate = null;
        try {
            JSONObject check = JsonUtil.getJSONObject(this.json, "check");
            if (check == null) {
                Logger.info("JSON does not have a check parameter.");
            } else {
                outDate = JsonUtil.getString(check, "out");
            }
        } catch (JSONException e) {
            Logger.error("Error occurred at getOutDate." + e);
        }
        return outDate;
    }

    /**
     * Gives a three-way result: null when "is_new_customer" is absent or cannot be read as a
     * boolean, otherwise its value. The has check keeps an absent key from reaching
     * JsonUtil.getBoolean.
     */
    public Boolean getIsNewCustomer() {
        Boolean newCustomer = null;
        try {
            if (this.json.has("is_new_customer")) {
                newCustomer = JsonUtil.getBoolean(this.json, "is_new_customer");
            }
        } catch (JSONException e) {
            Logger.error("Error occurred at getIsNewCustomer." + e);
        }
        return newCustomer;
    }

    /**
     * Follows the same pattern as getQuery, getMethod, getStatus and getEvent: the JsonUtil result
     * is returned directly, and null replaces it only on JSONException.
     */
    public String getOrderID() {
        String orderId;
        try {
            orderId = JsonUtil.getString(this.json, "orderID");
        } catch (JSONException e) {
            Logger.error("Error occurred at getOrderID." + e);
            orderId = null;
        }
        return orderId;
    }

    public String getQuery() {
        String query;
        try {
            query = JsonUtil.getString(this.json, "query");
        } catch (JSONException e) {
            Logger.error("Error occurred at getQuery." + e);
            query = null;
        }
        return query;
    }

    public String getMethod() {
        String method;
        try {
            method = JsonUtil.getString(this.json, "method");
        } catch (JSONException e) {
            Logger.error("Error occurred at getMethod." + e);
            method = null;
        }
        return method;
    }

    /**
     * Reads "content"."id" as an int, returning -1 when "content" is missing or the read throws,
     * so a stored id of -1 looks the same as a failure. getContentIdString reads the same key as
     * text instead.
     */
    public int getContentId() {
        int contentId = -1;
        try {
            JSONObject content =
                    JsonUtil.getJSONObject(this.json, "content");
            if (content == null) {
                Logger.info("JSON does not have a content parameter.");
            } else {
                contentId = JsonUtil.getInt(content, "id");
            }
        } catch (JSONException e) {
            Logger.error("Error occurred at getContentID." + e);
        }
        return contentId;
    }

    public String getContentIdString() {
        String contentId = null;
        try {
            JSONObject content = JsonUtil.getJSONObject(this.json, "content");
            if (content == null) {
                Logger.info("JSON does not have a content parameter.");
            } else {
                contentId = JsonUtil.getString(content, "id");
            }
        } catch (JSONException e) {
            Logger.error("Error occurred at getContentID." + e);
        }
        return contentId;
    }

    /**
     * Reads the "name" key inside the nested "content" object, not the top-level "name" that
     * getEventName reads.
     */
    public String getContentName() {
        String name = null;
        try {
            JSONObject content = JsonUtil.getJSONObject(this.json, "content");
            if (content == null) {
                Logger.info("JSON does not have a content parameter.");
            } else {
                name = JsonUtil.getString(content, "name");
            }
        } catch (JSONException e) {
            Logger.error("Error occurred at getContentName." + e);
        }
        return name;
    }

    public String getContentType() {
        String type = null;
        try {
            JSONObject content = JsonUtil.getJSONObject(this.json, "content");
            if (content == null) {
                Logger.info("JSON does not have a content parameter.");
            } else {
                type = JsonUtil.getString(content, "type");
            }
        } catch (JSONException e) {
            Logger.error("Error occurred at getContentType." + e);
        }
        return type;
    }

    /**
     * -1 is the failure value here, as in getLevel and getAchievement, and a stored -1 cannot be
     * told apart from it.
     */
    public int getRate() {
        int rate;
        try {
            rate = JsonUtil.getInt(this.json, "rate");
        } catch (JSONException e) {
            Logger.error("Error occurred at getRate." + e);
            rate = -1;
        }
        return rate;
    }

    /**
     * Same three-way pattern as getIsNewCustomer, applied to the "success" key.
     */
    public Boolean getIsSuccess() {
        Boolean isSuccess = null;
        try {
            if (this.json.has("success")) {
                isSuccess = JsonUtil.getBoolean(this.json, "success");
            }
        } catch (JSONException e) {
            Logger.error("Error occurred at getIsSuccess." + e);
        }
        return isSuccess;
    }

    public String getStatus() {
        String status;
        try {
            status = JsonUtil.getString(this.json, "status");
        } catch (JSONException e) {
            Logger.error("Error occurred at getStatus." + e);
            status = null;
        }
        return status;
    }

    public String getEvent() {
        String event;
        try {
            event = JsonUtil.getString(this.json, "event");
        } catch (JSONException e) {
            Logger.error("Error occurred at getEvent." + e);
            event = null;
        }
        return event;
    }

    public int getLevel() {
        int level;
        try {
            level = JsonUtil.getInt(this.json, "level");
        } catch (JSONException e) {
            Logger.error("Error occurred at getLevel." + e);
            level = -1;
        }
        return level;
    }

    /**
     * Unlike the other top-level string getters, the fallback null comes from the initializer
     * rather than the catch block; note that the key is spelled "deeplinkURL".
     */
    public String getDeepLinkUrl() {
        String url = null;
        try {
            url = JsonUtil.getString(this.json, "deeplinkURL");
        } catch (JSONException e) {
            Logger.error("Error occurred at getDeepLinkURL." + e);
        }
        return url;
    }

    /**
     * JSON null elements are kept as null entries so that positions match the source array; for
     * example, ["a",null,"b"] gives three entries with null in the middle. Any element that throws
     * discards the whole list and returns null.
     */
    public List<String> getCustomValues() {
        List<String> customValuesList = null;
        List<String> customValues = new ArrayList<>();
        try {
            JSONArray customValuesJson = JsonUtil.getJSONArray(this.json, "customValues");
            if (customValuesJson == null) {
                Logger.info("JSON does not have a customValues parameter.");
            } else {
                for (int i = 0; i < customValuesJson.length(); i++) {
                    if (!customValuesJson.isNull(i)) {
                        customValues.add(customValuesJson.getString(i));
                    } else {
                        customValues.add(null);
                    }
                }
                customValuesList = customValues;
            }
        } catch (JSONException e) {
            Logger.error("Error occurred at getCustomValues." + e);
        }
        return customValuesList;
    }

    public int getAchievement() {
        int achievement;
        try {
            achievement = JsonUtil.getInt(this.json, "achievement");
        } catch (JSONException e) {
            Logger.error("Error occurred at getAchievement." + e);
            achievement = -1;
        }
        return achievement;
    }

    /**
     * Copies the "custom" object into a map, keeping only string values and arrays; numbers,
     * booleans and nested objects are dropped without a log. For example,
     * {"a":"x","b":[1,null,"y"],"c":2} gives {a="x", b=["1","y"]}. Returns null when "custom" is
     * absent or any read throws, and an empty map when no key is usable.
     */
    public Map<String, Object> getCustomParams() {
        Map<String, Object> customParam = null;
        try {
            JSONObject custom = JsonUtil.getJSONObject(this.json, "custom");
            if (custom == null) {
                Logger.info("JSON does not have a custom parameter.");
            } else {
                Iterator<String> keys = custom.keys();
                customParam = new HashMap<>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // For a JSON null, get returns JSONObject.NULL, which matches neither
                    // instanceof test below, so such keys are skipped.
                    Object value = custom.get(key);
                    if (value instanceof JSONArray) {
                        // The array is fetched again by key rather than cast from value; if the
                        // conversion fails, null is stored under the key.
                        List<String> array = jsonArrayToList(custom.getJSONArray(key));
                        customParam.put(key, array);
                    } else if (value instanceof String) {
                        customParam.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.error("Error occurred at getCustomParam." + e);
            customParam = null;
        }
        return customParam;
    }

    /**
     * Turns each non-null element into its toString form, so numbers and booleans become text and
     * nested objects become their JSON text. Nulls are removed here, unlike in getCustomValues,
     * which keeps them. Errors are logged only at debug level and return null.
     */
    private static List<String> jsonArrayToList(JSONArray jsonArray) {
        try {
            List<String> params = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                if (!jsonArray.isNull(i)) {
                    params.add(jsonArray.get(i).toString());
                }
            }
            return params;
        } catch (JSONException e) {
            Logger.debug("Error occurred at jsonArrayToList.", e);
            return null;
        }
    }
}
