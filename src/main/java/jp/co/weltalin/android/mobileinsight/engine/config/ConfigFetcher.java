/*
 * Fetches the app's remote config as raw JSON. It sends one GET to the load URL from Endpoints,
 * carrying the app id header taken from AppConfig. The body is parsed as a JSON object, and HTTP
 * or parse failures are rethrown as MobileInsightException.
 */
package jp.co.weltalin.android.mobileinsight.engine.config;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.engine.AppConfig;
import jp.co.weltalin.android.mobileinsight.engine.bootstrap.Endpoints;
import jp.co.weltalin.android.mobileinsight.util.http.HttpClient;
import jp.co.weltalin.android.mobileinsight.util.http.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFetcher {

    /**
     * Read at each fetch, so the app id sent is whatever AppConfig holds at that moment.
     */
    private final AppConfig sdkContext;

    public ConfigFetcher(AppConfig sdkContext) {
        this.sdkContext = sdkContext;
    }

    /**
     * Gets the app's config from the load URL; the app is named by the same header as events.
     */
    public JSONObject fetch() throws MobileInsightException {
        String url = Endpoints.getLoadUrl();
        // With no load URL there is nothing to fetch, so the caller gets null rather than an
        // exception.
        if (url == null) {
            return null;
        }
        Map<String, String> headers = new HashMap<String, String>();
        // Sent as given; a null app id, before init has stored one, goes into the map as null.
        headers.put("X-TRACKER-APPID", sdkContext.getAppId());
        try {
            // Returns the parsed JSON as is; turning it into a Config is left to the caller.
            return new JSONObject(HttpClient.get(url, headers).getBody());
        } catch (HttpException e) {
            // The URL goes into the message, and the HttpException stays attached as the cause.
            throw new MobileInsightException("Failed to load config: " + url, e);
        } catch (JSONException e) {
            // Also reached when the body is valid JSON but not an object, such as an array.
            throw new MobileInsightException("Failed to parse config", e);
        }
    }
}
