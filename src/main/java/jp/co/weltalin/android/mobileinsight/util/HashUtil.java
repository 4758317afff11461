package jp.co.weltalin.android.mobileinsight.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * SHA-256 of the UTF-8 text, as lower-case hex.
     */
    public static String hash(String value) {
        try {
            return HmacUtil.toHex(MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Percent-encodes text for a URL query; null when it cannot be encoded.
     */
    public static String encode(String value) {
        try {
            // Spaces become "+", not "%20", e.g. "a b" gives "a+b".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch is not expected to run.
            Logger.error("Failed to encode", e);
            return null;
        }
    }
}
