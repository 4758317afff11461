/*
 * Implements every MobileInsightService call by passing the method name to one helper that logs an
 * error. Two calls do more than log: registerOpenUrl saves the URI in the shared AppConfig, and
 * getUserData returns the user data that AppConfig holds.
 */
package jp.co.weltalin.android.mobileinsight.tracking;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.co.weltalin.android.mobileinsight.engine.AppConfig;
import jp.co.weltalin.android.mobileinsight.event.DefaultEvent;
import jp.co.weltalin.android.mobileinsight.event.UserProfile;
import jp.co.weltalin.android.mobileinsight.util.Logger;

/**
 * The service until init succeeds: each call only logs, except that the opening URI is kept in
 * AppConfig for the service that init creates, and the user data is read from AppConfig.
 */
public class DisabledService implements MobileInsightService {

    /**
     * Logs at error level, prefixing the message with the called method's name.
     */
    private void notInitialized(String method) {
        Logger.error(method + ": MobileInsight is not initialized");
    }

    @Override
    public void init() {
        notInitialized("init");
    }

    @Override
    public void openBrowser(Context context) {
        notInitialized("openBrowser");
    }

    @Override
    public void openBrowser(Context context, String adTagId) {
        notInitialized("openBrowser");
    }

    @Override
    public void registerOpenUrl(Uri uri) {
        notInitialized("registerOpenUrl");
        // The only call here that stores anything; the URI stays in the AppConfig singleton after
        // this service is replaced.
        AppConfig.getInstance().setInitialUri(uri);
    }

    @Override
    public void startTracking() {
        notInitialized("startTracking");
    }

    @Override
    public void finishTracking() {
        notInitialized("finishTracking");
    }

    @Override
    public void trackEvent(DefaultEvent e) {
        notInitialized("trackEvent");
    }

    @Override
    public UserProfile getUserData() {
        notInitialized("getUserData");
        UserProfile userData = AppConfig.getInstance().getUserData();
        // Never returns null: without stored data, the caller gets a new empty UserProfile.
        return userData != null ? userData : new UserProfile();
    }

    @Override
    public void setUserData(UserProfile userData) {
        // The data passed here is dropped; it is neither logged nor kept.
        notInitialized("setUserData");
    }

    @Override
    public void clearUserData() {
        notInitialized("clearUserData");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notInitialized("onReceive");
    }
}
