package jp.co.weltalin.android.mobileinsight.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * What the browser opener checks between its calls.
 */
public class BrowserUtil {

    /**
     * The orientation seen at the last clear; null until the first check.
     */
    private static Integer orientation;

    /**
     * True while this app is not in front, as when the opened browser is.
     */
    public static boolean isBrowserActive() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // Fills the given info with this process's current state.
        ActivityManager.getMyMemoryState(info);
        // Any state other than foreground counts, not only a browser being in front.
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public static synchronized void clear(Context context) {
        orientation = currentOrientation(context);
    }

    /**
     * True when the orientation differs from the one seen at the last clear; the first check
     * records it.
     */
    public static synchronized boolean isOrientationChanged(Context context) {
        if (orientation == null) {
            // The first check records the current orientation, so it returns false.
            clear(context);
        }
        // The Integer is unboxed for this comparison, so values are compared, not references.
        return orientation != currentOrientation(context);
    }

    private static int currentOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
