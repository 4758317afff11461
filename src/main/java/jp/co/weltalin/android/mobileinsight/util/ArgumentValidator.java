package jp.co.weltalin.android.mobileinsight.util;

public class ArgumentValidator {

    /**
     * True when any argument is null or an empty String.
     */
    public static boolean isInvalid(Object... args) {
        // A null varargs array itself, as from passing (Object[]) null, counts as invalid.
        if (args == null) {
            return true;
        }
        for (Object arg : args) {
            // Whitespace-only text passes here, unlike isEmpty.
            if (arg == null || (arg instanceof String && ((String) arg).isEmpty())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null, empty and blank text count as empty.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isAnyEmpty(String... values) {
        for (String value : values) {
            if (isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNullOrEmpty(String value) {
        // Blank text such as " " is not empty here, unlike isEmpty.
        return value == null || value.isEmpty();
    }
}
