/*
 * Static front of the SDK: every public method fetches MobileInsightController.getInstance() and
 * forwards its arguments unchanged, returning the controller's result where there is one, so no
 * state is kept in this class. The two nested interfaces are the callbacks an app registers
 * through setDeepLinkListener and setAttributionListener.
 */
package jp.co.weltalin.android.mobileinsight;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.co.weltalin.android.mobileinsight.defaultevent.MIDefaultEvent;

/**
 * SDKの入口です。各メソッドは MobileInsightController に処理を渡します。
 */
public final class MobileInsight {

    /**
     * ディープリンクを受け取るリスナーです
     */
    public interface DeepLinkListener {
        /**
         * Called with the URI of a deep link the SDK hands back to the app.
         */
        void onReceivedMobileInsightDeeplink(Uri uri);
    }

    /**
     * アトリビューションの変更を受け取るリスナーです
     */
    public interface AttributionListener {
        /**
         * Called with the attribution each time the SDK reports that it changed.
         */
        void onAttributionChanged(MIAttribution attribution);
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private MobileInsight() {
    }

    /**
     * Forwards to the controller's three-argument init, with no service parameter.
     */
    public static void init(Application application, String appId, String appSecret) {
        MobileInsightController.getInstance().init(application, appId, appSecret);
    }

    /**
     * Same as the three-argument init, but svcParam is also handed to the controller's
     * four-argument overload.
     */
    public static void init(Application application, String appId, String appSecret, String svcParam) {
        MobileInsightController.getInstance().init(application, appId, appSecret, svcParam);
    }

    public static void addEvent(MIDefaultEvent event) {
        MobileInsightController.getInstance().addEvent(event);
    }

    public static MIUserData getUserData() {
        return MobileInsightController.getInstance().getUserData();
    }

    public static void setUserData(MIUserData data) {
        MobileInsightController.getInstance().setUserData(data);
    }

    public static void clearUserData() {
        MobileInsightController.getInstance().clearUserData();
    }

    public static void setOpenUrl(Uri uri) {
        MobileInsightController.getInstance().setOpenUrl(uri);
    }

    public static void openBrowser(Context context) {
        MobileInsightController.getInstance().openBrowser(context);
    }

    public static void openBrowserUrl(Context context, String url) {
        MobileInsightController.getInstance().openBrowserUrl(context, url);
    }

    /**
     * Passes on an Intent the app received, together with its Context; the handling is all in the
     * controller.
     */
    public static void onReceive(Context context, Intent intent) {
        MobileInsightController.getInstance().onReceive(context, intent);
    }

    public static void setDeepLinkListener(DeepLinkListener listener) {
        MobileInsightController.getInstance().setDeepLinkListener(listener);
    }

    public static void setAttributionListener(AttributionListener listener) {
        MobileInsightController.getInstance().setAttributionListener(listener);
    }

    /**
     * Forwards the flag to the controller's setDebug.
     */
    public static void setDebug(boolean sdkLog) {
        MobileInsightController.getInstance().setDebug(sdkLog);
    }

    /**
     * @deprecated setDebugを使用してください
     */
    @Deprecated
    public static void showSdkLog(boolean sdkLog) {
        // Forwards to the controller's own showSdkLog, not to setDebug.
        MobileInsightController.getInstance().showSdkLog(sdkLog);
    }
}
