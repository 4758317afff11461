package jp.co.weltalin.android.mobileinsight.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class AttributeSanitizer {

    public static final int MAX_ATTRIBUTES = 20;
    public static final int MAX_LENGTH = 255;
    public static final int MAX_MAIL_LENGTH = 254;

    public static boolean isAttributesFull(int size) {
        // Full at 20, so a map that already holds 20 attributes takes no more.
        return size >= MAX_ATTRIBUTES;
    }

    /**
     * Keys are trimmed and, like values, cut to MAX_LENGTH characters.
     */
    public static String sanitizeKey(String key) {
        // Trimmed before cutting, so surrounding spaces never use up the limit; a null key throws.
        return truncate(key.trim());
    }

    public static String sanitizeValue(String value) {
        return truncate(value);
    }

    public static boolean isMailTooLong(int length) {
        // A length of exactly 254 is allowed; 255 is too long.
        return length > MAX_MAIL_LENGTH;
    }

    /**
     * The address encrypted with the key, as Base64; null without a key or when encryption fails.
     */
    public static String encodeMailAddress(String mail, String key) {
        if (StringUtil.isEmpty(key)) {
            return null;
        }
        byte[] encrypted = CipherUtil.encrypt(mail.getBytes(StandardCharsets.UTF_8), key);
        // NO_WRAP keeps the Base64 on one line with no line breaks.
        return encrypted == null ? null : Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    private static String truncate(String value) {
        return value.length() > MAX_LENGTH ? value.substring(0, MAX_LENGTH) : value;
    }
}
