/*
 * Checked exception carrying a message and the cause of an HTTP failure.
 */
package jp.co.weltalin.android.mobileinsight.util.http;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
