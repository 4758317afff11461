package jp.co.weltalin.android.mobileinsight.engine.config;

/**
 * The remote configuration of the SDK.
 */
public class Config {

    /**
     * All fields are final: a changed config means a new Config instance.
     */
    private final String loaderId;
    private final int trackingMode;
    private final boolean sendTimerEnabled;
    private final int sendInterval;
    private final int sendThreshold;
    private final boolean enabled;
    private final String url;
    private final int requiredLaunchCount;
    private final boolean installReferrerEnabled;

    /**
     * Argument order must match the reads in ConfigCache.load and the writes in store; four ints
     * and three booleans sit among them, so a swap still compiles.
     */
    public Config(String loaderId, int trackingMode, boolean sendTimerEnabled, int sendInterval,
                  int sendThreshold, boolean enabled, String url, int requiredLaunchCount,
                  boolean installReferrerEnabled) {
        this.loaderId = loaderId;
        this.trackingMode = trackingMode;
        this.sendTimerEnabled = sendTimerEnabled;
        this.sendInterval = sendInterval;
        this.sendThreshold = sendThreshold;
        this.enabled = enabled;
        this.url = url;
        this.requiredLaunchCount = requiredLaunchCount;
        this.installReferrerEnabled = installReferrerEnabled;
    }

    /**
     * The first-session beacon URL.
     */
    public String getLoaderId() {
        return loaderId;
    }

    /**
     * The number of recent default events sent with each event.
     */
    public int getTrackingMode() {
        return trackingMode;
    }

    public boolean isSendTimerEnabled() {
        return sendTimerEnabled;
    }

    /**
     * Seconds between timed sends.
     */
    public int getSendInterval() {
        return sendInterval;
    }

    /**
     * The stored log count that triggers a send.
     */
    public int getSendThreshold() {
        return sendThreshold;
    }

    /**
     * Whether the browser opener may open its URL.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The browser opener's URL; stored as the open-browser URL.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Stored as the open-browser start value.
     */
    public int getRequiredLaunchCount() {
        return requiredLaunchCount;
    }

    /**
     * Stored as the UseReferrer setting.
     */
    public boolean isInstallReferrerEnabled() {
        return installReferrerEnabled;
    }
}
