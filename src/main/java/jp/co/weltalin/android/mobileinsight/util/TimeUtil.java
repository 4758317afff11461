package jp.co.weltalin.android.mobileinsight.util;

public class TimeUtil {

    /**
     * Unix time in seconds.
     */
    public static long now() {
        // Integer division drops the milliseconds, e.g. 12999 ms gives 12.
        return System.currentTimeMillis() / 1000L;
    }
}
