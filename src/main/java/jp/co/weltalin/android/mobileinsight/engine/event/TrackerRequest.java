/*
 * Derives how and where an upload is sent. `parseLaunchInfo` scans the payload's "event" array to
 * choose between the normal and the fixed first-launch event URL and to set the first-launch flag,
 * and `buildHeaders` turns TrackerParams into the HTTP header map. Both methods are static and
 * keep no state between calls.
 */
package jp.co.weltalin.android.mobileinsight.engine.event;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.engine.bootstrap.Endpoints;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackerRequest {

    /**
     * Event names that send the request to the fixed URL when their "first" key is present, even
     * if it is false.
     */
    private static final List<String> firstLaunchEvents = Arrays.asList("referrer", "deeplink_open");

    /**
     * Starts from the event URL and not-first-launch. Any event with a "first" key that is
     * true, or whose name is "referrer" or "deeplink_open", switches to the fixed first-launch URL.
     * Only a true "first" sets the first-launch flag. A non-empty array with a "first" key but no
     * "event" name throws.
     */
    public static LaunchInfo parseLaunchInfo(JSONObject payload) throws MobileInsightException {
        try {
            // A payload without an "event" array throws here and is rethrown as
            // MobileInsightException.
            JSONArray eventArray = payload.getJSONArray("event");
            JSONObject event = null;
            LaunchInfo launchInfo = new LaunchInfo();

            launchInfo.setUrl(Endpoints.getEventUrl());
            launchInfo.setFirstLaunch(false);
            for (int i = 0; i < eventArray.length(); i++) {
                event = eventArray.getJSONObject(i);
                // Short-circuit order matters: the "event" name is read only when "first" exists
                // and is false. Once the URL is switched no later event switches it back, so for
                // [{"event":"open"}, {"event":"referrer","first":false}] the result is the fixed
                // URL with first launch false.
                if (event.has("first") && (event.getBoolean("first") || firstLaunchEvents.contains(event.getString("event")))) {
                    launchInfo.setUrl(Endpoints.getFixedEventUrl());
                }
                if (event.has("first") && event.getBoolean("first")) {
                    launchInfo.setFirstLaunch(true);
                }
            }

            return launchInfo;
        } catch (JSONException e) {
            throw new MobileInsightException("Failed to parse JSON", e);
        }
    }

    /**
     * The four TrackerParams values after the fixed headers are added only when non-empty, so a
     * null value leaves its header out entirely.
     */
    public static HashMap<String, String> buildHeaders(TrackerParams trackerParams) {
        HashMap<String, String> headers = new HashMap<String, String>();

        // Only declares the encoding; the body itself is not touched here.
        headers.put("Content-Encoding", "gzip");
        headers.put("X-TRACKER-APPID", trackerParams.getAppId());
        headers.put("X-TRACKER-FIRST-LAUNCH", trackerParams.isFirstLaunch() ? "1" : "0");

        String osVersion = trackerParams.getOsVersion();
        if (!TextUtils.isEmpty(osVersion)) {
            headers.put("X-TRACKER-OSVERSION", osVersion);
        }

        String unixTime = trackerParams.getUnixTime();
        if (!TextUtils.isEmpty(unixTime)) {
            headers.put("X-TRACKER-UNIXTIME", unixTime);
        }

        String osType = trackerParams.getOsType();
        if (!TextUtils.isEmpty(osType)) {
            headers.put("X-TRACKER-OS-TYPE", osType);
        }

        String sdkVersion = trackerParams.getSdkVersion();
        if (!TextUtils.isEmpty(sdkVersion)) {
            headers.put("X-TRACKER-SDK-VERSION", sdkVersion);
        }

        return headers;
    }
}
