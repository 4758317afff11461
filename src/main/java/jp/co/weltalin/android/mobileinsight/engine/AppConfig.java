/*
 * Process-wide holder of the values the SDK keeps: the Application, the app id and secret, the
 * service parameter, the user data, both listeners and the URI that opened the app before init.
 * Each field has a plain getter and setter with no checks or locking. Every getter returns null
 * until its setter has run, and a later set replaces the earlier value.
 */
package jp.co.weltalin.android.mobileinsight.engine;

import android.app.Application;
import android.net.Uri;

import jp.co.weltalin.android.mobileinsight.MobileInsight;
import jp.co.weltalin.android.mobileinsight.event.UserProfile;

/**
 * SDKの設定値を保持するシングルトンです。
 */
public class AppConfig {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AppConfig instance = new AppConfig();

    private Application application;
    private String appId;
    /**
     * Kept in memory only, as given; nothing in this class persists it.
     */
    private String appSecret;
    private String serviceParam;
    private UserProfile userData;
    /**
     * Only one deep-link listener is held; setting another replaces it.
     */
    private MobileInsight.DeepLinkListener deepLinkListener;
    /**
     * Likewise only one attribution listener is held.
     */
    private MobileInsight.AttributionListener attributionListener;
    private Uri initialUri;

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Despite its name, it returns the Application stored by setApplication, or null before that.
     */
    public Application getApplicationContext() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * The entry point named at init: null is production.
     */
    public String getServiceParam() {
        return serviceParam;
    }

    public void setServiceParam(String serviceParam) {
        this.serviceParam = serviceParam;
    }

    public UserProfile getUserData() {
        return userData;
    }

    public void setUserData(UserProfile userData) {
        this.userData = userData;
    }

    public MobileInsight.DeepLinkListener getDeepLinkListener() {
        return deepLinkListener;
    }

    public void setDeepLinkListener(MobileInsight.DeepLinkListener deepLinkListener) {
        this.deepLinkListener = deepLinkListener;
    }

    public MobileInsight.AttributionListener getAttributionListener() {
        return attributionListener;
    }

    public void setAttributionListener(MobileInsight.AttributionListener attributionListener) {
        this.attributionListener = attributionListener;
    }

    /**
     * The URI that opened the app before init; registered when the service starts.
     */
    public Uri getInitialUri() {
        return initialUri;
    }

    public void setInitialUri(Uri initialUri) {
        this.initialUri = initialUri;
    }
}
