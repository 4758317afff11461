/*
 * Decides on each open call whether to show the browser-open dialog, using the launch state kept
 * in AppActions and the Config passed in. The checks run in this order: browser and orientation
 * state, whether the app has already opened, the config's enable flag, the rating rule, and a
 * non-empty base URL. The first check that fails ends the call, and only a call that passes all of
 * them builds the query URL from the base URL, app secret and ad tag id and shows the dialog.
 */
package jp.co.weltalin.android.mobileinsight.tracking;

import android.content.Context;
import android.text.TextUtils;

import jp.co.weltalin.android.mobileinsight.MobileInsightException;
import jp.co.weltalin.android.mobileinsight.engine.config.Config;
import jp.co.weltalin.android.mobileinsight.launch.AppActions;
import jp.co.weltalin.android.mobileinsight.launch.QueryBuilder;
import jp.co.weltalin.android.mobileinsight.util.BrowserUtil;
import jp.co.weltalin.android.mobileinsight.util.Logger;

public class BrowserOpener {
    private Context context;
    private Config config;
    private String appSecret;

    @SuppressWarnings("unused")
    private BrowserOpener() {}

    public BrowserOpener(Context context, Config config, String appSecret) throws MobileInsightException {
        this.context = context;
        this.config = config;
        this.appSecret = appSecret;
    }

    public void open(String adTagId) throws MobileInsightException {

        // -2 is written by BrowserOpenTask after it opens a URL; here it becomes -1 before any
        // other check runs.
        if (AppActions.getLaunchCount(context) == -2) {
            AppActions.setLaunchCount(context, -1);
        }
        Logger.info("open browser status:" + AppActions.getLaunchCount(context));

        // An active browser is cleared and the checks continue, while an orientation change with
        // no active browser clears the state and cancels the call.
        if (BrowserUtil.isBrowserActive()) {
            BrowserUtil.clear(context);
        } else if (BrowserUtil.isOrientationChanged(context)) {
            Logger.info("BrowserOpen is canceled. Orientation changed.");
            BrowserUtil.clear(context);
            return;
        }

        if (AppActions.hasOpened(context)) {
            Logger.info("BrowserOpen is canceled. This app has already opened.");
            return;
        }
        if (!AppActions.isEnabled(config)) {
            Logger.info("BrowserOpen is canceled. Open flag is false.");
            return;
        }

        // Failing this rule is the only path in open that increments the launch count.
        if (!AppActions.shouldShowRating(context, config)) {
            Logger.info("BrowserOpen is canceled. Does not qualify open.");
            AppActions.incrementLaunchCount(context);
            return;
        }

        String baseUrl = config.getUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            Logger.info("BrowserOpen is canceled. Url is empty.");
            return;
        }

        String url = QueryBuilder.buildQueryString(context, baseUrl, appSecret, adTagId);
        AppActions.showDialog(context, url);
    }
}
