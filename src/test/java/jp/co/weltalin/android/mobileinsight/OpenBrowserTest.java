package jp.co.weltalin.android.mobileinsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.weltalin.android.mobileinsight.engine.config.ConfigCache;

@RunWith(RobolectricTestRunner.class)
public class OpenBrowserTest {

    @Test
    public void openBrowserStartsViewIntentWithEncryptedAdvertisingId() throws Exception {
        // app 1002: the opener's flag is on and one launch is required
        final Activity activity = StandIn.startGame("1002", "gq-secret-1002").get();
        StandIn.awaitReceived("session_start");
        assertTrue(ConfigCache.getInstance().getConfig().isEnabled());

        MobileInsight.openBrowser(activity);
        final Intent[] started = new Intent[1];
        StandIn.await("browser intent", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        Uri url = started[0].getData();
        assertTrue(url.toString().startsWith("https://promo.example/open?a="));
        assertTrue(url.getQueryParameterNames().contains("t"));
        byte[] sealed = Base64.decode(url.getQueryParameter("a"), Base64.NO_WRAP);
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("gq-secret-1002".getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(sealed, 0, 16));
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(),
                new String(cipher.doFinal(sealed, 16, sealed.length - 16), StandardCharsets.UTF_8));
    }
}
