/*
 * Null-tolerant equality and one combined hash over several values.
 */
package jp.co.weltalin.android.mobileinsight.util;

import java.util.Arrays;

public class ObjectUtil {

    /**
     * Null equals null.
     */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int hash(Object... values) {
        // The varargs array is hashed element by element; no arguments give 1.
        return Arrays.hashCode(values);
    }
}
