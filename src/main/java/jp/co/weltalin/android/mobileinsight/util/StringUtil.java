/*
 * Null and the zero-length string both count as empty; whitespace counts as content.
 */
package jp.co.weltalin.android.mobileinsight.util;

public class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
