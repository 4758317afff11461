/*
 * Encrypts bytes with a key derived from a password string and returns the IV and the ciphertext
 * joined in one array. Failures return null.
 */
package jp.co.weltalin.android.mobileinsight.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {

    /**
     * AES-128/CBC with a key taken from the SHA-256 of the password; the random IV leads the
     * returned bytes. Null when the data cannot be encrypted.
     */
    public static byte[] encrypt(byte[] data, String password) {
        try {
            // SHA-256 gives 32 bytes; only the first 16 are kept, which gives an AES-128 key.
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(password.getBytes(StandardCharsets.UTF_8)), 16);
            byte[] iv = new byte[16];
            // A new IV on each call means the same input encrypts to different bytes each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // PKCS5 padding rounds up to whole 16-byte blocks: a 20-byte input gives 32 bytes of
            // ciphertext, so the result is 48 bytes.
            byte[] encrypted = cipher.doFinal(data);
            // copyOf extends the IV with zero bytes that the arraycopy below then fills. A reader
            // must split off the first 16 bytes as the IV.
            byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return result;
        } catch (GeneralSecurityException e) {
            Logger.error("Failed to encrypt", e);
            return null;
        }
    }
}
