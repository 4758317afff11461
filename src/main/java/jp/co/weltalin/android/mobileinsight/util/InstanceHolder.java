package jp.co.weltalin.android.mobileinsight.util;

import android.content.Context;

/**
 * Keeps the Context that event sends run with; null until the first deferred send sets it.
 */
public class InstanceHolder {

    /**
     * Volatile, so a Context set on one thread is seen by others without locking.
     */
    private static volatile Context instance;

    public static Context getInstance() {
        return instance;
    }

    public static void setInstance(Context context) {
        instance = context;
    }
}
