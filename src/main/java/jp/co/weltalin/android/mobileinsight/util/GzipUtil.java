/*
 * Gzip-compresses the UTF-8 bytes of a string in memory and returns the compressed bytes.
 */
package jp.co.weltalin.android.mobileinsight.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    public static byte[] compress(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            // Closing writes the gzip trailer, so toByteArray below sees a complete stream only
            // after it; it also runs when the write throws.
            gzip.close();
        }
        return out.toByteArray();
    }
}
