package jp.co.weltalin.android.mobileinsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import jp.co.weltalin.android.mobileinsight.engine.firstsession.FBeaconCallback;
import jp.co.weltalin.android.mobileinsight.engine.firstsession.FBeaconRequester;
import jp.co.weltalin.android.mobileinsight.engine.prefs.ClientStorage;

@RunWith(RobolectricTestRunner.class)
public class FirstSessionBeaconTest {

    private static final String SUCCESS = "yjmobileinsight://yjmobileinsight?fb=spring-1";

    @Test
    public void beaconResultIsStoredAndPendingTasksRunOnSuccessAndFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // app 1003 names a beacon URL; sending starts only once the beacon has answered
        StandIn.startGame("1003", "gq-secret-1003");
        WebView beacon = awaitBeaconWebView();
        assertEquals("https://fp.mit.example/beacon", shadowOf(beacon).getLastLoadedUrl());
        // a redirect through another page goes on loading
        assertFalse(shadowOf(beacon).getWebViewClient().shouldOverrideUrlLoading(beacon, "https://fp.mit.example/next"));
        shadowOf(beacon).getWebViewClient().shouldOverrideUrlLoading(beacon, SUCCESS);
        StandIn.awaitReceived("session_start");
        assertEquals(SUCCESS, ClientStorage.getFBeaconId(app));

        final List<String> failures = new ArrayList<>();
        FBeaconRequester.requestFBeacon(app, "https://fp.mit.example/beacon", new FBeaconCallback() {
            public void onSuccess(String fBeacon) {
            }

            public void onFailure(String message) {
                failures.add(message);
            }
        });
        beacon = awaitBeaconWebView();
        shadowOf(beacon).getWebViewClient().shouldOverrideUrlLoading(beacon, "yjmobileinsight://error?code=1");
        assertEquals(1, failures.size());
    }

    /**
     * The hidden WebView is reached through the beacon's timeout, which waits on the main looper.
     */
    private static WebView awaitBeaconWebView() throws Exception {
        final WebView[] found = new WebView[1];
        StandIn.await("beacon WebView", () -> {
            Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
            for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
                if (message.getCallback() != null && message.getCallback().getClass().getName().contains("FBeaconRequester")) {
                    Object loader = ReflectionHelpers.getField(message.getCallback(), "val$loader");
                    found[0] = ReflectionHelpers.getField(loader, "webView");
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
