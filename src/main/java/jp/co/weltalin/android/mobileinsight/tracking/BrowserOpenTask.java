/*
 * Opens a URL in the browser when run, but only if an advertising ID can be read and the URL is
 * non-empty; run catches and logs any exception. After opening, it records a timestamp and sets
 * the launch count to -2, which BrowserOpener.open turns into -1 on its next call.
 */
package jp.co.weltalin.android.mobileinsight.tracking;

import android.content.Context;
import android.text.TextUtils;

import jp.co.weltalin.android.mobileinsight.launch.AppActions;
import jp.co.weltalin.android.mobileinsight.util.AdIdUtil;
import jp.co.weltalin.android.mobileinsight.util.Logger;

public class BrowserOpenTask implements Runnable {
    private Context context;
    private String url;

    public BrowserOpenTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            openBrowser();
        } catch (Exception e) {
            Logger.error("Failed to BrowserOpen.", e);
        }
    }

    private void openBrowser() {
        if (AdIdUtil.getAdvertisingId(context) == null) {
            Logger.warn("Advertising ID is not available.");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            Logger.info("BrowserOpen is canceled. Url is empty.");
            return;
        }

        Logger.info("BrowserOpen url: " + url);
        AppActions.openUrl(context, url);
        AppActions.recordTimestamp(context);
        AppActions.setLaunchCount(context, -2);
    }
}
