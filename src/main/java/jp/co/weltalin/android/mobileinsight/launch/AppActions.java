/*
 * Provides static helpers for a prompt driven by a launch count that sends the user to a URL. The
 * launch count and the time the browser was opened are stored through ClientStorage.
 * shouldShowRating compares the count with the threshold set in Config. openUrl starts a VIEW
 * intent on the main thread, while showDialog passes the URL to BrowserOpenTask on a background
 * thread.
 */
package jp.co.weltalin.android.mobileinsight.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.co.weltalin.android.mobileinsight.engine.config.Config;
import jp.co.weltalin.android.mobileinsight.engine.prefs.ClientStorage;
import jp.co.weltalin.android.mobileinsight.tracking.BrowserOpenTask;
import jp.co.weltalin.android.mobileinsight.util.AsyncUtil;
import jp.co.weltalin.android.mobileinsight.util.TimeUtil;

public class AppActions {

    public static int getLaunchCount(Context context) {
        return ClientStorage.getLaunchCount(context);
    }

    public static boolean isEnabled(Config config) {
        return config.isEnabled();
    }

    public static boolean shouldShowRating(Context context, Config config) {
        // The +1 counts the current launch before incrementLaunchCount stores it, so call this
        // check first. For example, a stored count of 4 and a required count of 5 gives 5 >= 5,
        // which is true.
        return getLaunchCount(context) + 1 >= config.getRequiredLaunchCount();
    }

    public static void incrementLaunchCount(Context context) {
        int count = getLaunchCount(context);
        ClientStorage.setLaunchCount(context, count + 1);
    }

    public static void setLaunchCount(Context context, int count) {
        ClientStorage.setLaunchCount(context, count);
    }

    /**
     * True once recordTimestamp has stored when the browser was opened.
     */
    public static boolean hasOpened(Context context) {
        return ClientStorage.getTimestamp(context) > 0L;
    }

    public static void recordTimestamp(Context context) {
        // Any positive stored time makes hasOpened return true from then on.
        ClientStorage.setTimestamp(context, TimeUtil.now());
    }

    public static void openUrl(final Context context, String url) {
        // Uri.parse throws NullPointerException for a null url.
        Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may be an application context
        // rather than an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity runs on the main thread, and any failure, such as no app able to handle
        // the URI, is only printed and never reaches the caller.
        AsyncUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showDialog(Context context, String url) {
        AsyncUtil.runInBackground(new BrowserOpenTask(context, url));
    }
}
