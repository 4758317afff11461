/*
 * Reads the advertising id and the limit-ad-tracking flag through Google Play services, turning
 * any failure into a logged warning and a fallback value.
 */
package jp.co.weltalin.android.mobileinsight.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the advertising id through Google Play services.
 */
public class AdIdUtil {

    /**
     * Null when the advertising id cannot be had.
     */
    public static String getAdvertisingId(Context context) {
        try {
            // Play services makes this a blocking call that throws on the main thread; that case
            // is caught here and returns null.
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            Logger.warn("Failed to get advertising id", e);
            return null;
        }
    }

    public static boolean isOptedOut(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
        } catch (Exception e) {
            Logger.warn("Failed to get limit ad tracking flag", e);
            // A failed lookup is read as not opted out.
            return false;
        }
    }
}
