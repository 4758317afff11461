/*
 * Turns a JSON settings object into a Config by reading nine typed keys in a single constructor
 * call.
 */
package jp.co.weltalin.android.mobileinsight.engine.config;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {

    /**
     * Every key is required; a missing or mistyped one throws.
     */
    public static Config parse(JSONObject json) throws JSONException {
        // Values are passed by position, so this order must match Config's constructor; swapping
        // two of the same type, such as two ints, would still compile but mix the settings.
        return new Config(
                json.getString("fp_url"),
                json.getInt("recent_event_num"),
                json.getBoolean("use_send_event_timer"),
                json.getInt("send_interval"),
                json.getInt("stored_event_threshold"),
                json.getBoolean("open_browser_flag"),
                json.getString("open_browser_url"),
                json.getInt("open_browser_start"),
                json.getBoolean("use_referrer"));
    }
}
