package jp.co.weltalin.android.mobileinsight.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * An absent key and a JSON null both give null.
     */
    public static String getString(JSONObject json, String key) throws JSONException {
        // Other value types are coerced to text, e.g. 12 gives "12".
        return json.isNull(key) ? null : json.getString(key);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) throws JSONException {
        // A value of another type still throws JSONException.
        return json.isNull(key) ? null : json.getJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getJSONArray(key);
    }

    /**
     * Unlike the getters above, the number and boolean getters throw when the key is absent.
     */
    public static int getInt(JSONObject json, String key) throws JSONException {
        // Numbers and numeric strings are coerced, e.g. 3.7 gives 3 and "12" gives 12. A JSON null
        // throws.
        return json.getInt(key);
    }

    public static double getDouble(JSONObject json, String key) throws JSONException {
        return json.getDouble(key);
    }

    public static boolean getBoolean(JSONObject json, String key) throws JSONException {
        return json.getBoolean(key);
    }

    /**
     * Indented text for logs; falls back to the compact form if indenting fails.
     */
    public static String toPrettyString(JSONObject json) {
        try {
            // Indents each level by two spaces.
            return json.toString(2);
        } catch (JSONException e) {
            return json.toString();
        }
    }
}
