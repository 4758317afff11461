package jp.co.weltalin.android.mobileinsight.example;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.weltalin.android.mobileinsight.MICurrency;
import jp.co.weltalin.android.mobileinsight.MobileInsight;
import jp.co.weltalin.android.mobileinsight.StandIn;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIEventItems;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIPurchaseEvent;

/**
 * The game's part, played under Robolectric: starts the SDK as the game does, against the stand-in
 * server (started when it isn't answering), and prints what the server received and what the
 * listeners got. Run with: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        // Started first so the server is up before the SDK is initialised.
        StandIn.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        // Counts listener calls; the wait below expects exactly two, one from each listener.
        final AtomicInteger heard = new AtomicInteger();

        MobileInsight.setDebug(true);
        // Both listeners are registered before init, so they are in place when the SDK starts.
        MobileInsight.setDeepLinkListener(uri -> {
            System.out.println("DeepLinkListener: " + uri);
            heard.incrementAndGet();
        });
        MobileInsight.setAttributionListener(attribution -> {
            System.out.println("AttributionListener: network " + attribution.getNetworkId() + " " + attribution.getNetworkName()
                    + ", campaign " + attribution.getCampaignId() + " " + attribution.getCampaignName()
                    + ", ad group " + attribution.getAdGroupId() + " " + attribution.getAdGroupName());
            heard.incrementAndGet();
        });
        // "sandbox" picks the environment that Endpoints maps to its own base URL.
        MobileInsight.init(app, "1001", "gq-secret-1001", "sandbox");
        StandIn.drainSdk();

        // the game's activity was opened by a tracked link: onCreate hands its URI on, then it resumes
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create();
        MobileInsight.setOpenUrl(Uri.parse("gudetamaquest://open?ymi_trackid=trk-spring-egg"));
        activity.start().resume();
        // A hard-currency purchase of two items: one golden_egg at 480.0 and three rice_ball at
        // 120.0.
        MobileInsight.addEvent(new MIPurchaseEvent(MICurrency.hard("JPY"), Arrays.asList(
                new MIEventItems("golden_egg", 480.0, 1), new MIEventItems("rice_ball", 120.0, 3))));

        // Each name must reach the server before the listeners are checked.
        for (String name : new String[] {"session_start", "deeplink_open", "purchase"}) {
            StandIn.awaitReceived(name);
        }
        StandIn.await("the listeners", () -> heard.get() == 2);
        // Prints every request the server recorded under StandIn.uuid().
        for (JSONObject line : StandIn.received(StandIn.uuid())) {
            System.out.println("server received on " + line.getString("path") + ": " + line.getJSONObject("event"));
        }
        activity.pause().stop();
    }
}
