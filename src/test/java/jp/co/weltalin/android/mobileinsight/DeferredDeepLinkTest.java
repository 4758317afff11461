/*
 * Starts the SDK with an open URL carrying a track id and expects the server's deferred answer to
 * reach the deep-link and attribution listeners exactly once each. Delivering the same answer
 * again through the event send controller must not call either listener a second time.
 */
package jp.co.weltalin.android.mobileinsight;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import jp.co.weltalin.android.mobileinsight.engine.event.AttributionParser;
import jp.co.weltalin.android.mobileinsight.tracking.EventSendController;

@RunWith(RobolectricTestRunner.class)
public class DeferredDeepLinkTest {

    @Test
    public void serverAnswerReachesTheListenersOnce() throws Exception {
        final List<Uri> links = new ArrayList<>();
        final List<MIAttribution> attributions = new ArrayList<>();
        MobileInsight.setDeepLinkListener(links::add);
        MobileInsight.setAttributionListener(attributions::add);
        MobileInsight.setOpenUrl(Uri.parse("gudetamaquest://open?ymi_trackid=trk-spring-egg"));
        // Both listeners and the open URL are in place before the SDK starts.
        StandIn.startGame("1001", "gq-secret-1001");

        StandIn.await("both listeners", () -> links.size() == 1 && attributions.size() == 1);
        assertEquals("gudetamaquest://reward?item=golden_egg", links.get(0).toString());
        assertEquals(Integer.valueOf(340), attributions.get(0).getCampaignId());
        assertEquals("Banner A", attributions.get(0).getAdGroupName());

        // the same answer again, handed on as EventPoster hands on a response
        JSONObject answer = new JSONObject("{\"deferrer_link\":\"gudetamaquest://reward?item=golden_egg\","
                + "\"attribution\":{\"network_id\":12,\"network_name\":\"Sample Ad Network\",\"campaign_id\":340,"
                + "\"campaign_name\":\"Spring Egg Hunt\",\"adgroup_id\":5601,\"adgroup_name\":\"Banner A\"}}");
        // The controller is read by reflection from the running service's eventSendController
        // field.
        EventSendController sender = ReflectionHelpers.getField(MobileInsightController.getInstance().getService(), "eventSendController");
        sender.onDeeplinkReceived(Uri.parse(AttributionParser.getDeeplink(answer)));
        sender.onAttributionReceived(AttributionParser.parseAttribution(answer));
        // Lets main-looper work from the repeated delivery run before the counts are checked.
        StandIn.await("main looper idle", () -> true);
        // Still one call each, so the repeated answer is ignored.
        assertEquals(1, links.size());
        assertEquals(1, attributions.size());
    }
}
