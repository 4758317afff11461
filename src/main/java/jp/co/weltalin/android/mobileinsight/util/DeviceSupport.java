package jp.co.weltalin.android.mobileinsight.util;

import android.app.Application;
import android.os.Build;

public class DeviceSupport {

    /**
     * Activity lifecycle callbacks, which the session tracking rests on, need API level 14.
     */
    public static boolean isSupported(Application application) {
        // ICE_CREAM_SANDWICH is API level 14.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
