package jp.co.weltalin.android.mobileinsight.tracking;

import jp.co.weltalin.android.mobileinsight.engine.AppConfig;
import jp.co.weltalin.android.mobileinsight.engine.event.EventPoster;

/**
 * Hands the app context, app id and app secret to the poster on whichever thread runs this task.
 */
public class DispatchTask implements Runnable {
    private AppConfig payload;
    private EventPoster handler;

    public DispatchTask(AppConfig payload, EventPoster handler) {
        this.payload = payload;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.post(payload.getApplicationContext(), payload.getAppId(), payload.getAppSecret());
    }
}
