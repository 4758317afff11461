/*
 * Implements the SDK's public calls on top of an AppTracker, a ConfigLoader and, once a config
 * exists, an EventSendController. init prepares the environment, client storage, user data, the
 * initial deeplink, the temporary id, the loader and the tracker, in that order. Work that needs a
 * loaded config is queued in pendingTasks: starting the send controller, opening the browser and
 * handling opened deeplinks. onResult stores each loaded config, makes the first-session request
 * when one is due, and then drains the queue onto background threads.
 */
package jp.co.weltalin.android.mobileinsight.tracking;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.weltalin.android.mobileinsight.engine.AppConfig;
import jp.co.weltalin.android.mobileinsight.engine.bootstrap.Environment;
import jp.co.weltalin.android.mobileinsight.engine.config.Config;
import jp.co.weltalin.android.mobileinsight.engine.config.ConfigCache;
import jp.co.weltalin.android.mobileinsight.engine.event.EventLogStore;
import jp.co.weltalin.android.mobileinsight.engine.event.EventPoster;
import jp.co.weltalin.android.mobileinsight.engine.event.EventValidator;
import jp.co.weltalin.android.mobileinsight.engine.event.UserDataStore;
import jp.co.weltalin.android.mobileinsight.engine.firstsession.FBeaconCallback;
import jp.co.weltalin.android.mobileinsight.engine.firstsession.FBeaconRequester;
import jp.co.weltalin.android.mobileinsight.engine.prefs.ClientStorage;
import jp.co.weltalin.android.mobileinsight.event.DefaultEvent;
import jp.co.weltalin.android.mobileinsight.event.UserProfile;
import jp.co.weltalin.android.mobileinsight.util.ArgumentValidator;
import jp.co.weltalin.android.mobileinsight.util.AsyncUtil;
import jp.co.weltalin.android.mobileinsight.util.DeviceUtil;
import jp.co.weltalin.android.mobileinsight.util.Logger;

public class TrackingController implements ConfigLoader.Callback, MobileInsightService {
    private AppConfig     sdkContext;

    /**
     * Work that needs a loaded config is deferred here and drained by runPendingTasks after the
     * config load, and the first-session request if any, completes. openBrowser and
     * registerOpenUrl add to this queue outside the lock that runPendingTasks holds, and drain it
     * themselves once a config exists (registerOpenUrl only while tracking is started).
     */
    private Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<Runnable>();
    /**
     * Assigned in onResult and read by the public methods, which may run on other threads;
     * volatile makes the new value visible to them. It stays null until the first onResult that is
     * not cancelled.
     */
    private volatile Config   config;
    /**
     * URIs already accepted by registerOpenUrl. They are kept for the controller's lifetime, so
     * each URI, compared with Uri.equals, is handled once.
     */
    private ArrayList<Uri>    openUris = new ArrayList<Uri>();

    private AppTracker eventTracker;
    private EventSendController eventSendController;
    private ConfigLoader configLoader;
    /**
     * Built by the first openBrowser call that finds a config and reused afterwards, so it keeps
     * that first context and config.
     */
    private BrowserOpener          browserOpener;

    public TrackingController(AppConfig context) {
        this.sdkContext = context;
    }

    /**
     * Order matters here. ClientStorage is initialized before the temporary UUID is read or
     * written, and the tracker exists before checkVersionUpgrade uses it. An exception is logged
     * and skips the remaining steps, which can leave eventTracker or configLoader null.
     */
    @Override
    public void init() {
        try {
            logSdkVersion();

            initBootstrap();
            initPreferences();
            if (sdkContext.getUserData() != null) {
                setUserData(sdkContext.getUserData());
            }
            // config is still null at this point, because only onResult assigns it.
            // registerOpenUrl therefore just queues the deeplink, and its check stops before
            // touching eventTracker, which has not been created yet.
            applyInitialUri();

            ensureTemporaryUuid();

            createConfigLoader();

            initEventTracker();

            checkVersionUpgrade();

        } catch (Exception e) {
            Logger.error("init error.", e);
        }
    }

    protected void logSdkVersion() {
        Logger.info("SDK version: 3.8.4 OS version: " + Build.VERSION.RELEASE + " PackageID: " + sdkContext.getApplicationContext().getPackageName());
    }

    protected void applyInitialUri() {
        if (sdkContext.getInitialUri() != null) {
            registerOpenUrl(sdkContext.getInitialUri());
        }
    }

    /**
     * The start task is queued before the reload, so that reload's onResult finds it. Repeated
     * startTracking calls queue extra start tasks, which startEventSendController skips.
     */
    protected void queueEventSendStart() {
        pendingTasks.add(new Runnable() {
            @Override
            public void run() {
                Logger.debug("running pending task : startEventSendController");
                startEventSendController();
            }
        });

        configLoader.checkAndReload(this);
    }

