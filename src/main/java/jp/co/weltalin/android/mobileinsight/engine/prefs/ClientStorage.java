/*
 * Keeps the SDK's device-side state in one SharedPreferences file through static accessors. Each
 * accessor reopens the file by name and hands the read or write to PreferenceHelper, except a few
 * that read the file directly with their own defaults. The state covers pending event logs, post
 * and session times, the first-event and log flags, tracking ids such as the gclid and referrer,
 * browser-opening markers and attribution data. The two clear methods remove keys after a send;
 * the launch one compares the current values with the sent ones so that newer values survive. Null
 * attribution ids are stored as absent keys.
 */
package jp.co.weltalin.android.mobileinsight.engine.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import jp.co.weltalin.android.mobileinsight.util.Logger;

/**
 * MI_CLIENT_PREFERENCEに保存する端末側の状態を管理するストアクラス
 */
public class ClientStorage {

    /**
     * These strings are the key names written into the preference file, so renaming one leaves
     * values already saved under the old name unreadable.
     */
    private static final String KEY_TEMPORARY_UUID = "TEMPORARY_UUID";
    private static final String KEY_EVENT_LOGS = "EVENT_LOGS";
    private static final String KEY_RECENT_EVENT_LOG = "RECENT_EVENT_LOG";
    private static final String KEY_LAST_EVENT_LOG_ID = "LAST_EVENT_LOG_ID";
    private static final String KEY_LAST_POST_TIME = "LAST_POST_TIME";
    private static final String KEY_SESSION_TIME = "SESSION_TIME";
    private static final String KEY_FIRST_EVENT = "FIRST_EVENT";
    private static final String KEY_LOG_FLAG = "LOG_FLAG";
    private static final String KEY_FBEACON_ID = "FBEACON_ID";
    private static final String KEY_YMI_TRACK_ID = "YMI_TRACKID";
    private static final String KEY_GCLID = "GCLID";
    private static final String KEY_REFERRER = "REFERRER";
    private static final String KEY_LAUNCH_COUNT = "LAUNCH_COUNT";
    private static final String KEY_TIMESTAMP = "OPEN_TIMESTAMP";
    private static final String KEY_BCOOKIE = "BCOOKIE";
    private static final String KEY_UCOOKIE = "UCOOKIE";
    private static final String KEY_TOKEN = "TOKEN";
    private static final String KEY_DEEPLINK = "DEEPLINK";
    private static final String KEY_ATTRIBUTION_NETWORK_ID = "ATTRIBUTION_NETWORK_ID";
    private static final String KEY_ATTRIBUTION_NETWORK_NAME = "ATTRIBUTION_NETWORK_NAME";
    private static final String KEY_ATTRIBUTION_CAMPAIGN_ID = "ATTRIBUTION_CAMPAIGN_ID";
    private static final String KEY_ATTRIBUTION_CAMPAIGN_NAME = "ATTRIBUTION_CAMPAIGN_NAME";
    private static final String KEY_ATTRIBUTION_ADGROUP_ID = "ATTRIBUTION_ADGROUP_ID";
    private static final String KEY_ATTRIBUTION_ADGROUP_NAME = "ATTRIBUTION_ADGROUP_NAME";

    /**
     * Every accessor in this class goes through here, so all of its values share the
     * MI_CLIENT_PREFERENCE file, which is apart from the user and device files used elsewhere in
     * the SDK.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceHelper.openPreferences(context, "MI_CLIENT_PREFERENCE");
    }

    public static void initialize(Context context) {
        // Changes no state: it only logs the names of the keys currently stored, which shows what
        // a device holds.
        Logger.debug("ClientStorage keys: " + getPreferences(context).getAll().keySet());
    }

    /**
     * Clears the flag kept through EventPrefs once the stored logs have been sent.
     */
    public static void clearLogState(Context context) {
        // After the removal, isFlagSet falls back to its default and reads false.
        PreferenceHelper.removeKey(getPreferences(context), KEY_LOG_FLAG);
    }

    /**
     * Removes the stored ymi_trackid and gclid only where they still equal the values that the sent
     * payload reported; a value saved while that post was in flight stays for the next post.
     */
    public static void clearLaunchState(Context context, String sentYmiTrackId, String sentGclid) {
        // TextUtils.equals treats two nulls as equal, so when nothing was stored and nothing was
        // sent, the remove still runs on an absent key and does nothing.
        if (TextUtils.equals(getYmiTrackId(context), sentYmiTrackId)) {
            PreferenceHelper.removeKey(getPreferences(context), KEY_YMI_TRACK_ID);
        }
        // This is checked on its own, apart from the track id, so one value can be cleared while
        // the other, newly saved, is kept.
        if (TextUtils.equals(getGclid(context), sentGclid)) {
            PreferenceHelper.removeKey(getPreferences(context), KEY_GCLID);
        }
    }

