/*
 * Writes session and app-level system events into the event log and keeps a stored last-active
 * time current. startTracking closes the previous session with a session_end stamped at that
 * stored time, then opens a new one at the current time. Each later logged event moves the stored
 * time forward, so the next start finds the moment of last activity. The lock is static while the
 * started flag belongs to each instance; referrer and deep-link events are logged only while
 * started, but update and default events are logged at any time.
 */
package jp.co.weltalin.android.mobileinsight.tracking;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.engine.event.EventLogStore;
import jp.co.weltalin.android.mobileinsight.engine.event.EventPrefs;
import jp.co.weltalin.android.mobileinsight.engine.event.RecentEventLog;
import jp.co.weltalin.android.mobileinsight.engine.prefs.ClientStorage;
import jp.co.weltalin.android.mobileinsight.referrer.ReferrerSaver;
import jp.co.weltalin.android.mobileinsight.event.DefaultEvent;
import jp.co.weltalin.android.mobileinsight.event.SystemEvent;
import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.TimeUtil;

public class AppTracker {
    /**
     * Static, so all trackers serialize on this one lock even though each keeps its own started
     * flag.
     */
    private static final Object lock = new Object();
    private Context context;
    private boolean started;

    public AppTracker(Context context) {
        this.context = context;
    }

    /**
     * Sets the capacity through a static call on RecentEventLog, so the change reaches beyond this
     * instance.
     */
    public void setMode(int mode) {
        RecentEventLog.setCapacity(mode);
    }

    public void startTracking() throws MobileInsightException {
        synchronized (lock) {
            Logger.debug("[APPTRACKING START]");

            // A second start without a finish in between returns here, so only one session_start
            // is written per started period.
            if (isStarted()) {
                Logger.debug("TrackingStart is canceled. Already executed.");
                return;
            }
            // The flag is set before any log is written, so if a later step throws, the tracker
            // still counts as started.
            markStarted();

            long lastSessionTime = EventPrefs.getSessionTime(context);
            // A stored time of 0 is taken to mean there was no previous session, so no session_end
            // is written.
            if (lastSessionTime == 0) {
                Logger.info("This is first session");
            } else {
                Logger.info("This is new session.");
                addSessionEndLog(lastSessionTime);
            }

            // With a stored time of 1000 and the current time 5000, the log gets session_end at
            // 1000 and then session_start at 5000, and the stored time becomes 5000.
            addSessionStartLog();
            updateLastActive();
        }
    }

    public void finishTracking() throws MobileInsightException {
        synchronized (lock) {
            Logger.debug("[APPTRACKING FINISH]");

            if (!isStarted()) {
                Logger.warn("YJAppTrackingFinish is canceled. Already executed.");
                return;
            }
            // finishTracking writes no event; it only records the last-active time, which the next
            // startTracking uses as the session_end time.
            markStopped();

            updateLastActive();
        }
    }

    private void addSessionStartLog() {
        try {
            Logger.debug("[START] session");

            long currentTimestamp = TimeUtil.now();

            SystemEvent event = new SystemEvent("session_start");

            event.setTime(currentTimestamp);
            EventLogStore.addLog(context, event);
            // The last post time is set to the same timestamp as the session_start event.
            EventPrefs.setLastPostTime(context, currentTimestamp);
        } catch (Exception e) {
            Logger.error("YJAppTracking.addLogToArray error.", e);
        }
    }

    /**
     * The event is stamped with the stored last-active time, not the current time, so the session
     * ends at the last recorded activity.
     */
    private void addSessionEndLog(long sessionTime) {
        try {
            Logger.debug("[END] session");
            SystemEvent event = new SystemEvent("session_end");
            event.setTime(sessionTime);
            EventLogStore.addLog(context, event);

        } catch (Exception e) {
            Logger.error("YJAppTracking.addLogToArray error.", e);
        }
    }

    /**
     * The referrer is saved and read back from storage outside the lock, whether or not tracking
     * has started; only the referrer event itself depends on the started flag.
     */
    public void handleReferrer(Intent intent) {
        Logger.debug("Received referrer");
        ReferrerSaver.saveReferrer(context, intent);
        String referrer = ClientStorage.getReferrer(context);
        if (referrer == null || referrer.isEmpty()) {
            Logger.info("referrer is null, skip");
            return;
        }

        synchronized (lock) {
            if (isStarted()) {
                long currentTimestamp = TimeUtil.now();
                SystemEvent event = new SystemEvent("referrer");
                event.setTime(currentTimestamp);
                EventLogStore.addLog(context, event);
                updateLastActive();
            }
        }
    }

    public void onDeepLinkOpened(Uri uri) {
        Logger.debug("Opened by deeplink");
        synchronized (lock) {
            if (isStarted()) {
                long currentTimestamp = TimeUtil.now();
                SystemEvent event = new SystemEvent("deeplink_open");
                event.setTime(currentTimestamp);
                EventLogStore.addLog(context, event);
                updateLastActive();
            } else {
                Logger.debug("still not initialized, do nothing");
            }
        }
    }

    /**
     * Takes no lock, checks no started flag and has no try block, so an exception thrown while
     * adding the log reaches the caller.
     */
    public void addUpdateEvent() {
        Logger.debug("setting send app update event");
        long currentTimestamp = TimeUtil.now();
        SystemEvent event = new SystemEvent("update");
        event.setTime(currentTimestamp);
        EventLogStore.addLog(context, event);
        Logger.debug("add log update event");
        updateLastActive();
    }

    /**
     * Overwrites the event's time with the current time before storing it; failures are logged
     * only at debug level.
     */
    public void addEventLog(DefaultEvent event) {
        try {
            event.setTime(TimeUtil.now());
            EventLogStore.addLog(context, event);
            // The recent-event list gets only the event's default-event id, while the log gets
            // the whole event.
            RecentEventLog.addRecentEvent(context, event.getDefaultEventId());
            updateLastActive();
            Logger.verbose("Add EventLog: " + event.getEvent());
        } catch (Exception e) {
            Logger.debug("YJAppTracking.addLogToArray error.", e);
        }
    }

    private void markStarted() {
        started = true;
    }

    private void markStopped() {
        started = false;
    }

    boolean isStarted() {
        return started;
    }

    /**
     * Each public path that logs an event ends with this call, which is how the stored session
     * time comes to hold the latest activity.
     */
    private void updateLastActive(){
        long currentTimestamp = TimeUtil.now();
        EventPrefs.setSessionTime(context, currentTimestamp);
    }
}
