/*
 * Pins the validation and parsing rules for events. These cover required currency and items on
 * paid events, the 255-character and ten-item limits, and price checks. They also cover how the
 * bridge factory turns page JSON into events and filters custom values, the clamped size of the
 * recent-event id list, the 150-entry cap and removal by id of the stored event log, and which
 * launch events go to the fixed endpoint with a first-launch header.
 */
package jp.co.weltalin.android.mobileinsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.mobileinsight.defaultevent.DefaultEventAccessor;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIAddCartEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MICustomEvent1;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIDefaultEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIEventItems;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIPurchaseEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIReservationEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MISearchEvent;
import jp.co.weltalin.android.mobileinsight.engine.AppConfig;
import jp.co.weltalin.android.mobileinsight.engine.bootstrap.Endpoints;
import jp.co.weltalin.android.mobileinsight.engine.event.EventLogStore;
import jp.co.weltalin.android.mobileinsight.engine.event.EventValidator;
import jp.co.weltalin.android.mobileinsight.engine.event.LaunchInfo;
import jp.co.weltalin.android.mobileinsight.engine.event.RecentEventLog;
import jp.co.weltalin.android.mobileinsight.engine.event.TrackerParams;
import jp.co.weltalin.android.mobileinsight.engine.event.TrackerRequest;
import jp.co.weltalin.android.mobileinsight.event.DefaultEvent;
import jp.co.weltalin.android.mobileinsight.event.SystemEvent;
import jp.co.weltalin.android.mobileinsight.jsbridge.DefaultEventFactory;
import jp.co.weltalin.android.mobileinsight.jsbridge.EventJsonParser;

@RunWith(RobolectricTestRunner.class)
public class EventRulesTest {

