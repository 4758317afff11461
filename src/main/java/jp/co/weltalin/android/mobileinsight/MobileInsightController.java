/*
 * Singleton front end that the public SDK calls go through. It starts with a placeholder service
 * and, on the first valid init on a supported device, swaps in a TrackingController built from the
 * shared AppConfig. It then starts that service and registers for activity resume and pause on the
 * task executor. Event, browser, open-URL, lifecycle and intent calls are wrapped in Runnables for
 * that executor and call getService() only when they run, so a call made just before init may
 * still reach the new service. User data and listener calls run on the caller's thread instead,
 * and most paths log exceptions instead of throwing.
 */
package jp.co.weltalin.android.mobileinsight;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.co.weltalin.android.mobileinsight.engine.AppConfig;
import jp.co.weltalin.android.mobileinsight.defaultevent.DefaultEventAccessor;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIDefaultEvent;
import jp.co.weltalin.android.mobileinsight.event.DefaultEvent;
import jp.co.weltalin.android.mobileinsight.tracking.DisabledService;
import jp.co.weltalin.android.mobileinsight.tracking.MobileInsightService;
import jp.co.weltalin.android.mobileinsight.tracking.TrackingController;
import jp.co.weltalin.android.mobileinsight.util.ActivityLifecycleManager;
import jp.co.weltalin.android.mobileinsight.util.ArgumentValidator;
import jp.co.weltalin.android.mobileinsight.util.DeviceSupport;
import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.TaskExecutor;

/**
 * SDKの制御を実行するクラスです
 */
public class MobileInsightController implements ActivityLifecycleManager.Listener {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static MobileInsightController instance = new MobileInsightController();

    /**
     * Placeholder until init succeeds; its type doubles as the "not yet initialized" flag, because
     * canInit rejects a second init by checking for TrackingController.
     */
    private MobileInsightService service = new DisabledService();
    private AppConfig settings = AppConfig.getInstance();
    private TaskExecutor executor = new TaskExecutor();

    /**
     * 現在のサービスを返します。
     * @return MobileInsightService
     */
    MobileInsightService getService() {
        return service;
    }

    /**
     * シングルトン
     * @return MobileInsightController
     */
    static MobileInsightController getInstance() {
        return instance;
    }

    /**
     * 初期化をします。
     *
     * @param application  アプリケーション
     * @param appId アプリケーションID
     * @param appSecret アプリケーションシークレット
     */
    public void init(Application application, String appId, String appSecret) {
        init(application, appId, appSecret, null);
    }

