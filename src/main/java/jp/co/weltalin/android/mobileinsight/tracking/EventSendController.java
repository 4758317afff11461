/*
 * Drives the upload of stored event logs: each send hands a DispatchTask, built from the app
 * config and the shared EventPoster, to a background thread. Sends happen once on construction,
 * whenever onLogAdded sees a listed system event or a stored count at the send threshold, and on
 * each tick of a repeating Timer. The timer stops itself when the log store is empty, and the next
 * added log restarts it. As a listener it also receives deeplinks and attributions, keeps them in
 * a DeeplinkStore and forwards only changed values to the app's listeners on the main thread.
 */
package jp.co.weltalin.android.mobileinsight.tracking;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.weltalin.android.mobileinsight.MIAttribution;
import jp.co.weltalin.android.mobileinsight.MobileInsight;
import jp.co.weltalin.android.mobileinsight.engine.AppConfig;
import jp.co.weltalin.android.mobileinsight.engine.config.Config;
import jp.co.weltalin.android.mobileinsight.engine.event.DeeplinkStore;
import jp.co.weltalin.android.mobileinsight.engine.event.EventLogStore;
import jp.co.weltalin.android.mobileinsight.engine.event.EventPoster;
import jp.co.weltalin.android.mobileinsight.event.BaseEvent;
import jp.co.weltalin.android.mobileinsight.util.AsyncUtil;
import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.ObjectUtil;
import jp.co.weltalin.android.mobileinsight.util.TimeUtil;

/*
 * Timer -> check requirements -> Dispatch send data task.
 */
public class EventSendController implements EventPoster.Listener, EventLogStore.EventLogListener {
    private AppConfig sdkContext;
    private Config    config;

    private Timer     timer;
    private EventPoster eventPoster;
    private DeeplinkStore attributionStore;

    /**
     * Time of the last dispatched send, in TimeUtil.now() units. The constructor's first send sets
     * it before the timer is first scheduled, so the initial 0 never reaches the delay
     * calculation.
     */
    private long lastSendTime = 0;

    /**
     * System-type event names that trigger a send by themselves, whatever the threshold.
     * Arrays.asList makes the list fixed-size, so add or remove on it throws.
     */
    static public final List<String> systemEventNames;

    static {
        systemEventNames = Arrays.asList("session_start", "referrer", "deeplink_open");
    }

    /**
     * Sending starts at once. The first send runs before the timer is considered and seeds
     * lastSendTime, so the timer's first delay comes out as about one full interval.
     */
    public EventSendController(AppConfig context, Config config) {
        Logger.debug("EventSendController initializing");
        this.sdkContext = context;
        this.config = config;
        eventPoster = new EventPoster();
        eventPoster.setListener(this);
        attributionStore = new DeeplinkStore(context.getApplicationContext());
        
        sendEventLogs(); // trigger first sendeventlogs
        checkAndStartTimer();
    }

    public void stopSending() {
        stopTimer();
    }

