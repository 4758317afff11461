/*
 * Connects JavaScript in a WebView with the SDK in both directions. Page scripts call postMessage
 * with a JSON string whose "command" selects one of four actions: send an event, set user data, or
 * register a callback name for deep links or for deferred deep links. Native code hands URIs to
 * sendDeeplinkToWebView and sendDeferredDeeplinkToWebView. These are queued until the page
 * registers the matching callback, then delivered by loading a javascript: URL on the WebView's
 * thread. Queueing, callback registration and draining all run under the instance lock, so they
 * never interleave.
 */
package jp.co.weltalin.android.mobileinsight;

import android.net.Uri;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import jp.co.weltalin.android.mobileinsight.jsbridge.DefaultEventFactory;
import jp.co.weltalin.android.mobileinsight.jsbridge.UserDataParser;
import jp.co.weltalin.android.mobileinsight.jsbridge.EventJsonParser;
import jp.co.weltalin.android.mobileinsight.util.JsonUtil;
import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.ArgumentValidator;
import jp.co.weltalin.android.mobileinsight.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavascriptBridgeです
 */
public class MobileInsightBridge {
    
    public static final String TAG = "MobileInsightBridge";

    private WebView mWebView;
    private String mDeepLinkCallBackName;
    private String mDeferredDeepLinkCallBackName;
    private Queue<Uri> mDeeplinkQueue = new ArrayDeque<Uri>();
    private Queue<Uri> mDeferredDeeplinkQueue = new ArrayDeque<Uri>();
    /**
     * Set only when the constructor gets a valid WebView; while false, both send methods log and
     * drop the URI without queueing it.
     */
    private Boolean isInit = false;

    /**
     * Incoming messages use the keys "command" and "params", while messages sent back to the page
     * use "cmd" and "params".
     */
    private static final String COMMAND = "command";
    private static final String PARAMS = "params";
    private static final String JS_COMMAND_KEY = "cmd";
    private static final String JS_PARAMS_KEY = "params";

    private static final String COMMAND_SEND_EVENT = "sendEvent";
    private static final String COMMAND_SET_USER_PROPERTY = "setUserProperty";
    private static final String COMMAND_SET_DEEP_LINK_CALLBACK = "setDeepLinkCallback";
    private static final String COMMAND_SET_DEFERRED_DEEP_LINK_CALLBACK = "setDeferredDeepLinkCallback";
    
    /**
     * JSBridgeに必要なパラメータで初期化します
     */
    public MobileInsightBridge(WebView webView) {
        try {
            // A failed check leaves mWebView null and isInit false instead of throwing, so the
            // bridge is still built but never delivers links.
            if(ArgumentValidator.isInvalid(webView)) {
                Logger.error("MobileInsightBridge init argument is invalid");
            } else {
                this.mWebView = webView;
                isInit = true;
            }
        } catch (Exception e) {
            Logger.error("Error occurred at MobileInsightBridge init. ", e);
        }
    }

    /**
     * Javascriptに対してDeepLinkを通知します
     * @param url ディープリンクパラメータ
     */
    public synchronized void sendDeeplinkToWebView(Uri url){
        try {
            if(!isInit){
                Logger.error("MobileInsightBridge failed to init");
            } else if(url == null || Uri.EMPTY.equals(url)){
                Logger.error("MobileInsightBridge sendDeeplinkToWebView argument is invalid");
            }else {
                Logger.debug("sendDeeplinkToWebView, url:"+url.toString());
                // Links that arrive before the page registers a deep-link callback wait in the
                // queue in arrival order; setDeepLinkCallback later replays them through this same
                // method.
                if (mDeepLinkCallBackName == null || mWebView == null) {
                    Logger.debug("not ready, add to queue");
                    mDeeplinkQueue.add(url);
                } else {
                    executeJavascript(mDeepLinkCallBackName, url.toString());
                }
            }
        } catch (Exception e) {
            Logger.error("Error occurred at MobileInsightBridge sendDeeplinkToWebView. ", e);
        }
    }

    /**
     * Javascriptに対してDeferredDeepLinkを通知します
     * @param url ディフェードディープリンクパラメータ
     */
    public synchronized void sendDeferredDeeplinkToWebView(Uri url){
        try {
            if(!isInit){
                Logger.error("MobileInsightBridge failed to init");
            } else if(url == null || Uri.EMPTY.equals(url)){
                Logger.error("MobileInsightBridge sendDeferredDeeplinkToWebView argument is invalid");
            }else {
                Logger.debug("sendDeferredDeeplinkToWebView, url:"+url.toString());
                // Same queueing rule as for plain deep links, but with its own queue and callback
                // name, so the two kinds never mix.
                if (mDeferredDeepLinkCallBackName == null || mWebView == null) {
                    Logger.debug("not ready, add to queue");
                    mDeferredDeeplinkQueue.add(url);
                } else {
                    executeJavascript(mDeferredDeepLinkCallBackName, url.toString());
                }
            }
        } catch (Exception e){
            Logger.error("Error occurred at MobileInsightBridge sendDeferredDeeplinkToWebView. ", e);
        }
    }

