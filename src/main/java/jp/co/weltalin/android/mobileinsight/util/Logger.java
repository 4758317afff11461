/*
 * Writes SDK messages to the Android log under one fixed tag. error and warn always print, while
 * the quieter levels depend on a process-wide flag that setDebug can flip at any time.
 */
package jp.co.weltalin.android.mobileinsight.util;

import android.util.Log;

/**
 * SDKのログを出力します。info, debug, verbose はデバッグ出力が有効な間だけ出力されます。
 */
public class Logger {

    private static final String TAG = "MobileInsight";

    /**
     * Off by default; volatile so a setDebug call made on one thread is seen by logging calls on
     * every other thread without locking.
     */
    private static volatile boolean debug = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /**
     * Neither error nor warn checks the flag, so they reach the log even while debug output is
     * off.
     */
    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    /**
     * Reports a failure that the caller swallows, so it is always written as an error.
     */
    public static void reportError(String message, Throwable t) {
        error(message, t);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void warn(String message, Throwable t) {
        Log.w(TAG, message, t);
    }

    public static void info(String message) {
        if (debug) Log.i(TAG, message);
    }

    public static void info(String message, Throwable t) {
        if (debug) Log.i(TAG, message, t);
    }

    public static void debug(String message) {
        if (debug) Log.d(TAG, message);
    }

    public static void debug(String message, Throwable t) {
        if (debug) Log.d(TAG, message, t);
    }

    public static void verbose(String message) {
        if (debug) Log.v(TAG, message);
    }

    public static void verbose(String message, Throwable t) {
        if (debug) Log.v(TAG, message, t);
    }
}
