/*
 * Pulls the ymi_trackid and gclid query parameters out of a deep-link Uri and saves whichever are
 * present to ClientStorage. A null Uri gives null for both, so nothing is saved and
 * hasDeepLinkParams returns false.
 */
package jp.co.weltalin.android.mobileinsight.tracking;

import android.content.Context;
import android.net.Uri;

import jp.co.weltalin.android.mobileinsight.engine.prefs.ClientStorage;
import jp.co.weltalin.android.mobileinsight.util.Logger;

public class DeepLinkHelper {
    private static String trackIdParam = "ymi_trackid";
    private static String gclIdParam = "gclid";

    public static void handleDeepLink(Context context, Uri uri) {
        String trackId = getTrackId(context, uri);
        String gclId = getGclId(context, uri);

        if (trackId != null) {
            Logger.info("deep link trackID: " + trackId);
            ClientStorage.saveTrackId(context, trackId);
        }
        if (gclId != null) {
            Logger.info("deep link gclID: " + gclId);
            ClientStorage.saveGclId(context, gclId);
        }
    }

    public static boolean hasDeepLinkParams(Context context, Uri uri) {
        return hasTrackId(context, uri) || hasGclId(context, uri);
    }

    private static boolean hasTrackId(Context context, Uri uri) {
        return getTrackId(context, uri) != null;
    }

    private static boolean hasGclId(Context context, Uri uri) {
        return getGclId(context, uri) != null;
    }

    public static String getTrackId(Context context, Uri uri) {
        // Uri.getQueryParameter returns the decoded first value, or null when the key is absent;
        // an empty value such as ?ymi_trackid= gives an empty string, which counts as present.
        return uri == null ? null : uri.getQueryParameter(trackIdParam);
    }

    public static String getGclId(Context context, Uri uri) {
        return uri == null ? null : uri.getQueryParameter(gclIdParam);
    }
}
