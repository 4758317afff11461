package jp.co.weltalin.android.mobileinsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.mobileinsight.util.HashUtil;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {

    @Test
    public void userDataIsKeptSentWithTheSessionAndCleared() throws Exception {
        StandIn.ensureRunning();
        // set before init: the service that init creates takes the profile over
        MIUserData data = new MIUserData();
        data.setId("player-42");
        data.setGender(MIUserData.GENDER_FEMALE);
        data.setBirth(1990);
        data.setAttributes("rank", "gold");
        MobileInsight.setUserData(data);
        MobileInsight.init(RuntimeEnvironment.getApplication(), "1001", "gq-secret-1001", "sandbox");
        StandIn.drainSdk();

        MIUserData read = MobileInsight.getUserData();
        assertEquals("player-42", read.getId());
        assertEquals(MIUserData.GENDER_FEMALE, read.getGender());
        assertEquals("1990", read.getBirth());
        assertEquals("gold", read.getAttributes().get("rank"));
        read.setAttributes("tier", "silver");
        // encrypted with the app secret, which init sets
        read.setMailAddress("tama@example.com");
        MobileInsight.setUserData(read);

        StandIn.foreground();
        JSONObject user = StandIn.awaitReceived("session_start").getJSONObject("user");
        JSONObject segment = user.getJSONObject("segment");
        assertEquals(1, segment.getInt("gender"));
        assertEquals("1990", segment.getString("birth"));
        assertEquals("gold", segment.getJSONObject("attributes").getString("rank"));
        assertEquals("silver", segment.getJSONObject("attributes").getString("tier"));
        String mail = segment.getString("mail_address");
        assertFalse(mail.isEmpty() || mail.contains("tama"));
        assertEquals(HashUtil.hash("player-42"), user.getJSONObject("identifier").getString("customer_id"));

        MobileInsight.clearUserData();
        read = MobileInsight.getUserData();
        assertEquals("", read.getId());
        assertEquals(MIUserData.GENDER_UNKNOWN, read.getGender());
        assertTrue(read.getAttributes().isEmpty());
    }
}