    /**
     * The WebView calls this on its JavaScript bridge thread, not the UI thread. For example
     * {"command":"setDeepLinkCallback","params":{"cb":"onLink"}} routes to setDeepLinkCallback. A
     * null command returns quietly, an unknown one is ignored, and malformed JSON is only logged.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);

            String cmd = JsonUtil.getString(json, COMMAND);
            if (cmd == null) {
                return;
            }

            if (COMMAND_SEND_EVENT.equals(cmd)) {
                sendEvent(JsonUtil.getJSONObject(json, PARAMS));
            } else if (COMMAND_SET_USER_PROPERTY.equals(cmd)) {
                setUserProperty(JsonUtil.getJSONObject(json, PARAMS));
            } else if (COMMAND_SET_DEEP_LINK_CALLBACK.equals(cmd)) {
                setDeepLinkCallback(JsonUtil.getJSONObject(json, PARAMS));
            } else if (COMMAND_SET_DEFERRED_DEEP_LINK_CALLBACK.equals(cmd)) {
                setDeferredDeepLinkCallback(JsonUtil.getJSONObject(json, PARAMS));
            }
        } catch (JSONException e) {
            Logger.warn("Failed to parse JSBridge JSON.", e);
        } catch (Exception e) {
            Logger.error("Error occurred at MIDefaultEventCreate.", e);
        }
    }

    private void sendEvent(JSONObject params) {
        if (params != null) {
            MobileInsight.addEvent(DefaultEventFactory.create(new EventJsonParser(params)));
        }
    }

    private void setUserProperty(JSONObject params) {
        if (params != null) {
            MIUserData userData = UserDataParser.parseUserData(params);
            MobileInsight.setUserData(userData);
        }
    }

    private synchronized void setDeepLinkCallback(JSONObject params) {
        if (params != null) {
            try {
                String callbackName = JsonUtil.getString(params, "cb");
                // When StringUtil.isEmpty rejects the name, the old callback and the queue stay as
                // they are; otherwise the new name replaces the old one and pending links are
                // flushed at once.
                if (!StringUtil.isEmpty(callbackName)) {
                    this.mDeepLinkCallBackName = callbackName;
                    // Runs while the instance lock is held. Each polled URI goes back through
                    // sendDeeplinkToWebView, which re-enters the same lock, as Java monitors are
                    // reentrant. Because a callback name is now set, that method runs the URI
                    // instead of queueing it again.
                    dequeueDeeplinks();
                }
            } catch (JSONException e) {
                Logger.warn("Failed to parse JSBridge JSON.", e);
            }
        }
    }

    private synchronized void setDeferredDeepLinkCallback(JSONObject params) {
        if (params != null) {
            try {
                String callbackName = JsonUtil.getString(params, "cb");
                if (!StringUtil.isEmpty(callbackName)) {
                    this.mDeferredDeepLinkCallBackName = callbackName;
                    dequeueDeferredDeeplinks();
                }
            } catch (JSONException e) {
                Logger.warn("Failed to parse JSBridge JSON.", e);
            }
        }
    }

    private void dequeueDeeplinks() {
        Uri uri;
        // poll returns null once the queue is empty, which ends the loop; URIs are replayed oldest
        // first.
        while ((uri = mDeeplinkQueue.poll()) != null) {
            sendDeeplinkToWebView(uri);
        }
    }

    private void dequeueDeferredDeeplinks() {
        Uri uri;
        while ((uri = mDeferredDeeplinkQueue.poll()) != null) {
            sendDeferredDeeplinkToWebView(uri);
        }
    }
    
    private void executeJavascript(final String command, final Object params) {
        // Encoding runs on the calling thread; only the loadUrl call is posted, because WebView
        // methods must run on the thread that owns the WebView.
        final String encoded = encodeCmdAndParamsForJS(command, params);
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // The payload is Base64 without line breaks, so it holds only letters, digits,
                    // '+', '/' and '='. It therefore cannot end the single-quoted JavaScript
                    // string it is placed in.
                    String executeScript = "javascript:MobileInsight.execommand('" + encoded + "');";
                    mWebView.loadUrl(executeScript);
                } catch (Exception e) {
                    Logger.error("Error occurred at calling " + command, e);
                }
            }
        });
    }

    private String encodeCmdAndParamsForJS(String cmd, Object params) {
        Map<String, Object> message = new HashMap<String, Object>();
        message.put(JS_COMMAND_KEY, cmd);
        message.put(JS_PARAMS_KEY, params);
        // For example, cmd "onLink" with params "myapp:open" becomes
        // {"cmd":"onLink","params":"myapp:open"}, with key order not fixed by HashMap, and those
        // bytes are Base64-encoded as one line.
        return Base64.encodeToString(new JSONObject(message).toString().getBytes(), Base64.NO_WRAP);
    }

}
