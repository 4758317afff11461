/*
 * Counts started activities through callbacks registered on the application, and tells listeners
 * on the first start and the last stop. Adding a listener registers the callbacks once for each
 * Application seen. This means AppConfig must already hold the application context before any
 * listener is added.
 */
package jp.co.weltalin.android.mobileinsight.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.weltalin.android.mobileinsight.engine.AppConfig;

/**
 * Hooks the application's activity lifecycle and tells listeners when the app comes to the
 * foreground (the first activity starts) and goes to the background (the last one stops).
 */
public class ActivityLifecycleManager {

    public interface Listener {
        void onResume();
        void onPause();
    }

    /**
     * A copy-on-write list, so a listener added while a callback is looping over the list does not
     * break that loop.
     */
    private static final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    /**
     * Remembers which Application the callbacks are on, so repeated addListener calls do not
     * register them twice.
     */
    private static Application hooked;
    /**
     * Lifecycle callbacks run on the main thread, and this count is changed only there.
     */
    private static int startedActivities;

    public static synchronized void addListener(Listener listener) {
        Application application = AppConfig.getInstance().getApplicationContext();
        if (hooked != application) {
            application.registerActivityLifecycleCallbacks(callbacks);
            hooked = application;
        }
        listeners.add(listener);
    }

    private static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment compares the old count. On rotation, the new activity starts
            // before the old one stops, so the count goes 1, 2, 1 and no pause or resume fires.
            if (startedActivities++ == 0) {
                for (Listener listener : listeners) {
                    listener.onResume();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The guard keeps the count from going below zero when an activity that started before
            // the hook was installed stops. A stop at zero does nothing.
            if (startedActivities > 0 && --startedActivities == 0) {
                for (Listener listener : listeners) {
                    listener.onPause();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
