/*
 * Null-tolerant helpers around SharedPreferences: openPreferences yields null for a null context,
 * and the get and put helpers then return fallback values or do nothing instead of throwing. Each
 * put opens an editor, applies one change and commits it synchronously. copyPreferences mirrors
 * one store into another and, unlike the others, requires both arguments to be non-null.
 */
package jp.co.weltalin.android.mobileinsight.engine.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import jp.co.weltalin.android.mobileinsight.util.Logger;

public class PreferenceHelper {
    /**
     * MODE_PRIVATE limits the file to the calling app; the null return is what the other helpers
     * guard against.
     */
    public static SharedPreferences openPreferences(Context context, String name) {
        SharedPreferences pref = null;
        if (context == null) {
            Logger.warn("Failed to get SharedPreferences");
        } else {
            pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return pref;
    }

    public static String getString(SharedPreferences pref, String key) {
        String value = null;
        // Null both for a missing key and for a null pref, so callers cannot tell the two apart.
        if (pref != null) value = pref.getString(key, null);
        return value;
    }

    public static void removeKey(SharedPreferences pref, String key) {
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    public static void putString(SharedPreferences pref, String key, String value) {
        if (pref != null){
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static long getLong(SharedPreferences pref, String key) {
        // 0 when the key is absent and also when pref is null.
        return pref != null ? pref.getLong(key, 0) : 0;
    }

    public static void putLong(SharedPreferences pref, String key, long value) {
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public static int getInt(SharedPreferences pref, String key) {
        int value = 0;
        if (pref != null){
            value = pref.getInt(key, 0);
        }
        return value;
    }

    public static void putInt(SharedPreferences pref, String key, int value) {
        if (pref != null){
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public static boolean getBoolean(SharedPreferences pref, String key) {
        // Uneven fallback: a missing key reads as true, but a null pref reads as false, because &&
        // stops before getBoolean is called.
        return pref != null && pref.getBoolean(key, true);
    }

    public static void putBoolean(SharedPreferences pref, String key, boolean value) {
        if (pref != null){
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static void copyPreferences(SharedPreferences source, SharedPreferences destination) {
        SharedPreferences.Editor d = destination.edit();
        // Clearing first removes keys present only in destination, so after commit it holds just
        // what was copied.
        d.clear();

        for (Map.Entry<String, ?> entry : source.getAll().entrySet()) {
            Logger.verbose("copying value:" + entry);
            Object object = entry.getValue();
            String key = entry.getKey();

            if (object instanceof Boolean) {
                d.putBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                d.putFloat(key, (Float) object);
            } else if (object instanceof Integer) {
                d.putInt(key, (Integer) object);
            } else if (object instanceof Long) {
                d.putLong(key, (Long) object);
            } else if (object instanceof String) {
                // Values of other types, such as the string sets getAll() can return, match no
                // branch and are not copied.
                d.putString(key, (String) object);
            }
        }
        // The clear and every put share one editor and a single commit, so they are applied
        // together.
        d.commit();
    }

}
