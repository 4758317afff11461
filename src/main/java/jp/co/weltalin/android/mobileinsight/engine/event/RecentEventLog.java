/*
 * Keeps a short list of the most recent event ids in ClientStorage as a JSON array string, oldest
 * first. addRecentEvent loads the array, drops the oldest entries when it is at or over capacity,
 * appends the new id and saves the result. EventJson reads the list through loadEventLog to build
 * "previous_event". The capacity is a shared static value clamped to the range 0 through
 * MAX_CAPACITY.
 */
package jp.co.weltalin.android.mobileinsight.engine.event;

import android.content.Context;

import jp.co.weltalin.android.mobileinsight.engine.prefs.ClientStorage;
import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class RecentEventLog {
    public static final int MAX_CAPACITY = 10;
    public static int capacity = 5;

    /**
     * Clamps the value to 0..10, so -3 becomes 0 and 25 becomes 10. Lowering the capacity does not
     * shorten the stored log until the next addRecentEvent.
     */
    public synchronized static void setCapacity(int value) {
        if (value < 0) {
            capacity = 0;
        } else if (value > MAX_CAPACITY) {
            capacity = MAX_CAPACITY;
        } else {
            capacity = value;
        }
    }

    public static void addRecentEvent(Context context, int eventID) {

        // A capacity of 0 saves an empty array instead of recording the id, which also erases any
        // ids kept under a larger capacity.
        if (capacity == 0) {
            JSONArray empty = new JSONArray();
            saveEventLog(context, empty);
        } else {
            JSONArray eventLog = loadEventLog(context);

            if (eventLog != null) {
                if (isFull(eventLog)) {
                    eventLog = trimToCapacity(eventLog);
                    if (eventLog == null) {
                        return;
                    }
                }
                if (hasRoom(eventLog)) {
                    eventLog.put(eventID);
                    Logger.debug("Add RecentEventLog: " + Integer.toString(eventID));
                }
                saveEventLog(context, eventLog);
                String message = eventLog.toString();
                Logger.debug(describeSaved(message, eventLog.length()));
            }

        }
    }

    public static JSONArray loadEventLog(Context context) {
        JSONArray recentIDs;

        String raw = loadRaw(context);
        // Empty and unparsable stored text both yield an empty array, so callers get an array even
        // when nothing valid was stored.
        if (StringUtil.isEmpty(raw)) {
            recentIDs = new JSONArray();
        } else {
            try {
                recentIDs = new JSONArray(raw);
            } catch (JSONException e) {
                Logger.error("Failed to create JSONArray from: " + raw);
                recentIDs = new JSONArray();
            }
        }
        return recentIDs;
    }

    private static String loadRaw(Context context) {
        return ClientStorage.getRecentEventLog(context);
    }

    static private void saveEventLog(Context context, JSONArray eventLog) {
        ClientStorage.setRecentEventLog(context, eventLog.toString());
    }

    private static boolean isFull(JSONArray eventLog) {
        return eventLog.length() >= capacity;
    }

    private static boolean hasRoom(JSONArray eventLog) {
        return capacity > eventLog.length();
    }

    private static JSONArray trimToCapacity(JSONArray eventLog) {
        JSONArray newLog = new JSONArray();
        // Keeps only the newest capacity - 1 entries, so the append that follows brings the log
        // back to capacity. With capacity 5 and 5 stored ids the copy starts at index 1 and keeps
        // 4; with capacity 3 and 7 stored ids it starts at index 5 and keeps 2. Entries that are
        // not ints are skipped, which leaves the log shorter.
        int index = eventLog.length() - capacity + 1;

        while (index < eventLog.length()) {
            int value;
            try {
                value = eventLog.getInt(index);
            } catch (JSONException e) {
                Logger.debug("Failed to get int from JSONArray: " + eventLog.toString());
                index++;
                continue;
            }
            newLog.put(value);
            index++;
        }

        return newLog;
    }

    private static String describeSaved(String log, int count) {
        StringBuilder sb = new StringBuilder();
        sb.append("Saved ");
        sb.append(count);
        sb.append(" RecentEventLog");
        if (count > 1) {
            sb.append("s");
        }
        sb.append(": ").append(log);
        return sb.toString();
    }

}
