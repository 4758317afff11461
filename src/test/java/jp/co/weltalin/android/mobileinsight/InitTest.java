package jp.co.weltalin.android.mobileinsight;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.mobileinsight.tracking.DisabledService;
import jp.co.weltalin.android.mobileinsight.tracking.TrackingController;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void validArgumentsStartTheServiceAndAnEmptyAppIdIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MobileInsight.init(app, "", "gq-secret-1001");
        StandIn.drainSdk();
        assertTrue(MobileInsightController.getInstance().getService() instanceof DisabledService);
        assertNull(StandIn.uuid());

        MobileInsight.init(app, "1001", "gq-secret-1001");
        StandIn.drainSdk();
        assertTrue(MobileInsightController.getInstance().getService() instanceof TrackingController);
        assertNotNull(StandIn.uuid());
    }
}
