/*
 * Turns an event into the JSON object that is queued for sending, choosing the conversion by the
 * event's type string. System events are converted directly. Default events are converted either
 * directly or, on Android versions before KitKat, through a recursive walk of nested maps and
 * lists. They then receive a "previous_event" array built from the recent-event log. Any failure
 * yields null rather than an exception.
 */
package jp.co.weltalin.android.mobileinsight.engine.event;

import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.mobileinsight.engine.AppConfig;
import jp.co.weltalin.android.mobileinsight.event.BaseEvent;
import jp.co.weltalin.android.mobileinsight.event.DefaultEvent;
import jp.co.weltalin.android.mobileinsight.event.SystemEvent;
import jp.co.weltalin.android.mobileinsight.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventJson {

    /**
     * Returns null, after logging, both for a type other than "system" or "default" and for a
     * JSONException, so callers have to handle a null result.
     */
    public static JSONObject toJson(BaseEvent event) {
        JSONObject json = null;

        try {
            if ("system".equals(event.getType())) {
                json = systemEventToJson((SystemEvent) event);
            } else if ("default".equals(event.getType())) {
                json = defaultEventToJson((DefaultEvent) event);
            } else {
                Logger.error(String.format("Unknown event type [%s].", event.getType()));
            }
        } catch (JSONException e) {
            Logger.info(
                    String.format("Error occurred to create event JSON. %s", event.getEvent()), e);
        }

        return json;
    }

    private static JSONObject systemEventToJson(SystemEvent event) throws JSONException {
        return new JSONObject(event);
    }

    private static JSONObject defaultEventToJson(DefaultEvent event) throws JSONException {
        JSONObject json = null;

        // Below KitKat the map is walked by mapToJson, which replaces every nested Map and List
        // with a JSONObject or JSONArray before building the result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Logger.debug(String.format("JSON generation method for OS version less than %s. current %s.", Build.VERSION_CODES.KITKAT, Build.VERSION.SDK_INT));
            json = mapToJson(event);
        } else {
            json = new JSONObject(event);
        }
        // The recent-event log is stored oldest first, because new ids are appended at its end.
        // Reversing it puts the newest first, so a stored [3, 7, 9] is sent as [9, 7, 3].
        json.put("previous_event",
                EventPrefs.reverseArray(RecentEventLog.loadEventLog(AppConfig.getInstance().getApplicationContext())));

        return json;
    }

    // Converts nested maps and lists into JSON objects and arrays
    private static JSONObject mapToJson(Map<String, Object> src) {
        // Values go into a fresh map, so the event itself is left unchanged.
        Map<String, Object> tempMap = new HashMap<String, Object>();
        Iterator<String> iterator = src.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = src.get(key);
            Object tempValue = value;
            if (value instanceof Map) {
                tempValue = mapToJson((Map<String, Object>) value);
            } else if (value instanceof List) {
                tempValue = listToJson((List<Object>) value);
            }
            tempMap.put(key, tempValue);
        }

        return new JSONObject(tempMap);
    }

    /**
     * Does for list elements what mapToJson does for map values: it recurses into nested maps and
     * lists and keeps every other element as it is, in the same order.
     */
    private static JSONArray listToJson(List<Object> list) {
        JSONArray result = new JSONArray();
        Iterator<Object> iterator = list.iterator();

        while (iterator.hasNext()) {
            Object tempValue = iterator.next();
            if (tempValue instanceof Map) {
                tempValue = mapToJson((Map<String, Object>) tempValue);
            } else if (tempValue instanceof List) {
                tempValue = listToJson((List<Object>) tempValue);
            }
            result.put(tempValue);
        }

        return result;
    }
}
