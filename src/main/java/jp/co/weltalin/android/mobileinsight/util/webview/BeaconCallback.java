/*
 * Receives a beacon load's outcome: matched URL, or error message.
 */
package jp.co.weltalin.android.mobileinsight.util.webview;

/**
 * WebView Beacon Callback
 */
public interface BeaconCallback {

	void onLoad(String url);

	void onFailed(String error);
}
