/*
 * Collects device and app facts from Android APIs: screen size, locale, app version, OS version,
 * user agent and device name. It also keeps the last recorded app version in a preference file of
 * its own, so that an update can be detected.
 */
package jp.co.weltalin.android.mobileinsight.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.weltalin.android.mobileinsight.engine.prefs.PreferenceHelper;

public class DeviceUtil {

    /**
     * Stored in MI_DEVICE_PREFERENCE, which is apart from the client and user preference files.
     */
    private static final String KEY_APP_VERSION = "APP_VERSION";

    /**
     * Screen width and height in pixels, as Integer values under "width" and "height".
     */
    public static Map<String, Integer> getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Map<String, Integer> size = new HashMap<String, Integer>();
        // For example, a 1080 by 1920 portrait screen gives width 1080 and height 1920. The values
        // follow the current display metrics, so they swap when the screen rotates.
        size.put("width", metrics.widthPixels);
        size.put("height", metrics.heightPixels);
        return size;
    }

    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * The app's version name, or null when the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.warn("Failed to get app version", e);
            return null;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getUserAgent() {
        // System.getProperty returns null when the property is not set.
        return System.getProperty("http.agent");
    }

    public static String getDeviceId() {
        // Build.DEVICE names the hardware design, so every unit of one model reports the same
        // value.
        return Build.DEVICE;
    }

    /**
     * True only when a version was stored before and differs from the given one.
     */
    public static boolean isAppUpdated(Context context, String version) {
        SharedPreferences pref = getPreferences(context);
        // On a first install nothing is stored, so this returns false. Stored "1.0" checked
        // against "1.1" gives true; against "1.0" it gives false. Call this before saveAppVersion,
        // or the check compares the version with itself.
        return pref.contains(KEY_APP_VERSION)
                && !ObjectUtil.isEqual(PreferenceHelper.getString(pref, KEY_APP_VERSION), version);
    }

    public static void saveAppVersion(Context context, String version) {
        PreferenceHelper.putString(getPreferences(context), KEY_APP_VERSION, version);
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceHelper.openPreferences(context, "MI_DEVICE_PREFERENCE");
    }
}
