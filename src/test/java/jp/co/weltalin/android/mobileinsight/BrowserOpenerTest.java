/*
 * Covers the launch-count rule for opening a promotional URL in the browser. Each open with the
 * feature on counts a launch. The launch that reaches the required count starts a VIEW intent and
 * leaves -2 as an opened marker. A later open turns -2 into -1 and opens nothing, and with the
 * feature off the count stays 0.
 */
package jp.co.weltalin.android.mobileinsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.mobileinsight.engine.config.Config;
import jp.co.weltalin.android.mobileinsight.engine.prefs.ClientStorage;
import jp.co.weltalin.android.mobileinsight.tracking.BrowserOpener;

@RunWith(RobolectricTestRunner.class)
public class BrowserOpenerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The sixth to eighth Config arguments carry the open flag, the URL prefix and the required
     * launch count; the rest stay fixed. Each call builds a new opener, so state carries over only
     * through ClientStorage.
     */
    private void open(boolean enabled, int requiredLaunchCount) throws Exception {
        Config config = new Config("", 5, false, 0, 100, enabled, "https://promo.example/open?a=", requiredLaunchCount, true);
        new BrowserOpener(app, config, "gq-secret-1002").open(null);
    }

    @Test
    public void launchesCountUpUntilTheRequiredOneOpens() throws Exception {
        open(true, 3);
        open(true, 3);
        // Two launches below the required 3 only count up.
        assertEquals(2, ClientStorage.getLaunchCount(app));
        assertNull(shadowOf(app).getNextStartedActivity());
        open(true, 3);
        final Intent[] started = new Intent[1];
        // The intent may arrive after open returns, so it is waited for and kept for the checks
        // below.
        StandIn.await("browser intent", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        // After opening, the stored count becomes the -2 marker.
        StandIn.await("opened marker", () -> ClientStorage.getLaunchCount(app) == -2);
    }

    @Test
    public void openedMarkerTurnsIntoMinusOneAndNothingOpensAgain() throws Exception {
        ClientStorage.setTimestamp(app, 1000L);
        ClientStorage.setLaunchCount(app, -2);
        // Even with the feature on, an open after the marker only moves it to -1.
        open(true, 0);
        assertEquals(-1, ClientStorage.getLaunchCount(app));
        StandIn.await("main looper idle", () -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void flagOffOpensNothing() throws Exception {
        // With the flag off, nothing is counted or opened.
        open(false, 0);
        StandIn.await("main looper idle", () -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, ClientStorage.getLaunchCount(app));
    }
}
