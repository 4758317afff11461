package jp.co.weltalin.android.mobileinsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.weltalin.android.mobileinsight.engine.config.ConfigCache;
import jp.co.weltalin.android.mobileinsight.engine.prefs.ClientStorage;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void foregroundStartsSessionAndReturnEndsThePreviousOne() throws Exception {
        StandIn.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        MobileInsight.init(app, "1001", "gq-secret-1001", "sandbox");
        StandIn.drainSdk();
        final String uuid = ClientStorage.getTemporaryUuid(app);

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        StandIn.await("session_start", () -> has(uuid, "session_start"));
        JSONObject start = StandIn.received(uuid).get(0).getJSONObject("event");
        assertTrue(start.getBoolean("first"));
        assertEquals(1, ConfigCache.getInstance().getConfig().getSendThreshold());

        activity.pause().stop();
        StandIn.drainSdk();
        final long lastActive = ClientStorage.getSessionTime(app);
        activity.start().resume();
        StandIn.await("session_end", () -> has(uuid, "session_end"));
        List<String> names = StandIn.receivedNames(uuid);
        assertEquals("session_start", names.get(names.size() - 1));
    }

    private static boolean has(String uuid, String name) {
        try {
            return StandIn.receivedNames(uuid).contains(name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