    /**
     * A hard currency with code JPY, used wherever a valid currency is needed.
     */
    private static final MICurrency YEN = MICurrency.hard("JPY");
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setApplication(app);
    }

    /**
     * Validation runs on the wrapped internal event, so the public event is unwrapped first.
     */
    private static boolean valid(MIDefaultEvent<?> event) {
        return EventValidator.validate(DefaultEventAccessor.unwrap(event));
    }

    /**
     * Holds count references to one shared item, copied into an ArrayList so the list can be
     * changed; items(11, 100) gives eleven entries priced 100.
     */
    private static List<MIEventItems> items(int count, double price) {
        return new ArrayList<>(Collections.nCopies(count, new MIEventItems("egg", price, 1)));
    }

    @Test
    public void paidEventsNeedCurrencyAndItems() {
        // A missing currency or an empty item list makes a paid event invalid; an add-to-cart
        // event with neither passes.
        assertFalse(valid(new MIPurchaseEvent(null, items(1, 100))));
        assertFalse(valid(new MIReservationEvent(YEN, new ArrayList<MIEventItems>())));
        assertTrue(valid(new MIReservationEvent(YEN, items(1, 100))));
        assertTrue(valid(new MIAddCartEvent()));
    }

    @Test
    public void textOver255AndMoreThanTenItemsAreRejected() {
        // 255 NUL characters replaced by 'a' give exactly 255 characters, the longest query
        // accepted; one more is rejected.
        String text = new String(new char[255]).replace('\0', 'a');
        assertTrue(valid(new MISearchEvent().setQuery(text)));
        assertFalse(valid(new MISearchEvent().setQuery(text + "a")));
        // Ten items pass and eleven fail.
        assertTrue(valid(new MIAddCartEvent().addItem(items(10, 100))));
        assertFalse(valid(new MIAddCartEvent().addItem(items(11, 100))));
    }

    @Test
    public void negativeNanAndInfinitePricesAreRejected() {
        assertFalse(valid(new MIPurchaseEvent(YEN, items(1, -1))));
        assertFalse(valid(new MIPurchaseEvent(YEN, items(1, Double.NaN))));
        assertFalse(valid(new MIPurchaseEvent(YEN, items(1, Double.POSITIVE_INFINITY))));
        // Zero is an accepted price; negatives, NaN and infinity fail.
        assertTrue(valid(new MIPurchaseEvent(YEN, items(1, 0))));
    }

    private static DefaultEvent fromJs(String json) throws Exception {
        // The factory gives null for rejected input, and the helper passes that null through
        // instead of unwrapping it.
        MIDefaultEvent<?> event = DefaultEventFactory.create(new EventJsonParser(new JSONObject(json)));
        return event == null ? null : DefaultEventAccessor.unwrap(event);
    }

    @Test
    public void factoryRejectsUnknownOrMissingNamesAndUnpaidPurchases() throws Exception {
        // Rejected inputs: an unknown name, no name, a purchase with neither currency nor items, a
        // reservation with only an order id, and custom2 given a customValues list.
        assertNull(fromJs("{\"name\":\"dance\"}"));
        assertNull(fromJs("{\"method\":\"line\"}"));
        assertNull(fromJs("{\"name\":\"purchase\"}"));
        assertNull(fromJs("{\"name\":\"reservation\",\"orderID\":\"r-1\"}"));
        assertNull(fromJs("{\"name\":\"custom2\",\"customValues\":[\"a\",\"b\"]}"));
        // Currency name "jpy" comes out upper-cased as "JPY", and one item entry yields one item.
        DefaultEvent purchase = fromJs("{\"name\":\"purchase\",\"currency\":{\"name\":\"jpy\",\"is_soft\":false},"
                + "\"items\":[{\"id\":\"egg\",\"price\":120.5,\"quantity\":2}]}");
        assertEquals("JPY", purchase.getParams().get("currency"));
        assertEquals(1, ((List<?>) purchase.getParams().get("items")).size());
    }

    @Test
    public void customValuesAndCustomParamsKeepOnlyStringsAndLists() throws Exception {
        // A null in customValues leaves its key out (index 1, so no key2), while later entries
        // keep their position (index 3 becomes key4). In custom, strings stay and list elements
        // become strings with nulls dropped (1 becomes "1"). The number, boolean and object
        // entries are discarded, leaving two keys.
        DefaultEvent custom = fromJs("{\"name\":\"custom1\",\"customValues\":[\"a\",null,\"c\",\"d\"],"
                + "\"custom\":{\"s\":\"x\",\"l\":[1,null,\"y\"],\"n\":3,\"b\":true,\"o\":{}}}");
        assertEquals("a", custom.getParams().get("key1"));
        assertFalse(custom.getParams().containsKey("key2"));
        assertEquals("d", custom.getParams().get("key4"));
        DefaultEvent.DefaultEventParams.CustomParams params =
                (DefaultEvent.DefaultEventParams.CustomParams) custom.getParams().get("custom");
        assertEquals("x", params.get("s"));
        assertEquals(Arrays.asList("1", "y"), params.get("l"));
        assertEquals(2, params.size());
        // An empty-string custom value leaves no custom map at all.
        assertNull(DefaultEventAccessor.unwrap(new MICustomEvent1().setCustomParam("k", "")).getParams().get("custom"));
    }

    @Test
    public void recentEventLogClampsItsCapacityAndKeepsTheNewest() throws Exception {
        // -1 is raised to 0 and 11 is lowered to MAX_CAPACITY.
        RecentEventLog.setCapacity(-1);
        assertEquals(0, RecentEventLog.capacity);
        RecentEventLog.setCapacity(11);
        assertEquals(RecentEventLog.MAX_CAPACITY, RecentEventLog.capacity);
        RecentEventLog.setCapacity(3);
        // Five ids through a capacity of 3 keep the newest three in the order added.
        for (int id = 1; id <= 5; id++) {
            RecentEventLog.addRecentEvent(app, id);
        }
        assertEquals("[3,4,5]", RecentEventLog.loadEventLog(app).toString());
    }

    @Test
    public void eventLogStoreDropsTheOldestPast150AndRemovesById() throws Exception {
        // 151 logs pass the cap by one, so the oldest, id 1, goes and the first left is id 2.
        for (int i = 0; i < 151; i++) {
            EventLogStore.addLog(app, new SystemEvent("update"));
        }
        JSONArray logs = EventLogStore.loadLogs(app);
        assertEquals(150, logs.length());
        assertEquals(2, logs.getJSONObject(0).getLong("id"));

        // Removing ids 2 and 151 leaves ids 3 to 150: 148 entries, the last at index 147.
        EventLogStore.removeLogs(app, new JSONArray("[{\"id\":2},{\"id\":151}]"));
        logs = EventLogStore.loadLogs(app);
        assertEquals(148, logs.length());
        assertEquals(3, logs.getJSONObject(0).getLong("id"));
        assertEquals(150, logs.getJSONObject(147).getLong("id"));
    }

    /**
     * Builds a request body with a single event entry of the given name and first flag.
     */
    private static LaunchInfo launch(String event, boolean first) throws Exception {
        return TrackerRequest.parseLaunchInfo(new JSONObject()
                .put("event", new JSONArray().put(new JSONObject().put("event", event).put("first", first))));
    }

    @Test
    public void firstLaunchReferrerAndDeeplinkOpenGoToTheFixedUrl() throws Exception {
        // A plain session_end goes to the ordinary event URL; a first session_start, a referrer
        // and a deeplink_open all go to the fixed one.
        assertEquals(Endpoints.getEventUrl(), launch("session_end", false).getUrl());
        LaunchInfo first = launch("session_start", true);
        assertEquals(Endpoints.getFixedEventUrl(), first.getUrl());
        assertEquals(Endpoints.getFixedEventUrl(), launch("referrer", false).getUrl());
        LaunchInfo open = launch("deeplink_open", false);
        assertEquals(Endpoints.getFixedEventUrl(), open.getUrl());

        // The first-launch header is "1" for the first session start and "0" for the deep-link
        // open, which is not a first launch.
        TrackerParams params = new TrackerParams();
        params.setFirstLaunch(first.isFirstLaunch());
        assertEquals("1", TrackerRequest.buildHeaders(params).get("X-TRACKER-FIRST-LAUNCH"));
        params.setFirstLaunch(open.isFirstLaunch());
        assertEquals("0", TrackerRequest.buildHeaders(params).get("X-TRACKER-FIRST-LAUNCH"));
    }
}
