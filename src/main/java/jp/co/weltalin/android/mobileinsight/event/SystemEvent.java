/*
 * Builds a "system"-type event whose extra keys come from state that EventPrefs keeps for the
 * application context held by AppConfig. AppConfig must therefore have a context before an event
 * is built. If the stored first-event flag is set, the event is marked first and the flag is
 * cleared at once, so only the next SystemEvent built after a reset reports first. session_end
 * events record the last post time as start_time, and session_start events record the stored
 * session time as p_session_end.
 */
package jp.co.weltalin.android.mobileinsight.event;

import jp.co.weltalin.android.mobileinsight.engine.AppConfig;
import jp.co.weltalin.android.mobileinsight.engine.event.EventPrefs;
import jp.co.weltalin.android.mobileinsight.util.Logger;

public final class SystemEvent extends BaseEvent {

    public SystemEvent(String event) {
        super("system", event);
        // The defaults are written before the conditional steps, so first, start_time and
        // p_session_end are always present, holding false or 0 unless a later step overwrites
        // them.
        putSystemDefaults();
        if(isFirstEvent()) {
            Logger.info("This event is First Event.");
            put("first", true);
            // the first-event flag is cleared once it has been reported
            EventPrefs.clearFirstEventFlag(AppConfig.getInstance().getApplicationContext());
        }
        // getEvent().equals needs a non-null event name. Any name other than the two session names
        // keeps the default values.
        if(getEvent().equals("session_end")) {
            put("start_time", EventPrefs.getLastPostTime(AppConfig.getInstance().getApplicationContext()));
        }
        if(getEvent().equals("session_start")) {
            put("p_session_end", EventPrefs.getSessionTime(AppConfig.getInstance().getApplicationContext()));
        }
    }

    private void putSystemDefaults() {
        put("first", false);
        put("start_time", 0L);
        put("p_session_end", 0L);
    }

    private boolean isFirstEvent() {
        return EventPrefs.isFirstEvent(AppConfig.getInstance().getApplicationContext());
    }
}