    protected void createConfigLoader() {
        configLoader = new ConfigLoader(sdkContext);
    }

    protected void initBootstrap() {
        Environment.setEnvironment(sdkContext.getServiceParam());
    }

    /**
     * Adds an update event when DeviceUtil reports the app as updated. It then saves the current
     * version, so the event is not added again on the next launch.
     */
    protected void checkVersionUpgrade() {
        if (DeviceUtil.isAppUpdated(sdkContext.getApplicationContext(), DeviceUtil.getAppVersion(sdkContext.getApplicationContext()))) {
            eventTracker.addUpdateEvent();
        }

        DeviceUtil.saveAppVersion(sdkContext.getApplicationContext(), DeviceUtil.getAppVersion(sdkContext.getApplicationContext()));
    }

    /**
     * Takes the tracking mode from the loaded config if one exists, otherwise from the cached
     * config. onResult later resets the mode from each new config.
     */
    protected void initEventTracker() {
        eventTracker = new AppTracker(sdkContext.getApplicationContext());

        Config localConfig = config;
        if (localConfig == null) {
            localConfig = ConfigCache.getInstance().load(sdkContext.getApplicationContext());
        }

        eventTracker.setMode(localConfig.getTrackingMode());
    }

    protected void initPreferences() {
        ClientStorage.initialize(sdkContext.getApplicationContext());
    }

    /**
     * A random UUID is generated only when none is stored, so an existing id is kept.
     */
    protected void ensureTemporaryUuid() {
        if (TextUtils.isEmpty(ClientStorage.getTemporaryUuid(sdkContext.getApplicationContext()))) {
            ClientStorage.setTemporaryUuid(sdkContext.getApplicationContext(), UUID.randomUUID().toString());
        }

        Logger.debug("TemporaryUUID: " + ClientStorage.getTemporaryUuid(sdkContext.getApplicationContext()));
    }

    /**
     * A load cancelled because another load is running changes nothing, and a failed load falls
     * back to the cached config. Pending tasks run only after the first-session request has
     * answered, on success or on failure, so a failed request still lets deferred work run.
     */
    @Override
    public void onResult(LoadResult result, Config param) {
        if (result == LoadResult.CANCELLED_ON_OTHER_LOADING) {
            Logger.debug("Skipped onConfigLoadFinished");

        } else {
            if (result == LoadResult.LOAD_FAILED) {
                Logger.debug("Config load failed, use last config");
                param = ConfigCache.getInstance().load(sdkContext.getApplicationContext());
            }

            config = param;

            eventTracker.setMode(config.getTrackingMode());

            final String fbeaconId = config.getLoaderId();
            if (isFirstSession(sdkContext.getApplicationContext(), fbeaconId)) {
                requestFirstSession(sdkContext.getApplicationContext(), fbeaconId, new FBeaconCallback() {
                    @Override
                    public void onSuccess(String data) {
                        Logger.debug("FBeacon onSuccess");
                        // Storing a non-empty returned id makes isFirstSession false on later
                        // loads.
                        ClientStorage.setFBeaconId(sdkContext.getApplicationContext(), data);
                        runPendingTasks();
                    }

                    @Override
                    public void onFailure(String message) {
                        Logger.warn(message);
                        runPendingTasks();
                    }
                });

            } else {
                runPendingTasks();
            }
        }
    }