    /**
     * Schedules the repeating send only when the config enables it, the interval is positive and
     * no timer exists. The null check makes the repeated calls from onLogAdded harmless while a
     * timer runs. It shares a lock with stopTimer, so the timer field is never created and cleared
     * at the same moment.
     */
    synchronized private void checkAndStartTimer() {
        Logger.debug("checkAndStartTimer");
        
        if (!config.isSendTimerEnabled()) {
            Logger.debug("Send timer is not used");
            
        } else {        
            final int interval = config.getSendInterval();
            if (timer == null && interval > 0) {
                Logger.debug("checkAndStartTimer");
                timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        onTimerTick();
                    }
                };
                
                // Waits only for the rest of the interval since the last send, clamped to
                // 0..interval. For example, interval 60, last send at 1000 and now 1030 give a
                // delay of 30, so the first tick comes 30 later and then every 60. A send older
                // than a full interval gives 0, which means an immediate tick.
                long delay = lastSendTime + interval - TimeUtil.now();
                if (delay < 0) { delay = 0; } 
                if (delay > interval) { delay = interval; }
                // Timer takes milliseconds, so the delay and interval are multiplied by 1000,
                // which treats both as seconds.
                timer.schedule(task, delay * 1000, interval * 1000);
            }
        }
    }

    /**
     * Cancels the timer, purges its cancelled tasks and clears the field. Clearing it is what lets
     * checkAndStartTimer build a new Timer later, because a cancelled Timer cannot be scheduled
     * again.
     */
    synchronized private void stopTimer() {
        if (timer != null) {
            Logger.debug("stopTimer");
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Runs on the Timer's thread. An empty stored log string means there is nothing to upload, so
     * the timer stops instead of ticking idle.
     */
    private void onTimerTick() {
        if (TextUtils.isEmpty(EventLogStore.getLogString(sdkContext.getApplicationContext()))) {
            Logger.debug("No data to send, stop timer");
            stopTimer();
            
        } else {
            sendEventLogs();
        }
    }

    /**
     * lastSendTime records when the background upload was dispatched, not when it finished.
     */
    private void sendEventLogs() {
        AsyncUtil.runInBackground(new DispatchTask(sdkContext, eventPoster));
        
        lastSendTime = TimeUtil.now();
    }

    /**
     * Called for each added log. It sends at once when shouldSendEvent allows it, and in every
     * case calls checkAndStartTimer, so a timer stopped on an empty store resumes.
     */
    @Override
    public void onLogAdded(BaseEvent event) {
        Logger.error("onAddEvent:" + event.getEvent() + " type:" + event.getType());
        if (shouldSendEvent(event)) {
            Logger.debug("execEventLogRequestTask");
            sendEventLogs();
        }
        
        checkAndStartTimer();
    }

    /**
     * A null URI is ignored. Only with a DeepLinkListener set is the link compared, as a string,
     * with the stored one; a changed link is stored before delivery. Without a listener nothing is
     * stored, so the same link is still delivered once a listener exists.
     */
    @Override
	public void onDeeplinkReceived(final Uri uri) {
		if (uri == null) {
			Logger.debug("deeplink null");
			return;
		}
		
		final String deeplink = uri.toString();
		final MobileInsight.DeepLinkListener listener = sdkContext.getDeepLinkListener();
        if (listener != null) {
            final String oldDeeplink = attributionStore.getDeeplink();
            if (!ObjectUtil.isEqual(oldDeeplink, deeplink)) {
                attributionStore.setDeeplink(deeplink);
                
                // The listener is called directly when already on the main thread. Otherwise the
                // call is posted there, where an exception from the app's listener is caught and
                // printed.
                if (AsyncUtil.isMainThread(sdkContext.getApplicationContext())) {
                	listener.onReceivedMobileInsightDeeplink(uri);
                } else {
                	AsyncUtil.runOnMainThread(new Runnable() {
						public void run() {
							try {
								listener.onReceivedMobileInsightDeeplink(uri);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
                }

            } else {
                Logger.debug("deeplink not changed");
            }

        } else {
        	Logger.debug("DeepLinkListener is null");
        }
	}

    /**
     * Follows the same pattern as deeplinks. With an AttributionListener set, a value unequal to
     * the stored one is logged, stored and then passed to onAttributionChanged on the main thread;
     * an equal value or a missing listener changes nothing.
     */
    @Override
    public void onAttributionReceived(final MIAttribution newAttribution) {
    	final MobileInsight.AttributionListener listener = sdkContext.getAttributionListener();
        if (listener != null) {
            final MIAttribution oldAttribution = attributionStore.getAttribution();
            // oldAttribution is dereferenced in the log lines below. The store builds one even
            // when nothing is stored, so it is never null here.
            if (!ObjectUtil.isEqual(oldAttribution, newAttribution)) {
                Logger.debug("old attribution: netowrk_id=" + oldAttribution.getNetworkId() + ";network_name=" + oldAttribution.getNetworkName() + "; campaign_id=" + oldAttribution.getCampaignId() + ";campaign_name=" + oldAttribution.getCampaignName() + ";adgroup_id=" + oldAttribution.getAdGroupId() + ";adgroup_name=" + oldAttribution.getAdGroupName());
                Logger.debug("new attribution: netowrk_id=" + newAttribution.getNetworkId() + ";network_name=" + newAttribution.getNetworkName() + "; campaign_id=" + newAttribution.getCampaignId() + ";campaign_name=" + newAttribution.getCampaignName() + ";adgroup_id=" + newAttribution.getAdGroupId() + ";adgroup_name=" + newAttribution.getAdGroupName());
                attributionStore.setAttribution(newAttribution);
                
                if (AsyncUtil.isMainThread(sdkContext.getApplicationContext())) {
                	listener.onAttributionChanged(newAttribution);
                } else {
                	AsyncUtil.runOnMainThread(new Runnable() {
						public void run() {
							try {
								listener.onAttributionChanged(newAttribution);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
                }

            } else {
                Logger.debug("Attribution not changed");
            }
            
        } else {
            Logger.debug("AttributionListener is null");
        }
    }

    /**
     * A system event named in systemEventNames sends by itself. Any other event sends only when
     * the stored log count has reached the configured threshold: with a threshold of 10, 9 stored
     * logs give false and 10 give true.
     */
    public boolean shouldSendEvent(BaseEvent event) {
        if ("system".equals(event.getType()) && systemEventNames.contains(event.getEvent())) {
            return true;
        }

        int sendThreshold = config.getSendThreshold();
        return EventLogStore.getCount(sdkContext.getApplicationContext()) >= sendThreshold;
    }

}
