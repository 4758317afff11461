package jp.co.weltalin.android.mobileinsight.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;

public class DigestUtil {

    public static final String HEADER = "X-TRACKER-DIGEST";

    /**
     * Signs the request body with the app secret (HMAC-SHA256, hex) into the digest header.
     */
    public static void createDigest(String secretKey, Map<String, String> headers, byte[] body) throws IOException {
        // The key is the secret's UTF-8 bytes. The body is signed exactly as given, so pass the
        // bytes that are sent; any change alters the digest.
        try {
            headers.put(HEADER, HmacUtil.toHex(HmacUtil.mac(secretKey.getBytes(StandardCharsets.UTF_8), body)));
        } catch (GeneralSecurityException e) {
            // Wrapped so callers handle a signing failure like the request's other I/O errors.
            throw new IOException("Failed to create digest", e);
        }
    }
}
