/*
 * Keeps one Config both in memory and in ConfigStore, together with the time it was made, so
 * callers can tell when it is stale. store writes every field and a timestamp to ConfigStore and
 * then keeps the config. load rebuilds a Config and its timestamp from ConfigStore. needsReload
 * compares the config's age with MAX_AGE. Every member except getInstance is synchronized on the
 * single instance, so the config and its timestamp are read and written together.
 */
package jp.co.weltalin.android.mobileinsight.engine.config;

import android.content.Context;

import jp.co.weltalin.android.mobileinsight.engine.prefs.ConfigStore;
import jp.co.weltalin.android.mobileinsight.util.TimeUtil;

/**
 * Keeps the last loaded config in memory and in ConfigStore.
 */
public class ConfigCache {

    /**
     * Seconds a stored config stays fresh.
     */
    public static final long MAX_AGE = 24 * 60 * 60;

    /**
     * Created when the class loads; all callers share this one cache.
     */
    private static final ConfigCache instance = new ConfigCache();

    /**
     * Null until store or load first runs, so getConfig can return null before then.
     */
    private Config config;
    /**
     * In TimeUtil.now() units, the same units as MAX_AGE; set by store, or restored by load.
     */
    private long createdAt;

    public static ConfigCache getInstance() {
        return instance;
    }

    public synchronized Config getConfig() {
        return config;
    }

    public synchronized boolean needsReload() {
        // For example, with createdAt 1000 and now 87400 the age is 86400, equal to MAX_AGE, so a
        // reload is due; at now 87399 it is not.
        return config == null || TimeUtil.now() - createdAt >= MAX_AGE;
    }

    /**
     * Each Config field is written to its own ConfigStore entry, so load can rebuild the Config
     * field by field.
     */
    public synchronized void store(Context context, Config config) {
        ConfigStore.FpSettings.FpUrl.setFpUrl(context, config.getLoaderId());
        ConfigStore.EventStats.RecentEventNum.setRecentEventNum(context, config.getTrackingMode());
        ConfigStore.EventSettings.SendSettings.SendEventTimer.setUseSendEventTimer(context, config.isSendTimerEnabled());
        ConfigStore.EventSettings.SendSettings.SendInterval.setSendInterval(context, config.getSendInterval());
        ConfigStore.EventSettings.StoredEventThreshold.setStoredEventThreshold(context, config.getSendThreshold());
        ConfigStore.BrowserSettings.BrowserFlag.setOpenBrowserFlag(context, config.isEnabled());
        ConfigStore.BrowserSettings.BrowserUrl.setOpenBrowserUrl(context, config.getUrl());
        ConfigStore.BrowserSettings.BrowserStart.setOpenBrowserStart(context, config.getRequiredLaunchCount());
        ConfigStore.ReferrerSettings.UseReferrer.setUseReferrer(context, config.isInstallReferrerEnabled());
        // Taken once and used for both the in-memory and stored timestamp, so a later load
        // restores the same age.
        createdAt = TimeUtil.now();
        ConfigStore.CreationTimeStamp.setCreationTimeStamp(context, createdAt);
        // Keeps the given object itself, not a copy.
        this.config = config;
    }

    /**
     * Reads the stored config, or the stored defaults when none was stored, and keeps it.
     */
    public synchronized Config load(Context context) {
        // The arguments must follow Config's constructor order: four int values and three boolean
        // values sit next to same-typed neighbours, so a swap would still compile.
        config = new Config(
                ConfigStore.FpSettings.FpUrl.getFpUrl(context),
                ConfigStore.EventStats.RecentEventNum.getRecentEventNum(context),
                ConfigStore.EventSettings.SendSettings.SendEventTimer.getUseSendEventTimer(context),
                ConfigStore.EventSettings.SendSettings.SendInterval.getSendInterval(context),
                ConfigStore.EventSettings.StoredEventThreshold.getStoredEventThreshold(context),
                ConfigStore.BrowserSettings.BrowserFlag.getOpenBrowserFlag(context),
                ConfigStore.BrowserSettings.BrowserUrl.getOpenBrowserUrl(context),
                ConfigStore.BrowserSettings.BrowserStart.getOpenBrowserStart(context),
                ConfigStore.ReferrerSettings.UseReferrer.getUseReferrer(context));
        // Restored from the store rather than set to now, so a config saved long ago still counts
        // as stale in needsReload.
        createdAt = ConfigStore.CreationTimeStamp.getCreationTimeStamp(context);
        return config;
    }
}
