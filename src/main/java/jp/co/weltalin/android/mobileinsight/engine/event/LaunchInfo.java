package jp.co.weltalin.android.mobileinsight.engine.event;

/**
 * Where a payload is posted, and whether it reports the first launch.
 */
public class LaunchInfo {

    /**
     * The URL is null and firstLaunch is false until they are set.
     */
    private String url;
    private boolean firstLaunch;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }
}
