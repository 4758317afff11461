/*
 * Holds the values for an event request, set one by one through setters. The OS version and OS
 * type are not stored; they are computed on each call.
 */
package jp.co.weltalin.android.mobileinsight.engine.event;

import jp.co.weltalin.android.mobileinsight.util.DeviceUtil;

/**
 * The values that go into an event request's headers.
 */
public class TrackerParams {

    private String appId;
    /**
     * False until setFirstLaunch is called, since no constructor sets it.
     */
    private boolean firstLaunch;
    private String deviceId;
    /**
     * Kept as text rather than as a number, so whatever format the caller passes is what is read
     * back.
     */
    private String unixTime;
    private String userAgent;
    private String sdkVersion;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUnixTime() {
        return unixTime;
    }

    public void setUnixTime(String unixTime) {
        this.unixTime = unixTime;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * Not backed by a field: it is read from the running device on each call, so there is nothing
     * to set.
     */
    public String getOsVersion() {
        return DeviceUtil.getOsVersion();
    }

    /**
     * 2 is Android, as the payload's "os".
     */
    public String getOsType() {
        return "2";
    }
}
