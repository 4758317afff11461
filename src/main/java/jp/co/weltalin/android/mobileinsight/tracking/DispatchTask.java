package jp.co.weltalin.android.mobileinsight.tracking;

import jp.co.weltalin.android.mobileinsight.engine.AppConfig;
import jp.co.weltalin.android.mobileinsight.engine.event.EventPoster;

/**
 * Hands the app context, app id and app secret to the poster on whichever thread runs this task.
 */
public class DispatchTask implements Runnable {
    private AppConfig sdkContext;
    private EventPoster eventPoster;

    public DispatchTask(AppConfig sdkContext, EventPoster eventPoster) {
        this.sdkContext = sdkContext;
        this.eventPoster = eventPoster;
    }

    @Override
    public void run() {
        eventPoster.post(sdkContext.getApplicationContext(), sdkContext.getAppId(), sdkContext.getAppSecret());
    }
}
