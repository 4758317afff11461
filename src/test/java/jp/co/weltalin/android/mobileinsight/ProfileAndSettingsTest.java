package jp.co.weltalin.android.mobileinsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import jp.co.weltalin.android.mobileinsight.engine.AppConfig;
import jp.co.weltalin.android.mobileinsight.engine.bootstrap.Environment;
import jp.co.weltalin.android.mobileinsight.engine.bootstrap.Endpoints;
import jp.co.weltalin.android.mobileinsight.event.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class ProfileAndSettingsTest {

    @After
    public void tearDown() {
        Environment.setEnvironment(null);
    }

    @Test
    public void genderAndBirthOutsideTheirRangesAreUnknown() {
        UserProfile profile = new UserProfile();
        profile.setGender(1);
        assertEquals(1, profile.getGender());
        profile.setGender(5);
        assertEquals(2, profile.getGender());
        profile.setBirth(1985);
        assertEquals("1985", profile.getBirth());
        profile.setBirth(-1);
        assertEquals("", profile.getBirth());
    }

    @Test
    public void attributesStopWhenFullAndATooLongMailKeepsThePreviousOne() {
        AppConfig.getInstance().setAppSecret("gq-secret-1001");
        UserProfile profile = new UserProfile();
        for (int i = 0; i < 21; i++) {
            profile.addAttribute("key" + i, "value");
        }
        assertEquals(20, profile.getAttributes().size());
        assertFalse(profile.getAttributes().containsKey("key20"));

        profile.setMailAddressEncoded("tama@example.com");
        String encoded = profile.getMailAddress();
        assertFalse(encoded.isEmpty());
        profile.setMailAddressEncoded(new String(new char[250]).replace('\0', 'a') + "@example.com");
        assertEquals(encoded, profile.getMailAddress());
    }

    @Test
    public void entryPointsChooseTheServerAndUnknownOnesAreRejected() {
        try {
            Environment.setEnvironment("staging");
            throw new AssertionError("unknown entry point accepted");
        } catch (IllegalArgumentException expected) {
            assertEquals("production", Environment.getEnvironment());
        }
        Environment.setEnvironment("sandbox");
        assertEquals("http://dev-tracking.example/v2/tracking/load", Endpoints.getLoadUrl());
        assertEquals("http://dev-tracking.example/v2/tracking/event", Endpoints.getEventUrl());
    }

    @Test
    public void setDebugSilencesAndRestoresDebugLines() {
        MobileInsight.setDebug(false);
        new UserProfile().setCustomerId("quiet");
        assertFalse(hasDebugLine("quiet"));
        MobileInsight.setDebug(true);
        new UserProfile().setCustomerId("loud");
        assertTrue(hasDebugLine("loud"));
    }

    private static boolean hasDebugLine(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobileInsight")) {
            if (item.type == Log.DEBUG && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