    /**
     * Polls until the queue is empty, so tasks added during the drain also run. Each task goes to
     * a background thread and is not waited for. The method is synchronized, so two drains do not
     * interleave.
     */
    synchronized private void runPendingTasks() {
        Logger.debug("Check pending tasks");
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            Logger.debug("Running pending task:" + task.toString());
            AsyncUtil.runInBackground(task);
        }
    }

    /**
     * A first session needs a non-empty loader id from the config and no stored FBeacon id. An
     * empty loader id gives false whatever is stored; a set loader id with a null or empty stored
     * id gives true.
     */
    protected boolean isFirstSession(Context context, String loaderId) {
        boolean isFirst = false;
        if (loaderId != null && !loaderId.equals("")) {
            String fbeaconId = ClientStorage.getFBeaconId(context);
            if (fbeaconId == null || fbeaconId.equals("")) {
                isFirst = true;
            }
        }

        return isFirst;
    }

    protected void requestFirstSession(Context context, String loaderId, FBeaconCallback callback) {
        Logger.debug("This is first session");
        FBeaconRequester.requestFBeacon(context, loaderId, callback);
    }

    /**
     * Only the first call builds the controller, whose constructor sends at once and may start the
     * timer. The controller is then registered with EventLogStore so that added logs reach
     * onLogAdded. Synchronization keeps two drained start tasks from building two controllers.
     */
    synchronized protected void startEventSendController() {
        if (eventSendController != null) {
            Logger.debug("startEventSendController ahready created: skip");
            return;
        }

        eventSendController = new EventSendController(sdkContext, config);
        EventLogStore.setListener(eventSendController);
    }

    // Methods used by Interface

    @Override
    public void openBrowser(final Context context) {
        openBrowser(context, null);
    }

    @Override
    public void openBrowser(final Context context, final String adTagId) {
        // Without a config, the call re-queues itself and runs again once a load completes.
        if (ArgumentValidator.isInvalid(context)) {
            Logger.warn("openBrowser method argument is invalid");
            return;
        }

        try {
            if (config == null || sdkContext == null) {
                pendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("running pending task : openBrowser");
                        openBrowser(context, adTagId);
                    }
                });
                // config is checked again after queueing because it may have been assigned in
                // between. Draining then keeps the task from waiting for a load that has already
                // finished.
                if (config != null) {
                    runPendingTasks();
                }

                return;
            }

            if (browserOpener == null) {
                browserOpener = new BrowserOpener(context, config, sdkContext.getAppSecret());
            }

            browserOpener.open(adTagId);

        } catch (Exception e) {
            Logger.error("BrowserOpen error.", e);
        }
    }

    @Override
    public void registerOpenUrl(final Uri uri) {
        // Accepts only valid URIs that carry deep-link parameters and have not been seen before.
        // The URI is recorded before its task is queued, so a repeat call is dropped even if the
        // first task has not run yet.
        if (ArgumentValidator.isInvalid(uri)) {

            Logger.error("setOpenURL method argument is invalid");
            return;
        }

        if (!DeepLinkHelper.hasDeepLinkParams(sdkContext.getApplicationContext(), uri)) {
            Logger.debug("setOpenURL skipped: not deep link url");
            return;
        }

        if (openUris.contains(uri)) {
            Logger.debug("This uri had already been registered.");
            return;
        }

        openUris.add(uri);
        Logger.debug("setOpenURL: " + uri);

        try {
            // Saving the deeplink and tracking the open wait until the config has loaded, or run
            // at once when it has and tracking is started (else the next resume's load runs them).
            // The tracker must exist by then, which init guarantees.
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    // Stored between two posts, never while one reads them, so that a post
                    // carries both the id and its deeplink_open or neither.
                    synchronized (EventPoster.LOCK) {
                        DeepLinkHelper.handleDeepLink(sdkContext.getApplicationContext(), uri);
                        eventTracker.onDeepLinkOpened(uri);
                    }
                }
            });
            if (config != null && eventTracker.isStarted()) {
                runPendingTasks();
            }

        } catch (Exception e) {
            Logger.error("setOpenURL error.", e);
        }
    }

    /**
     * Starts the tracker, then asks the loader to reload twice: here, and again in
     * queueEventSendStart after the send-controller start is queued. Queued work runs when a
     * reload's onResult arrives.
     */
    @Override
    public void startTracking() {
        try {
            eventTracker.startTracking();
            configLoader.checkAndReload(this);

            queueEventSendStart();

        } catch (Exception e) {
            Logger.error("TrackingStart error.", e);
        }
    }

    /**
     * Stops the tracker and the send timer. Queued tasks stay in pendingTasks, and a later
     * onLogAdded on the send controller can start the timer again.
     */
    @Override
    public void finishTracking() {
        try {
            eventTracker.finishTracking();

            // The send controller may not have started yet.
            if (eventSendController != null) {
                eventSendController.stopSending();
            }

        } catch (Exception e) {
            Logger.debug("TrackingFinish error.", e);
        }
    }

    /**
     * An event that fails EventValidator is dropped without reaching the tracker.
     */
    @Override
    public void trackEvent(final DefaultEvent e) {
        if (EventValidator.validate(e)) {
            eventTracker.addEventLog(e);
        }
    }

    @Override
    public UserProfile getUserData() {
        return UserDataStore.getInstance(sdkContext.getApplicationContext()).loadUserData();
    }

    /**
     * An invalid profile is rejected with a warning. A valid one is persisted through
     * UserDataStore, the path init also uses for a profile supplied in the AppConfig.
     */
    @Override
    public void setUserData(UserProfile userData) {
        if (ArgumentValidator.isInvalid(userData)) {
            Logger.warn("setUserData method argument is invalid");
            return;
        }

        UserDataStore.getInstance(sdkContext.getApplicationContext()).saveUserData(userData);
    }

    @Override
    public void clearUserData() {
        UserDataStore.getInstance(sdkContext.getApplicationContext()).clearUserData();
    }

    /**
     * Received intents go to the tracker's referrer handling. Invalid arguments are only logged,
     * and any error is caught and logged, so this method does not throw.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ArgumentValidator.isInvalid(context, intent)) {
            Logger.warn("onReceive method argument is invalid");
            return;
        }

        try {
            eventTracker.handleReferrer(intent);

        } catch (Exception e) {
            Logger.error("onReceive error.", e);
        }
    }

}
