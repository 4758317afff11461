/*
 * Declares the calls a tracking service answers: setup, browser opening, URI registration,
 * tracking start and stop, event tracking, user data access and broadcast handling.
 * DisabledService implements all of them.
 */
package jp.co.weltalin.android.mobileinsight.tracking;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.co.weltalin.android.mobileinsight.event.DefaultEvent;
import jp.co.weltalin.android.mobileinsight.event.UserProfile;

/**
 * The service behind MobileInsightController.
 */
public interface MobileInsightService {
    void init();

    void openBrowser(Context context);

    /**
     * Same as the Context-only overload, with an ad tag id added.
     */
    void openBrowser(Context context, String adTagId);

    void registerOpenUrl(Uri uri);

    void startTracking();

    void finishTracking();

    void trackEvent(DefaultEvent e);

    UserProfile getUserData();

    void setUserData(UserProfile userData);

    void clearUserData();

    void onReceive(Context context, Intent intent);
}
