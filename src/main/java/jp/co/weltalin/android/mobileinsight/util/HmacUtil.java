/*
 * Computes HMAC-SHA256 and renders bytes as lower-case hex. sign wraps both for strings and turns
 * any security failure into a logged null. The package-private mac and toHex are also called by
 * the digest and hash helpers in this package, where failures propagate instead.
 */
package jp.co.weltalin.android.mobileinsight.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {

    /**
     * HMAC-SHA256 of the data with the password, as lower-case hex; null on failure.
     */
    public static String sign(String data, String password) {
        try {
            return toHex(mac(password.getBytes(StandardCharsets.UTF_8), data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            Logger.error("Failed to sign", e);
            return null;
        }
    }

    /**
     * A fresh Mac is made on each call, so concurrent callers share no state; the 32-byte result
     * becomes 64 hex characters.
     */
    static byte[] mac(byte[] key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    /**
     * Each byte gives exactly two digits, so negative bytes print unsigned and small ones keep a
     * leading zero: {0x0a, -1} yields "0aff".
     */
    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
