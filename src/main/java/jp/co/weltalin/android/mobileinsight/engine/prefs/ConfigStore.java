/*
 * Typed getters and setters for settings kept in the MI_CONFIG_PREFERENCE SharedPreferences file,
 * grouped by nested static classes that each own one key. Every accessor reopens the file through
 * getPreferences, reads with a fixed default when the key is absent, and writes with commit(),
 * which saves synchronously before returning. The defaults double as markers for "never stored":
 * -1 for the browser start and retry values, an empty string for the URLs, and 0 for the event
 * count and the creation time stamp.
 */
package jp.co.weltalin.android.mobileinsight.engine.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * MI_CONFIG_PREFERENCEに保存する設定値を管理するストアクラス
 */
public class ConfigStore {
    /**
     * PreferenceHelper returns null for a null context, so every accessor here needs a non-null
     * context or the chained call throws NullPointerException.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceHelper.openPreferences(context, "MI_CONFIG_PREFERENCE");
    }

    /**
     * fp_url取得用のキーと値を管理するストア
     */
    public static class FpSettings {
        public static class FpUrl {

            private static final String KEY_FP_URL = "FP_URL";

            public static String getFpUrl(Context context) {
                // Returns an empty string when the key is absent; FBeaconRequester treats both
                // null and empty URLs as a failure.
                return getPreferences(context).getString(KEY_FP_URL, "");
            }

            public static void setFpUrl(Context context, String value) {
                // commit() writes on the calling thread and its boolean result is ignored here, so
                // a failed write is silent.
                getPreferences(context).edit().putString(KEY_FP_URL, value).commit();
            }
        }
    }

    /**
     * イベント収集設定用の各設定値を管理するストア
     */
    public static class EventSettings {

        public static class StoredEventThreshold {

            private static final String KEY_STORED_EVENT_THRESHOLD = "KEY_STORED_EVENT_THRESHOLD";

            public static int getStoredEventThreshold(Context context) {
                // 30 is used until a threshold has been stored.
                return getPreferences(context).getInt(KEY_STORED_EVENT_THRESHOLD, 30);
            }

            /**
             * Overwrites the single key for this setting; no range check is made on the value.
             */
            public static void setStoredEventThreshold(Context context, int value) {
                getPreferences(context).edit().putInt(KEY_STORED_EVENT_THRESHOLD, value).commit();
            }
        }

        public static class SendSettings {

            public static class SendInterval {

                private static final String KEY_SEND_INTERVAL = "KEY_SEND_INTERVAL";

                public static int getSendInterval(Context context) {
                    // Also defaults to 30 when no interval has been stored.
                    return getPreferences(context).getInt(KEY_SEND_INTERVAL, 30);
                }

                public static void setSendInterval(Context context, int value) {
                    getPreferences(context).edit().putInt(KEY_SEND_INTERVAL, value).commit();
                }
            }

            public static class SendEventTimer {

                private static final String KEY_USE_SEND_EVENT_TIMER = "USE_SEND_EVENT_TIMER";

                public static boolean getUseSendEventTimer(Context context) {
                    // The send timer is on unless false has been stored.
                    return getPreferences(context).getBoolean(KEY_USE_SEND_EVENT_TIMER, true);
                }

                public static void setUseSendEventTimer(Context context, boolean value) {
                    getPreferences(context).edit().putBoolean(KEY_USE_SEND_EVENT_TIMER, value).commit();
                }
            }
        }
    }

    /**
     * ブラウザ起動設定の各設定値を管理するストア
     */
    public static class BrowserSettings {
        public static class BrowserUrl {

            private static final String KEY_OPEN_BROWSER_URL = "OPEN_BROWSER_URL";

            public static String getOpenBrowserUrl(Context context) {
                return getPreferences(context).getString(KEY_OPEN_BROWSER_URL, "");
            }

            /**
             * Passing null removes the key, as SharedPreferences.Editor.putString does, after
             * which the getter falls back to the empty string.
             */
            public static void setOpenBrowserUrl(Context context, String value ) {
                getPreferences(context).edit().putString(KEY_OPEN_BROWSER_URL, value).commit();
            }
        }

        public static class BrowserStart {

            private static final String KEY_OPEN_BROWSER_START = "OPEN_BROWSER_START";

            public static int getOpenBrowserStart(Context context) {
                // -1 when never stored, which a stored value of zero or more cannot be confused
                // with.
                return getPreferences(context).getInt(KEY_OPEN_BROWSER_START, -1);
            }

            public static void setOpenBrowserStart(Context context, int value) {
                getPreferences(context).edit().putInt(KEY_OPEN_BROWSER_START, value).commit();
            }
        }

        public static class BrowserRetry {

            private static final String KEY_OPEN_BROWSER_RETRY = "OPEN_BROWSER_RETRY";

            public static int getOpenBrowserRetry(Context context) {
                // Same -1 marker as the start value.
                return getPreferences(context).getInt(KEY_OPEN_BROWSER_RETRY, -1);
            }

            public static void setOpenBrowserRetry(Context context, int value) {
                getPreferences(context).edit().putInt(KEY_OPEN_BROWSER_RETRY, value).commit();
            }
        }

        public static class BrowserFlag {

            private static final String KEY_OPEN_BROWSER_FLAG = "OPEN_BROWSER_FLAG";

            public static boolean getOpenBrowserFlag(Context context) {
                // Off unless true has been stored.
                return getPreferences(context).getBoolean(KEY_OPEN_BROWSER_FLAG, false);
            }

            public static void setOpenBrowserFlag(Context context, boolean value) {
                getPreferences(context).edit().putBoolean(KEY_OPEN_BROWSER_FLAG, value).commit();
            }
        }
    }

    /**
     * リファラ設定の各設定値を管理するストア
     */
    public static class ReferrerSettings {
        public static class UseReferrer {

            private static final String KEY_USE_REFERRER = "USE_REFERRER";

            public static boolean getUseReferrer(Context context) {
                // Referrer use defaults to on.
                return getPreferences(context).getBoolean(KEY_USE_REFERRER, true);
            }

            public static void setUseReferrer(Context context, boolean value) {
                getPreferences(context).edit().putBoolean(KEY_USE_REFERRER, value).commit();
            }
        }
    }

    public static class EventStats {

        public static class RecentEventNum {
            private static final String RECENT_EVENT_NUM = "RECENT_EVENT_NUM";

            public static int getRecentEventNum(Context context) {
                // 0 when never stored, the same as a stored count of zero.
                return getPreferences(context).getInt(RECENT_EVENT_NUM, 0);
            }

            public static void setRecentEventNum(Context context, int value) {
                getPreferences(context).edit().putInt(RECENT_EVENT_NUM, value).commit();
            }
        }

    }

    public static class CreationTimeStamp {
        private static final String CREAT_TIME_STAMP = "CREAT_TIME_STAMP";

        public static long getCreationTimeStamp(Context context) {
            // 0L when unset, so a stored value of 0 cannot be told apart from no time stamp.
            return getPreferences(context).getLong(CREAT_TIME_STAMP, 0L);
        }

        public static void setCreationTimeStamp(Context context, long value) {
            getPreferences(context).edit().putLong(CREAT_TIME_STAMP, value).commit();
        }
    }
}
