/*
 * Sends the stored event logs to the tracker server as one gzip-compressed, signed POST, then
 * clears the state that was sent. post either runs the send directly or, when InstanceHolder has
 * no instance yet, wraps it in a DeferredTask handed to AsyncUtil. Every send runs under the
 * shared LOCK in a fixed order: build the payload, compress it, build the headers and digest,
 * post, then record the post time, remove the sent logs and clear the log and launch state. A
 * parsed response can carry a deep link and an attribution, and both go to the registered
 * Listener.
 */
package jp.co.weltalin.android.mobileinsight.engine.event;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;

import jp.co.weltalin.android.mobileinsight.MIAttribution;
import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.engine.prefs.ClientStorage;
import jp.co.weltalin.android.mobileinsight.util.AsyncUtil;
import jp.co.weltalin.android.mobileinsight.util.DeviceUtil;
import jp.co.weltalin.android.mobileinsight.util.DigestUtil;
import jp.co.weltalin.android.mobileinsight.util.GzipUtil;
import jp.co.weltalin.android.mobileinsight.util.InstanceHolder;
import jp.co.weltalin.android.mobileinsight.util.JsonUtil;
import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.TimeUtil;
import jp.co.weltalin.android.mobileinsight.util.http.HttpClient;
import jp.co.weltalin.android.mobileinsight.util.http.HttpException;
import jp.co.weltalin.android.mobileinsight.util.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPoster {

    public static final Object LOCK = new Object();

    /**
     * Receives the optional results of a successful post. Both callbacks run on the thread that
     * performed the send, while LOCK is still held.
     */
    public interface Listener {
        void onDeeplinkReceived(Uri uri);
        void onAttributionReceived(MIAttribution attribution);
    }

    /**
     * When null, the response body is still parsed, so a malformed body still fails the send, but
     * no callback is made.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * When InstanceHolder has no instance yet, the send is wrapped in a DeferredTask and handed to
     * AsyncUtil instead of running now. Otherwise it runs on the calling thread before post
     * returns.
     */
    public void post(
            final Context context, final String appId, final String secretKey) {
        Logger.debug("trying to post event data");
        if (InstanceHolder.getInstance() == null) {
            AsyncUtil.postTask(new DeferredTask(context, new Runnable() {
                @Override
                public void run() {
                    postSafely(context, appId, secretKey);
                }
            }));
        } else {
            postSafely(context, appId, secretKey);
        }

    }

    /**
     * The static LOCK allows only one send at a time across all instances, so the same stored logs
     * are not read and removed twice at once; the deep-link task stores under it too. Send
     * failures are logged and never rethrown to the caller.
     */
    private void postSafely(Context context, String appId, String secretKey) {
        synchronized (LOCK) {
            try {
                sendEvent(context, appId, secretKey);
            } catch (MobileInsightException e) {
                Logger.warn("Failed to send EventLog.", e);
            }
        }
    }

    private void sendEvent(
            Context context, String appId, String secretKey) throws MobileInsightException {
            // An empty log store ends the call before any network work, so no post time is
            // recorded and no state is cleared.
            if (EventLogStore.isLogEmpty(context)) {
                Logger.debug("Skip sending log data.");
                return;
            }

            Logger.info("sending post event");

            // The same string is parsed again after the post and passed to
            // EventLogStore.removeLogs, so removal is based on what went into this payload.
            String logsString = EventLogStore.getLogString(context);
            // Build and compress the payload
            JSONObject payload = PayloadBuilder.createPayload(context, appId);
            PayloadBuilder.addEvents(payload, logsString);
            Logger.debug("Sending Data: " + JsonUtil.toPrettyString(payload));
            byte[] requestBody;

            try {
                requestBody = GzipUtil.compress(payload.toString());
            } catch (IOException e) {
                throw new MobileInsightException("Failed to compress log", e);
            }

            // Build request URL
            LaunchInfo launchInfo = TrackerRequest.parseLaunchInfo(payload);
            String url = launchInfo.getUrl();

            // Set header parameters
            TrackerParams params = new TrackerParams();
            params.setAppId(appId);
            params.setFirstLaunch(launchInfo.isFirstLaunch());
            params.setDeviceId(DeviceUtil.getDeviceId());
            params.setUnixTime(String.valueOf(TimeUtil.now()));
            params.setUserAgent(DeviceUtil.getUserAgent());
            params.setSdkVersion("3.8.4");

            // Build headers
            HashMap<String, String> headers = TrackerRequest.buildHeaders(params);

            // Create Digest
            try {
                DigestUtil.createDigest(secretKey, headers, requestBody);
            } catch (IOException e) {
                throw new MobileInsightException("Create digest error" + url, e);
            }

            // POST request
            HttpResponse res;
            // Any failure up to and including this request throws before the success steps below,
            // so the stored logs, the log state and the launch state are kept for a later send.
            try {
                res = HttpClient.post(url, requestBody, headers);
            } catch (HttpException e) {
                throw new MobileInsightException(e.getMessage(), e);
            }

            // Save last sent time
            ClientStorage.setLastPostTime(context, TimeUtil.now());

            // Remove logs from cache
            JSONArray logs = null;
            // If the saved string cannot be parsed, logs stays null and is still passed to
            // removeLogs.
            try {
                logs = new JSONArray(logsString);
            } catch (JSONException e) {
                Logger.error("Failed to create JSON array");
                e.printStackTrace();
            }
            EventLogStore.removeLogs(context, logs);

            // Clear the log state
            ClientStorage.clearLogState(context);

            // Clear the launch state
            JSONObject sentIdentifier = payload.optJSONObject("meta").optJSONObject("identifier");
            // The track id and gclid passed to clearLaunchState are taken from meta.identifier of
            // the payload that was sent.
            ClientStorage.clearLaunchState(context, sentIdentifier.optString("ymi_trackid"), sentIdentifier.optString("gclid"));

            // call onReceivedMobileInsightDeeplink
            String responseBody = res.getBody();
            if (!TextUtils.isEmpty(responseBody)) {
                try {
                    JSONObject resObj = new JSONObject(responseBody);
                    if (resObj != null) {
                        Logger.debug("event post response body: " + resObj);
                        if (listener != null) {
                            // The deep link is delivered before the attribution, and each is
                            // delivered only when present in the response.
                            String deeplink = AttributionParser.getDeeplink(resObj);
                            if (deeplink != null) {
                                Logger.debug("call onReceivedMobileInsightDeeplink");
                                listener.onDeeplinkReceived(Uri.parse(deeplink));
                            }
                            MIAttribution attribution = AttributionParser.parseAttribution(resObj);
                            if (attribution != null) {
                                Logger.debug("call onReceivedMobileAttribution");
                                listener.onAttributionReceived(attribution);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // This throws after the logs have already been removed and the state cleared,
                    // so a bad response body fails the call without the events staying in the
                    // store.
                    throw new MobileInsightException("Failed to parse JSON : " + responseBody, e);
                }
            } else {
                Logger.debug("ResponseBody is nothing");
            }

            Logger.info("event POST success");
    }
}
