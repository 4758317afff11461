/*
 * Checked exception for a failed SDK operation, optionally carrying its cause.
 */
package jp.co.weltalin.android.mobileinsight;

/**
 * SDKの処理の失敗を表します。
 */
public class MobileInsightException extends Exception {

    public MobileInsightException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, so its stack trace stays attached.
     */
    public MobileInsightException(String message, Throwable cause) {
        super(message, cause);
    }
}
