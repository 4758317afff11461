/*
 * Covers reload bookkeeping of the config loader. A reload requested while another is fetching is
 * refused at once. A fetch that throws reports failure and does not block the next reload.
 * Tracking started for an app the server does not know falls back to the stored config. The first
 * two tests replace the fetch by overriding fetchConfigJson, so they need no network.
 */
package jp.co.weltalin.android.mobileinsight;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.mobileinsight.engine.AppConfig;
import jp.co.weltalin.android.mobileinsight.engine.config.Config;
import jp.co.weltalin.android.mobileinsight.engine.config.ConfigCache;
import jp.co.weltalin.android.mobileinsight.engine.event.RecentEventLog;
import jp.co.weltalin.android.mobileinsight.engine.prefs.ConfigStore;
import jp.co.weltalin.android.mobileinsight.tracking.ConfigLoader;
import jp.co.weltalin.android.mobileinsight.tracking.TrackingController;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    /**
     * The answer returned by the overridden fetches; stored_event_threshold 9 is the value checked
     * after a successful load.
     */
    private static final String CONFIG = "{\"fp_url\":\"\",\"recent_event_num\":4,\"use_send_event_timer\":false,"
            + "\"send_interval\":0,\"stored_event_threshold\":9,\"open_browser_flag\":false,"
            + "\"open_browser_url\":\"\",\"open_browser_start\":0,\"use_referrer\":true}";

    private Application app;
    private AppConfig settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = AppConfig.getInstance();
        settings.setApplication(app);
        settings.setServiceParam("sandbox");
        // Loads the stored config into the shared cache before each test.
        ConfigCache.getInstance().load(app);
    }

    @Test
    public void aSecondLoadWhileOneRunsIsCancelled() throws Exception {
        final CountDownLatch fetching = new CountDownLatch(1);
        final List<ConfigLoader.Callback.LoadResult> results = new ArrayList<>();
        // The override blocks in the fetch until the latch opens, which keeps the first load in
        // progress.
        ConfigLoader loader = new ConfigLoader(settings) {
            @Override
            protected JSONObject fetchConfigJson() {
                try {
                    fetching.await();
                    return new JSONObject(CONFIG);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
        loader.checkAndReload((result, config) -> results.add(result));
        // The refusal is reported before the latch opens, so it is already in results here while
        // the first load is still held on another thread.
        loader.checkAndReload((result, config) -> results.add(result));
        assertEquals(ConfigLoader.Callback.LoadResult.CANCELLED_ON_OTHER_LOADING, results.get(0));
        // Releasing the fetch lets the first load finish; its success lands second, and the cache
        // then reports the threshold 9 from the fetched answer.
        fetching.countDown();
        StandIn.await("first load", () -> results.size() == 2);
        assertEquals(ConfigLoader.Callback.LoadResult.LOAD_SUCCESS, results.get(1));
        assertEquals(9, ConfigCache.getInstance().getConfig().getSendThreshold());
    }

    @Test
    public void aLoadThatThrowsFailsAndTheNextOneRuns() throws Exception {
        final List<ConfigLoader.Callback.LoadResult> results = new ArrayList<>();
        ConfigLoader loader = new ConfigLoader(settings) {
            @Override
            protected JSONObject fetchConfigJson() {
                // Only the first fetch throws, because results is still empty then.
                if (results.isEmpty()) {
                    throw new IllegalStateException("network gone");
                }
                try {
                    return new JSONObject(CONFIG);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
        loader.checkAndReload((result, config) -> results.add(result));
        StandIn.await("failed load", () -> results.size() == 1);
        // Started only after the failure was reported; getting LOAD_SUCCESS rather than a
        // cancellation shows the failed load no longer counts as running.
        loader.checkAndReload((result, config) -> results.add(result));
        StandIn.await("second load", () -> results.size() == 2);
        assertEquals(ConfigLoader.Callback.LoadResult.LOAD_FAILED, results.get(0));
        assertEquals(ConfigLoader.Callback.LoadResult.LOAD_SUCCESS, results.get(1));
    }

    @Test
    public void aFailedLoadFallsBackToTheCachedConfig() throws Exception {
        StandIn.ensureRunning();
        settings.setAppId("9999");
        // The stored config has a recent-event count of 7, unlike the 4 in CONFIG, so the capacity
        // shows which config took effect.
        ConfigCache.getInstance().store(app, new Config("", 7, false, 0, 100, false, "", 0, true));
        ConfigStore.CreationTimeStamp.setCreationTimeStamp(app, 1L);
        ConfigCache.getInstance().load(app);
        TrackingController controller = new TrackingController(settings);
        controller.init();
        // Capacity starts at 1, so reaching 7 can only come from the stored config being applied.
        RecentEventLog.setCapacity(1);

        // the server does not know app 9999
        controller.startTracking();
        StandIn.await("cached tracking mode", () -> RecentEventLog.capacity == 7);
    }
}
