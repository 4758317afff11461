/*
 * Models an event as a string-keyed map that is itself the payload. The base constructor sets the
 * shared keys, and subclasses add their own keys through the inherited put.
 */
package jp.co.weltalin.android.mobileinsight.event;

import java.util.HashMap;

/**
 * {@link HashMap} with default event keys
 */
public abstract class BaseEvent extends HashMap<String, Object> {

    /**
     * a container of event parameters
     */
    public static abstract class BaseParams extends HashMap<String, Object> {
        protected BaseParams() {
        }
    }

    /**
     * putDefaults runs first, so id and time are present as 0 even if setId or setTime is never
     * called. type and event are then overwritten with the real values.
     */
    protected BaseEvent(String type, String event) {
        putDefaults();
        put("type", type);
        put("event", event);
    }

    private void putDefaults() {
        put("id", 0L);
        put("time", 0L);
        put("type", "");
        put("event", "");
    }

    public void setId(long id) {
        put("id", id);
    }

    public void setTime(long time) {
        put("time", time);
    }

    /**
     * The cast expects a String under "type". A different value stored through the inherited put
     * would throw ClassCastException here.
     */
    public String getType() {
        return (String) get("type");
    }

    public String getEvent() {
        return (String) get("event");
    }
}
