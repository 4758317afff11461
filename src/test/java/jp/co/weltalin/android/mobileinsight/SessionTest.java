package jp.co.weltalin.android.mobileinsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.weltalin.android.mobileinsight.engine.config.ConfigCache;
import jp.co.weltalin.android.mobileinsight.engine.prefs.ClientStorage;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void foregroundStartsSessionAndReturnEndsThePreviousOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Activity> activity = StandIn.startGame("1001", "gq-secret-1001");
        JSONObject start = StandIn.awaitReceived("session_start");
        assertTrue(start.getJSONObject("event").getBoolean("first"));
        assertEquals("/v2/event", start.getString("path"));
        // the server's config (threshold 1) replaced the stored default (30)
        assertEquals(1, ConfigCache.getInstance().getConfig().getSendThreshold());

        activity.pause().stop();
        StandIn.drainSdk();
        long lastActive = ClientStorage.getSessionTime(app);
        activity.start().resume();
        JSONObject end = StandIn.awaitReceived("session_end").getJSONObject("event");
        assertEquals(lastActive, end.getLong("time"));
        StandIn.await("second session_start", () -> count("session_start") == 2);
    }

    private static int count(String name) {
        try {
            return Collections.frequency(StandIn.receivedNames(StandIn.uuid()), name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
