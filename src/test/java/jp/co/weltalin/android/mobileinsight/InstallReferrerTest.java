package jp.co.weltalin.android.mobileinsight;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.mobileinsight.engine.prefs.ClientStorage;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    @Test
    public void referrerBroadcastIsStoredAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.startGame("1001", "gq-secret-1001");
        StandIn.awaitReceived("session_start");

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=spring_campaign"));
        JSONObject referrer = StandIn.awaitReceived("referrer");
        assertEquals("utm_source=spring_campaign", ClientStorage.getReferrer(app));
        assertEquals("utm_source=spring_campaign", referrer.getJSONObject("identifier").getString("install_referer"));
    }
}
