/*
 * Loads a URL in a hidden, JavaScript-enabled WebView and watches its navigations for a URL with
 * the given scheme and either the success or the error host, reporting each match to the listener.
 * load captures the current settings into a new WebViewClient, destroys any earlier WebView and
 * builds a fresh one; destroy tears it down. Navigations to other URLs proceed normally, so a page
 * may redirect several times before one matches.
 */
package jp.co.weltalin.android.mobileinsight.util.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.UrlMatcher;

/**
 * WebView Beacon Loader
 */
public class BeaconLoader {

	/**
	 * Needed to build the WebView; with a null context load logs an error and creates nothing.
	 */
	private Context context;
	private String url;
	/**
	 * A navigated URL reports success when it matches this scheme plus successHost, and failure
	 * when it matches this scheme plus errorHost.
	 */
	private String scheme;
	private String successHost;
	private String errorHost;

	private BeaconCallback listener;
	/**
	 * The single live WebView, or null before load, after destroy, or when creation failed.
	 */
	private WebView webView;

	public BeaconLoader(Context context, String url, String scheme, String successHost, String errorHost) {
		this.context = context;
		this.url = url;
		this.scheme = scheme;
		this.successHost = successHost;
		this.errorHost = errorHost;
	}

	public void setListener(BeaconCallback listener) {
		this.listener = listener;
	}

	/**
	 * Scheme, hosts and listener are captured now, so setListener after load does not affect this
	 * load. Any earlier WebView is destroyed before a new one is made.
	 */
	public void load() {
		final String scheme = this.scheme;
		final String successHost = this.successHost;
		final String errorHost = this.errorHost;
		final BeaconCallback listener = this.listener;

		WebViewClient client = createClient(scheme, successHost, errorHost, listener);

		if (webView != null) {
			destroy();
		}

		webView = createWebView(context, client);
		if (webView == null) {
			Logger.error("Failed to create WebView");
		} else {
			// shouldOverrideUrlLoading is not called for this loadUrl itself, so the starting URL
			// is never matched; only navigations after it are.
			webView.loadUrl(url);
			Logger.debug("Load url for fBeacon: " + url);
		}
	}

	public void destroy() {
		if (webView != null) {
			// Stopping and detaching both clients before destroy keeps callbacks from arriving
			// during teardown; the field is cleared because a destroyed WebView cannot be reused.
			webView.stopLoading();
			webView.clearCache(true);
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}
	}

	private WebViewClient createClient(final String scheme, final String successHost, final String errorHost, final BeaconCallback listener) {

		return new WebViewClient() {

			// Called on API levels below 24
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean needsLoading = false;

				// A scheme match with successHost reports success and a match with errorHost reports
				// failure; both return true, so the WebView does not load them. Every URL matching
				// neither pair returns false and loads, so redirects through other pages go on.
				if (matches(url, scheme, successHost)) {
					notifySuccess(listener, url);
				} else if (matches(url, scheme, errorHost)) {
					notifyFailure(listener, "Invalid url scheme (old)");
				} else {
					needsLoading = true;
				}
				return !needsLoading;
			}

			// API Level 24 or higher
			@TargetApi(Build.VERSION_CODES.N)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				boolean needsLoading = false;
				String url = request.getUrl().toString();

				if (matches(url, scheme, successHost)) {
					notifySuccess(listener, url);
				} else if (matches(url, scheme, errorHost)) {
					// The message differs from the older overload's only by the missing "(old)"
					// suffix, which shows which callback path reported.
					notifyFailure(listener, "Invalid url scheme");
				} else {
					needsLoading = true;
				}
				return !needsLoading;
			}
		};
	}

	private boolean matches(String url, String scheme, String host) {
		// Scheme and host must both match, so a URL with the success host but another scheme just
		// loads.
		return UrlMatcher.matchesScheme(url, scheme) && UrlMatcher.matchesHost(url, host);
	}

	private WebView createWebView(Context context, WebViewClient client) {
		WebView webView = null;

		if (context == null || client == null) {
			Logger.error("Context or webViewClient are nothing.");
		} else {
			try {
				webView = new WebView(context);
				webView.setVisibility(View.GONE);
				webView.getSettings().setJavaScriptEnabled(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
					// On API 11 to 16 the platform registers a JavaScript interface under this
					// name; removing it keeps page script, enabled above, from reaching it.
					webView.removeJavascriptInterface("searchBoxJavaBridge_");
				}
				// LOAD_NO_CACHE makes every load go to the network, so a repeated beacon is not
				// served from cache.
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				webView.setWebViewClient(client);
			} catch (Exception e) {
				// Any exception while building, such as the WebView constructor throwing, yields
				// null, which load logs as an error.
				webView = null;
			}
		}
		return webView;
	}

	private void notifySuccess(BeaconCallback listener, String url) {
		Logger.debug("fBeacon request: SUCCESS: " + url);
		if (listener != null) {
			listener.onLoad(url);
		}
	}

	private void notifyFailure(BeaconCallback listener, String message) {
		Logger.debug("fBeacon request: FAILED: " + message);
		if (listener != null) {
			listener.onFailed(message);
		}
	}
}
