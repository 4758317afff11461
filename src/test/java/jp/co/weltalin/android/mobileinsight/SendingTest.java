package jp.co.weltalin.android.mobileinsight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import jp.co.weltalin.android.mobileinsight.defaultevent.MISearchEvent;
import jp.co.weltalin.android.mobileinsight.engine.AppConfig;
import jp.co.weltalin.android.mobileinsight.engine.event.EventLogStore;
import jp.co.weltalin.android.mobileinsight.engine.event.EventPoster;
import jp.co.weltalin.android.mobileinsight.engine.event.PayloadBuilder;
import jp.co.weltalin.android.mobileinsight.tracking.DispatchTask;

@RunWith(RobolectricTestRunner.class)
public class SendingTest {

    @Test
    public void storedLogsReachTheServerAndStayStoredWhenRefused() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        StandIn.ensureRunning();
        MobileInsight.init(app, "1001", "gq-secret-1001", "sandbox");
        MobileInsight.addEvent(new MISearchEvent().setQuery("golden egg"));
        StandIn.drainSdk();
        assertEquals(1, EventLogStore.getCount(app));

        EventPoster poster = new EventPoster();
        new DispatchTask(AppConfig.getInstance(), poster).run();
        StandIn.awaitReceived("search");
        StandIn.await("sent log removed", () -> EventLogStore.getCount(app) == 0);

        // the server checks the body's digest against the app's secret
        AppConfig.getInstance().setAppSecret("not-the-secret");
        MobileInsight.addEvent(new MISearchEvent().setQuery("rice field"));
        StandIn.drainSdk();
        new DispatchTask(AppConfig.getInstance(), poster).run();
        assertEquals(1, EventLogStore.getCount(app));
        assertEquals(1, StandIn.receivedNames(StandIn.uuid()).size());
    }

    @Test
    public void theActiveNetworkNamesTheConnection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Wi-Fi is active while the mobile network is still up
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertEquals(0, PayloadBuilder.createPayload(app, "1001").getJSONObject("environment").getInt("wifi"));
    }
}
