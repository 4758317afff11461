/*
 * Stores the user's profile fields in a preference file of their own, using static accessors that
 * each reopen the file by name. Most values go through PreferenceHelper. The gender and the
 * attribute map are read directly with their own defaults, and the map is kept as JSON text.
 */
package jp.co.weltalin.android.mobileinsight.engine.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.json.JSONObject;

/**
 * MI_USER_PREFERENCEに保存するユーザーデータを管理するストアクラス
 */
public class UserPrefs {

    private static final String KEY_CUSTOMER_ID = "CUSTOMER_ID";
    private static final String KEY_GENDER = "GENDER";
    private static final String KEY_BIRTH = "BIRTH";
    /**
     * ATTRIBUTE and ATTRIBUTES are separate keys; setting the single attribute leaves the JSON map
     * alone, and setting the map leaves the single attribute alone.
     */
    private static final String KEY_ATTRIBUTE = "ATTRIBUTE";
    private static final String KEY_ATTRIBUTES = "ATTRIBUTES";
    private static final String KEY_MAIL_ADDRESS = "MAIL_ADDRESS";

    /**
     * The MI_USER_PREFERENCE file is apart from the client and device files, so user data can be
     * handled without touching the device-side state.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceHelper.openPreferences(context, "MI_USER_PREFERENCE");
    }

    public static String getCustomerId(Context context) {
        return PreferenceHelper.getString(getPreferences(context), KEY_CUSTOMER_ID);
    }

    public static void setCustomerId(Context context, String value) {
        PreferenceHelper.putString(getPreferences(context), KEY_CUSTOMER_ID, value);
    }

    /**
     * Unknown (2) until a gender is stored.
     */
    public static int getGender(Context context) {
        return getPreferences(context).getInt(KEY_GENDER, 2);
    }

    /**
     * Stored as given; no range check is made here, so any int can be saved.
     */
    public static void setGender(Context context, int value) {
        PreferenceHelper.putInt(getPreferences(context), KEY_GENDER, value);
    }

    public static String getBirth(Context context) {
        return PreferenceHelper.getString(getPreferences(context), KEY_BIRTH);
    }

    public static void setBirth(Context context, String value) {
        PreferenceHelper.putString(getPreferences(context), KEY_BIRTH, value);
    }

    public static String getAttribute(Context context) {
        return PreferenceHelper.getString(getPreferences(context), KEY_ATTRIBUTE);
    }

    public static void setAttribute(Context context, String value) {
        PreferenceHelper.putString(getPreferences(context), KEY_ATTRIBUTE, value);
    }

    /**
     * The attributes as a JSON object text; "" when none are stored.
     */
    public static String getAttributesJson(Context context) {
        return getPreferences(context).getString(KEY_ATTRIBUTES, "");
    }

    public static void setAttributes(Context context, Map<String, String> attributes) {
        // Serializes the whole map into one JSON object text, replacing any earlier set with no
        // merge. For example, setting {"a":"1"} and then {"b":"2"} leaves only "b".
        PreferenceHelper.putString(getPreferences(context), KEY_ATTRIBUTES, new JSONObject(attributes).toString());
    }

    public static String getMailAddress(Context context) {
        return PreferenceHelper.getString(getPreferences(context), KEY_MAIL_ADDRESS);
    }

    public static void setMailAddress(Context context, String value) {
        // Stored as given; this class does not encrypt or check the address.
        PreferenceHelper.putString(getPreferences(context), KEY_MAIL_ADDRESS, value);
    }
}
