/*
 * Drives the JavaScript bridge end to end. JSON commands posted as a page would post them must
 * reach event logging and user data. A deep link sent before the page names its callback must be
 * held, then loaded into the WebView as a script once the callback arrives.
 */
package jp.co.weltalin.android.mobileinsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.mobileinsight.engine.event.EventLogStore;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void pageCommandsReachTheSdkAndQueuedDeepLinksReachThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the page's activity was in front before init, so no session starts
        Activity activity = StandIn.foreground().get();
        MobileInsight.init(app, "1002", "gq-secret-1002", "sandbox");
        StandIn.drainSdk();
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        MobileInsightBridge bridge = new MobileInsightBridge(webView);

        // The custom object keeps strings and string lists; the number under score is dropped, as
        // asserted below.
        bridge.postMessage("{\"command\":\"sendEvent\",\"params\":{\"name\":\"share\",\"method\":\"line\","
                + "\"custom\":{\"stage\":\"3\",\"friends\":[\"a\",\"b\"],\"score\":10}}}");
        bridge.postMessage("{\"command\":\"setUserProperty\",\"params\":{\"k\":\"customID\",\"v\":\"web-7\"}}");
        // A truncated message must be ignored without throwing or logging an event.
        bridge.postMessage("{\"command\":\"sendEvent\",\"params\":");
        StandIn.drainSdk();
        JSONArray logs = EventLogStore.loadLogs(app);
        // Three messages leave exactly one stored log: setUserProperty changes user data instead,
        // and the broken message adds nothing.
        assertEquals(1, logs.length());
        JSONObject params = logs.getJSONObject(0).getJSONObject("default_event_params");
        assertEquals("line", params.getString("method"));
        assertEquals("3", params.getJSONObject("custom").getString("stage"));
        assertEquals(2, params.getJSONObject("custom").getJSONArray("friends").length());
        assertFalse(params.getJSONObject("custom").has("score"));
        // The k/v pair with k customID sets the user id read back here.
        assertEquals("web-7", MobileInsight.getUserData().getId());

        // No callback has been named yet, so the link must not be loaded.
        bridge.sendDeeplinkToWebView(Uri.parse("gudetamaquest://stage?id=3"));
        StandIn.await("main looper idle", () -> true);
        assertNull(shadowOf(webView).getLastLoadedUrl());
        // Naming the callback releases the queued link.
        bridge.postMessage("{\"command\":\"setDeepLinkCallback\",\"params\":{\"cb\":\"onDeepLink\"}}");
        StandIn.await("deep link loaded", () -> shadowOf(webView).getLastLoadedUrl() != null);
        String script = shadowOf(webView).getLastLoadedUrl();
        // The script calls execommand with base64 JSON inside single quotes. Cutting this prefix
        // and the trailing "');" leaves the payload, which decodes with NO_WRAP to an object whose
        // cmd is the callback name and whose params is the link text.
        String prefix = "javascript:MobileInsight.execommand('";
        assertEquals(prefix, script.substring(0, prefix.length()));
        JSONObject command = new JSONObject(new String(Base64.decode(
                script.substring(prefix.length(), script.length() - "');".length()), Base64.NO_WRAP)));
        assertEquals("onDeepLink", command.getString("cmd"));
        assertEquals("gudetamaquest://stage?id=3", command.getString("params"));
    }
}
