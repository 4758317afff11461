/*
 * Builds the URLs for the tracking service's load and event calls. The environment-dependent
 * getters add "/load" or "/event" to a base URL chosen from the current Environment setting. The
 * fixed getters return constant URLs whatever the environment is.
 */
package jp.co.weltalin.android.mobileinsight.engine.bootstrap;

import jp.co.weltalin.android.mobileinsight.util.StringUtil;

public class Endpoints {
    public static String getLoadUrl() {
        String baseUrl = getBaseUrl();
        if (StringUtil.isEmpty(baseUrl)) {
            return null;
        }
        return baseUrl + "/load";
    }

    public static String getFixedLoadUrl() {
        return "https://hw.mit.example/v2/load";
    }
    
    public static String getEventUrl() {
        String baseUrl = getBaseUrl();
        if (StringUtil.isEmpty(baseUrl)) {
            return null;
        }
        return baseUrl + "/event";
    }

    public static String getFixedEventUrl() {
        return "https://hw.mit.example/v2/event";
    }

    // base URL for the current environment
    private static String getBaseUrl() {
        String env = Environment.getEnvironment();
        // This default base is kept for ids 1 to 3 (production, test and dev), which reach only
        // the default branch.
        String baseUrl = "https://ev-mit.example/v2";

        // The switch unboxes the Integer from the map, so the current environment name must be a
        // key of Environment.environments. Id 4 (sandbox) picks the plain-http dev host and id 5
        // (yjapp) picks the app host.
        switch (Environment.environments.get(env)) {
            case 4:
                baseUrl = "http://dev-tracking.example/v2/tracking";
                break;
            case 5:
                baseUrl = "https://app-mit.example/v2";
                break;
            default:
                break;
        }
        return baseUrl;
    }
}