    public static String getTemporaryUuid(Context context) {
        return PreferenceHelper.getString(getPreferences(context), KEY_TEMPORARY_UUID);
    }

    public static void setTemporaryUuid(Context context, String value) {
        PreferenceHelper.putString(getPreferences(context), KEY_TEMPORARY_UUID, value);
    }

    /**
     * All logs are held as one string; setEventLogs replaces it whole, so adding a log means
     * reading, extending and writing the value back.
     */
    public static String getEventLogs(Context context) {
        return PreferenceHelper.getString(getPreferences(context), KEY_EVENT_LOGS);
    }

    public static void setEventLogs(Context context, String value) {
        PreferenceHelper.putString(getPreferences(context), KEY_EVENT_LOGS, value);
    }

    /**
     * The ids of the recent default events, apart from the stored event logs.
     */
    public static String getRecentEventLog(Context context) {
        return PreferenceHelper.getString(getPreferences(context), KEY_RECENT_EVENT_LOG);
    }

    public static void setRecentEventLog(Context context, String value) {
        PreferenceHelper.putString(getPreferences(context), KEY_RECENT_EVENT_LOG, value);
    }

    /**
     * Read as a long through PreferenceHelper; the value the caller gets before the first set
     * depends on that helper.
     */
    public static long getLastEventLogId(Context context) {
        return PreferenceHelper.getLong(getPreferences(context), KEY_LAST_EVENT_LOG_ID);
    }

    public static void setLastEventLogId(Context context, long value) {
        PreferenceHelper.putLong(getPreferences(context), KEY_LAST_EVENT_LOG_ID, value);
    }

    public static long getLastPostTime(Context context) {
        return PreferenceHelper.getLong(getPreferences(context), KEY_LAST_POST_TIME);
    }

    /**
     * Stored without conversion, so the units are whatever the caller passes; getLastPostTime
     * returns the same number.
     */
    public static void setLastPostTime(Context context, long value) {
        PreferenceHelper.putLong(getPreferences(context), KEY_LAST_POST_TIME, value);
    }

    public static long getSessionTime(Context context) {
        return PreferenceHelper.getLong(getPreferences(context), KEY_SESSION_TIME);
    }

    public static void setSessionTime(Context context, long value) {
        PreferenceHelper.putLong(getPreferences(context), KEY_SESSION_TIME, value);
    }

    /**
     * True until the first event has been reported.
     */
    public static boolean isFirstEvent(Context context) {
        return PreferenceHelper.getBoolean(getPreferences(context), KEY_FIRST_EVENT);
    }

    /**
     * Writing false here is what turns isFirstEvent off after the first report.
     */
    public static void setFirstEventFlag(Context context, boolean value) {
        PreferenceHelper.putBoolean(getPreferences(context), KEY_FIRST_EVENT, value);
    }

    public static boolean isFlagSet(Context context) {
        // Read directly with false as the default instead of through PreferenceHelper, so the flag
        // is false until setFlag(true) is called and again after clearLogState.
        return getPreferences(context).getBoolean(KEY_LOG_FLAG, false);
    }

    public static void setFlag(Context context, boolean value) {
        PreferenceHelper.putBoolean(getPreferences(context), KEY_LOG_FLAG, value);
    }

    /**
     * The first-session beacon result, sent as the payload's "fp".
     */
    public static String getFBeaconId(Context context) {
        return PreferenceHelper.getString(getPreferences(context), KEY_FBEACON_ID);
    }

    public static void setFBeaconId(Context context, String value) {
        PreferenceHelper.putString(getPreferences(context), KEY_FBEACON_ID, value);
    }

    public static String getYmiTrackId(Context context) {
        return PreferenceHelper.getString(getPreferences(context), KEY_YMI_TRACK_ID);
    }

    /**
     * A value saved here is removed later by clearLaunchState only if it is still equal to the
     * value that was sent.
     */
    public static void saveTrackId(Context context, String value) {
        PreferenceHelper.putString(getPreferences(context), KEY_YMI_TRACK_ID, value);
    }

    public static String getGclid(Context context) {
        return PreferenceHelper.getString(getPreferences(context), KEY_GCLID);
    }

    /**
     * Paired with getGclid; clearLaunchState checks it by the same rule as the track id.
     */
    public static void saveGclId(Context context, String value) {
        PreferenceHelper.putString(getPreferences(context), KEY_GCLID, value);
    }

    public static String getReferrer(Context context) {
        return PreferenceHelper.getString(getPreferences(context), KEY_REFERRER);
    }

    public static void setReferrer(Context context, String value) {
        PreferenceHelper.putString(getPreferences(context), KEY_REFERRER, value);
    }

