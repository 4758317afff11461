/*
 * Reloads the remote configuration on a background thread and reports the outcome through a
 * Callback. checkAndReload first reuses the cached config when no reload is needed, then sets a
 * loading flag under a static lock so that each loader runs only one load at a time. loadConfig
 * fetches, parses and caches the config, then clears that flag at the end. Cancelled outcomes are
 * reported on the calling thread and load outcomes on the background thread.
 */
package jp.co.weltalin.android.mobileinsight.tracking;

import android.support.annotation.Nullable;

import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.engine.AppConfig;
import jp.co.weltalin.android.mobileinsight.engine.config.Config;
import jp.co.weltalin.android.mobileinsight.engine.config.ConfigCache;
import jp.co.weltalin.android.mobileinsight.engine.config.ConfigFetcher;
import jp.co.weltalin.android.mobileinsight.engine.config.ConfigParser;
import jp.co.weltalin.android.mobileinsight.util.AsyncUtil;
import jp.co.weltalin.android.mobileinsight.util.JsonUtil;
import jp.co.weltalin.android.mobileinsight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {
    /**
     * Static and shared by every loader, while the loading flag it guards belongs to each
     * instance.
     */
    private static final Object lock = new Object();
    private boolean loading;

    private AppConfig sdkContext;
    private ConfigFetcher configFetcher;

    public ConfigLoader(AppConfig sdkContext) {
        this.sdkContext = sdkContext;
        this.configFetcher = new ConfigFetcher(this.sdkContext);
    }

    public void checkAndReload(final Callback callback) {
        Logger.info("asyncCheckAndReloadData");

        // The reuse check runs before the lock is taken, so a caller gets CANCELLED_ON_REUSE with
        // the cached config without waiting on a load in progress.
        if (!ConfigCache.getInstance().needsReload()) {
            Logger.info("asyncCheckAndReloadData cancel: reuse data");
            callback.onResult(Callback.LoadResult.CANCELLED_ON_REUSE, ConfigCache.getInstance().getConfig());
            return;
        }

        synchronized (lock) {
            if (loading) {
                Logger.info("asyncCheckAndReloadData cancel: is loading");
                callback.onResult(Callback.LoadResult.CANCELLED_ON_OTHER_LOADING, null);
                return;
            }
            // Set under the lock here and cleared only at the end of loadConfig.
            loading = true;
        }

        AsyncUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                Config config = loadConfig();
                if (config == null) {
                    callback.onResult(Callback.LoadResult.LOAD_FAILED, null);
                } else {
                    callback.onResult(Callback.LoadResult.LOAD_SUCCESS, config);
                }
            }
        });

        // Logged as soon as the task is handed off, not when the load finishes.
        Logger.info("asyncCheckAndReloadData finished");
    }

    /**
     * Always clears the loading flag; any exception while fetching or parsing counts as a failed
     * load.
     */
    protected Config loadConfig() {
        Logger.debug("Loading config");
        Config config = null;

        try {
            JSONObject json = fetchConfigJson();
            if (json != null) {
                config = ConfigParser.parse(json);
                // The cache is written only after the JSON parses; a fetch that gives null leaves
                // the cache untouched and returns null.
                ConfigCache.getInstance().store(sdkContext.getApplicationContext(), config);
                Logger.info("Loading config: new config loaded");
            }
        } catch (MobileInsightException e) {
            Logger.debug("Failed to load configuration.", e);
        } catch (JSONException e) {
            Logger.debug("Failed to parse configuration JSON.", e);
        } catch (RuntimeException e) {
            Logger.debug("Failed to load configuration.", e);
        }

        synchronized (lock) {
            loading = false;
        }
        Logger.info("Loading config finished");
        return config;
    }

    /**
     * Returns null when the fetcher gives null; exceptions from fetch pass on to loadConfig, which
     * catches them.
     */
    @Nullable
    protected JSONObject fetchConfigJson() throws MobileInsightException {
        JSONObject json = configFetcher.fetch();
        if (json == null) {
            Logger.warn("Failed to get configuration JSON");
            return null;
        }

        Logger.info("Configuration JSON: " + JsonUtil.toPrettyString(json));
        return json;
    }

    /**
     * config holds the cache's config for CANCELLED_ON_REUSE, the new config for LOAD_SUCCESS, and
     * null for LOAD_FAILED and CANCELLED_ON_OTHER_LOADING.
     */
    public interface Callback {
        enum LoadResult {
            LOAD_SUCCESS, LOAD_FAILED, CANCELLED_ON_OTHER_LOADING, CANCELLED_ON_REUSE
        }

        void onResult(LoadResult result, Config config);
    }
}
