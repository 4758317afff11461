package jp.co.weltalin.android.mobileinsight;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.mobileinsight.defaultevent.MIEventItems;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIPurchaseEvent;
import jp.co.weltalin.android.mobileinsight.engine.event.EventLogStore;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Test
    public void purchaseIsStoredWithParamsAndPreviousEventsAndOneWithoutItemsIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // app 1002 keeps default events stored (threshold 100) and remembers 3 recent events
        StandIn.startGame("1002", "gq-secret-1002");
        StandIn.awaitReceived("session_start");
        StandIn.await("sent logs removed", () -> EventLogStore.getCount(app) == 0);

        MICurrency yen = MICurrency.hard("JPY");
        MobileInsight.addEvent(new MIPurchaseEvent(yen, Arrays.asList(new MIEventItems("egg", 120.0, 2), new MIEventItems(80.0, 1))));
        MobileInsight.addEvent(new MIPurchaseEvent(yen, Arrays.asList(new MIEventItems("rice", 300.0, 1))).setNewCustomer(true));
        MobileInsight.addEvent(new MIPurchaseEvent(yen, null));
        StandIn.drainSdk();

        JSONArray logs = EventLogStore.loadLogs(app);
        assertEquals(2, logs.length());
        JSONObject first = logs.getJSONObject(0);
        JSONObject params = first.getJSONObject("default_event_params");
        assertEquals("purchase", first.getString("event"));
        assertEquals("JPY", params.getString("currency"));
        assertEquals(2, params.getJSONArray("items").length());
        assertEquals("egg", params.getJSONArray("items").getJSONObject(0).getString("id"));
        assertEquals(0, first.getJSONArray("previous_event").length());
        JSONObject second = logs.getJSONObject(1);
        assertEquals(1, second.getJSONObject("default_event_params").getInt("nc"));
        assertEquals(first.getInt("default_event_id"), second.getJSONArray("previous_event").getInt(0));
    }
}