    /**
     * 拡張パラメータを含む初期化をします。
     *
     * @param application  アプリケーション
     * @param appId アプリケーションID
     * @param appSecret アプリケーションシークレット
     * @param svcParam ユーザパラメータ
     */
    public void init(Application application, String appId, String appSecret, String svcParam) {
        if (ArgumentValidator.isInvalid(application, appId, appSecret)) {
            Logger.error("init method argument is invalid");
            return;
        }
        try {
            // The check and the replacement share one lock, so two concurrent init calls cannot
            // both pass canInit and create two services.
            synchronized (this) {
                if (!canInit(application)) {
                    return;
                }
                service = createService(application, appId, appSecret, svcParam);
            }
            // Both steps run off the calling thread and in this order, so lifecycle callbacks are
            // registered only after getService().init() has returned.
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    startService();
                    registerLifecycle();
                }
            });
        }
        catch(Exception e) {
            Logger.error("init error.", e);
        }
    }

    /**
     * サービスを開始します
     */
    protected void startService() {
        getService().init();
    }

    /**
     * 初期化ができるかどうかを判断します
     * @param application
     * @return 初期化をする場合はtrue
     */
    protected boolean canInit(Application application) {
        // A TrackingController means init already succeeded. An unsupported device also refuses
        // init and leaves the placeholder in place, so later calls keep going to it.
        if (getService() instanceof TrackingController) {
            Logger.error("init should be called once");
        }
        else if (!DeviceSupport.isSupported(application)) {
            Logger.error("This device is not supported");
        }
        else {
            return true;
        }
        return false;
    }

    /**
     * サービスを生成します。
     * @param application
     * @param appId
     * @param appSecret
     */
    protected TrackingController createService(Application application, String appId, String appSecret, String svcParam) {
        // These writes go into the shared AppConfig singleton before the controller is built. The
        // new TrackingController thus gets settings that already hold the application, app id,
        // secret and service parameter, which is null from the three-argument init.
        settings.setApplication(application);
        settings.setAppId(appId);
        settings.setAppSecret(appSecret);
        settings.setServiceParam(svcParam);
        return new TrackingController(settings);
    }

    /**
     * アクティビティのライフサイクルにフックします
     */
    protected void registerLifecycle() {
        ActivityLifecycleManager.addListener(this);
    }

    /**
     * ブラウザを開きます。
     * @param context
     */
    public void openBrowser(final Context context) {
        try {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    getService().openBrowser(context);
                }
            });
        }
        catch(Exception e) {
            Logger.error("openBrowser error.", e);
        }
    }

    /**
     * ブラウザを開き、パラメータのURLを渡します。
     * @param context
     * @param url
     */
    public void openBrowserUrl(final Context context, final String url) {
        try {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    getService().openBrowser(context, url);
                }
            });
            }
        catch(Exception e) {
            Logger.error("BrowserOpen error.", e);
        }
    }

    /**
     * 開かれたURLを登録します。
     * @param uri
     */
    public void setOpenUrl(final Uri uri) {
        try {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    getService().registerOpenUrl(uri);
                }
            });
        }
        catch(Exception e) {
            Logger.error("setOpenURL error.", e);
        }
    }

    @Override
    public void onResume() {
        try {
            executor.execute(new Runnable() {

                public void run() {
                    // Activity resume starts tracking and pause finishes it, each as a separate
                    // executor task.
                    getService().startTracking();
                }
            });
        }
        catch(Exception e) {
            Logger.error("onResume error.", e);
        }
    }

    @Override
    public void onPause() {
        try {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    getService().finishTracking();
                }
            });
        }
        catch(Exception e) {
            Logger.error("onPause error.", e);
        }
    }

    /**
     * イベントを追加します。<br> イベントの種類は <code>MIDefaultEvent</code>
     * を参照してください
     * @param event 追加するイベント
     */
    public void addEvent(final MIDefaultEvent event) {
        try {
            // Validation runs on the caller's thread, so a bad event is rejected at once;
            // unwrapping it to the internal DefaultEvent happens later on the executor.
            if (ArgumentValidator.isInvalid(event)) {
                Logger.error("addEvent method argument is invalid");
                return;
            }

            executor.execute(new Runnable() {

                @Override
                public void run() {
                    DefaultEvent defaultEvent = DefaultEventAccessor.unwrap(event);
                    getService().trackEvent(defaultEvent);
                }
            });
        }
        catch(Exception e) {
            Logger.error("addEvent error.", e);
        }
    }

    /**
     * セットしたユーザーデータを取得するためのクラスを生成します。
     * @return ユーザーデータ
     */
    public MIUserData getUserData() {
        // Returns null, not an empty wrapper, if anything fails. On success the wrapper holds
        // whatever profile object the current service returns, so changes through it act on that
        // object.
        MIUserData data = null;
        try {
            data = new MIUserData();
            data.setUserData(getService().getUserData());
        }
        catch(Exception e) {
            Logger.error("MIUserData error.", e);
            data = null;
        }
        return data;
    }

    /**
     * ユーザーデータを設定します。
     * @param data ユーザーデータのクラス
     */
    public void setUserData(MIUserData data) {
        try {
            // Runs at once on the caller's thread and stores the profile in AppConfig as well as
            // in the current service. A profile set before init is therefore already in the
            // AppConfig that createService hands to TrackingController. A null argument throws
            // inside the try and is only logged.
            settings.setUserData(data.getUserData());
            getService().setUserData(data.getUserData());
        }
        catch(Exception e) {
            Logger.error("setUserData error.", e);
        }
    }

    /**
     * ユーザーデータを消去します。
     */
    public void clearUserData() {
        try {
            // Unlike setUserData, this reaches only the service and leaves the profile stored in
            // AppConfig untouched.
            getService().clearUserData();
        }
        catch(Exception e) {
            Logger.error("clearUserData error.", e);
        }
    }

    /**
     * 受信したインテントをサービスに渡します。
     * @param context
     * @param intent
     */
    public void onReceive(final Context context, final Intent intent) {
        try {
            executor.execute(new Runnable(){

                @Override
                public void run() {
                    getService().onReceive(context, intent);
                }
            });
        }
        catch(Exception e) {
            Logger.error("onReceive error.", e);
        }
    }

    /**
     * DeepLinkListenerを追加します
     * @param listener
     */
    public void setDeepLinkListener(MobileInsight.DeepLinkListener listener) {
        try {
            // Listeners are written straight into the shared AppConfig on the caller's thread
            // rather than through the executor.
            settings.setDeepLinkListener(listener);
        }
        catch(Exception e) {
            Logger.error("setDeepLinkListener error.", e);
        }
    }

    /**
     * AttributionListenerを追加します
     * @param listener
     */
    public void setAttributionListener(MobileInsight.AttributionListener listener) {
        try {
            settings.setAttributionListener(listener);
        }
        catch(Exception e) {
            Logger.error("setAttributionListener error.", e);
        }
    }

    /**
     * SDKのデバッグログ出力有無を設定します。
     * @param sdkLog SDKのデバッグログを出力する場合はtrue、しない場合はfalse
     */
    public void setDebug(boolean sdkLog) {
        if (ArgumentValidator.isInvalid(sdkLog)) {
            Logger.error("setDebug method argument is invalid");
        } else {
            try {
                Logger.setDebug(sdkLog);
            }
            catch(Exception e) {
                Logger.error("setDebug error.", e);
            }
        }
    }

    /**
     * @deprecated setDebugを使用してください
     */
    @Deprecated
    public void showSdkLog(boolean sdkLog) {
        // Behaves like setDebug; only the log messages differ.
        if (ArgumentValidator.isInvalid(sdkLog)) {
            Logger.error("showSdkLog method argument is invalid");
        } else {
            try {
                Logger.setDebug(sdkLog);
            }
            catch(Exception e) {
                Logger.error("showSdkLog error.", e);
            }
        }
    }
}
