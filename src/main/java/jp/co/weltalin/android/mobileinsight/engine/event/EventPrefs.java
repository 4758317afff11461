/*
 * Gives the event engine static access to its stored timing and flag values by forwarding each
 * call to ClientStorage. It also provides reverseArray, which EventJson uses to put the
 * "previous_event" list newest first.
 */
package jp.co.weltalin.android.mobileinsight.engine.event;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import jp.co.weltalin.android.mobileinsight.engine.prefs.ClientStorage;
import jp.co.weltalin.android.mobileinsight.util.Logger;

public class EventPrefs {

    public static long getLastPostTime(Context context) {
        return ClientStorage.getLastPostTime(context);
    }

    public static void setLastPostTime(Context context, long time) {
        ClientStorage.setLastPostTime(context, time);
    }

    public static long getSessionTime(Context context) {
        return ClientStorage.getSessionTime(context);
    }

    public static void setSessionTime(Context context, long time) {
        ClientStorage.setSessionTime(context, time);
    }

    public static boolean isFirstEvent(Context context) {
        return ClientStorage.isFirstEvent(context);
    }

    /**
     * Only clears the first-event flag; nothing here turns it back on.
     */
    public static void clearFirstEventFlag(Context context) {
        ClientStorage.setFirstEventFlag(context, false);
    }

    public static boolean isFlagSet(Context context) {
        return ClientStorage.isFlagSet(context);
    }

    public static void setFlag(Context context, boolean flag) {
        ClientStorage.setFlag(context, flag);
    }

    /**
     * Copies the elements into a new array from the last index down, so [1, 2, 3] becomes [3, 2,
     * 1] and an empty array stays empty, while the source is left unchanged. Returns null instead
     * of a partial array if any element cannot be read.
     */
    public static JSONArray reverseArray(JSONArray src) {
        JSONArray ret;
        try {
            ret = new JSONArray();
            for (int i = src.length() - 1; i >= 0; i--) {
                ret.put(src.get(i));
            }
        } catch (JSONException e) {
            Logger.error("Failed to create previous_event value");
            ret = null;
        }

        return ret;
    }
}