    /**
     * The browser opener's launch count; -2 and -1 are its markers (see BrowserOpener).
     */
    public static int getLaunchCount(Context context) {
        return PreferenceHelper.getInt(getPreferences(context), KEY_LAUNCH_COUNT);
    }

    public static void setLaunchCount(Context context, int value) {
        PreferenceHelper.putInt(getPreferences(context), KEY_LAUNCH_COUNT, value);
    }

    /**
     * When the browser was opened, in seconds; 0 until then.
     */
    public static long getTimestamp(Context context) {
        return PreferenceHelper.getLong(getPreferences(context), KEY_TIMESTAMP);
    }

    /**
     * Callers should pass seconds, matching what getTimestamp returns.
     */
    public static void setTimestamp(Context context, long value) {
        PreferenceHelper.putLong(getPreferences(context), KEY_TIMESTAMP, value);
    }

    public static String getBcookie(Context context) {
        // Read directly with "" as the default, so an absent key gives an empty string, never the
        // helper's default; this class has no setter for this value.
        return getPreferences(context).getString(KEY_BCOOKIE, "");
    }

    public static String getUcookie(Context context) {
        // Same direct read with an "" default as getBcookie.
        return getPreferences(context).getString(KEY_UCOOKIE, "");
    }

    public static String getToken(Context context) {
        // Same direct read with an "" default as getBcookie.
        return getPreferences(context).getString(KEY_TOKEN, "");
    }

    public static String getDeeplink(Context context) {
        return PreferenceHelper.getString(getPreferences(context), KEY_DEEPLINK);
    }

    public static void setDeeplink(Context context, String value) {
        PreferenceHelper.putString(getPreferences(context), KEY_DEEPLINK, value);
    }

    public static Integer getAttributionNetworkId(Context context) {
        // Goes through getInteger, so a value that was never set reads as null rather than 0.
        return getInteger(context, KEY_ATTRIBUTION_NETWORK_ID);
    }

    public static void setAttributionNetworkId(Context context, Integer value) {
        // Passing null removes the key; it does not store a zero.
        putInteger(context, KEY_ATTRIBUTION_NETWORK_ID, value);
    }

    public static String getAttributionNetworkName(Context context) {
        return PreferenceHelper.getString(getPreferences(context), KEY_ATTRIBUTION_NETWORK_NAME);
    }

    public static void setAttributionNetworkName(Context context, String value) {
        PreferenceHelper.putString(getPreferences(context), KEY_ATTRIBUTION_NETWORK_NAME, value);
    }

    public static Integer getAttributionCampaignId(Context context) {
        return getInteger(context, KEY_ATTRIBUTION_CAMPAIGN_ID);
    }

    public static void setAttributionCampaignId(Context context, Integer value) {
        putInteger(context, KEY_ATTRIBUTION_CAMPAIGN_ID, value);
    }

    public static String getAttributionCampaignName(Context context) {
        return PreferenceHelper.getString(getPreferences(context), KEY_ATTRIBUTION_CAMPAIGN_NAME);
    }

    public static void setAttributionCampaignName(Context context, String value) {
        PreferenceHelper.putString(getPreferences(context), KEY_ATTRIBUTION_CAMPAIGN_NAME, value);
    }

    public static Integer getAttributionAdGroupId(Context context) {
        return getInteger(context, KEY_ATTRIBUTION_ADGROUP_ID);
    }

    public static void setAttributionAdGroupId(Context context, Integer value) {
        putInteger(context, KEY_ATTRIBUTION_ADGROUP_ID, value);
    }

    public static String getAttributionAdGroupName(Context context) {
        return PreferenceHelper.getString(getPreferences(context), KEY_ATTRIBUTION_ADGROUP_NAME);
    }

    public static void setAttributionAdGroupName(Context context, String value) {
        PreferenceHelper.putString(getPreferences(context), KEY_ATTRIBUTION_ADGROUP_NAME, value);
    }

    /**
     * An attribution id that was never stored, or stored as null, reads as null.
     */
    private static Integer getInteger(Context context, String key) {
        SharedPreferences pref = getPreferences(context);
        // The contains check is what tells a stored 0 apart from no value. For example, set(5)
        // then get gives 5, set(null) then get gives null, and set(0) then get gives 0.
        return pref.contains(key) ? PreferenceHelper.getInt(pref, key) : null;
    }

    private static void putInteger(Context context, String key, Integer value) {
        // Removing the key is the only way to have getInteger return null again, because an int
        // preference cannot hold a null.
        if (value == null) {
            PreferenceHelper.removeKey(getPreferences(context), key);
        } else {
            PreferenceHelper.putInt(getPreferences(context), key, value);
        }
    }
}
