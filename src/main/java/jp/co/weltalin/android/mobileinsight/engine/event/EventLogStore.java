/*
 * Keeps a bounded queue of event logs as one JSON array string in ClientStorage. `addLog` loads
 * the array, drops the oldest entry when it holds 150, stamps the event with an id from a
 * persisted counter, appends it, saves it and then notifies the single registered listener.
 * `removeLogs` rebuilds the array without the entries whose "id" matches, and stores an empty
 * string when nothing is left. The synchronized static methods all lock on the class, so a load,
 * modify and save sequence in one of them cannot interleave with another.
 */
package jp.co.weltalin.android.mobileinsight.engine.event;

import android.content.Context;
import android.text.TextUtils;

import jp.co.weltalin.android.mobileinsight.engine.prefs.ClientStorage;
import jp.co.weltalin.android.mobileinsight.event.BaseEvent;
import jp.co.weltalin.android.mobileinsight.util.JsonUtil;
import jp.co.weltalin.android.mobileinsight.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLogStore {

    /**
     * One listener shared by the whole process; `setListener` replaces it, and null turns
     * notification off.
     */
    private static EventLogListener listener = null;

    public static void setListener(EventLogListener eventLogListener) {
        listener = eventLogListener;
    }

    /**
     * Eviction happens before the append, so the stored count never passes 150: for example, 150
     * saved logs become 149, then 150 again with the new event last.
     */
    public synchronized static void addLog(Context context, BaseEvent event) {
        JSONArray logs = loadLogs(context);

        if (isFull(logs)) {
            logs = removeAt(logs, 0);
            Logger.debug("It removed the oldest log because savedLogArray was full.");
        }
        // Mutates `logs` in place and consumes a new id even if the event cannot be serialised.
        appendLog(context, logs, event);
        saveLogs(context, logs);
        //通知
        if (listener != null) {
            listener.onLogAdded(event);
        }
    }

    /**
     * Matching is by the numeric "id" field only, comparing every stored log with every entry to
     * delete.
     */
    public synchronized static void removeLogs(Context context, JSONArray logsToBeDeleted) {
        if (logsToBeDeleted == null || logsToBeDeleted.length() == 0)
            return;

        JSONArray remaining = new JSONArray();
        JSONArray logs = loadLogs(context);

        // Stored entries that are not objects or lack an "id" hit the `continue` below and are
        // dropped from `remaining`.
        for (int i = 0; i < logs.length(); i++) {
            JSONObject logJson = null;
            long logId;

            try {
                logJson = (JSONObject) logs.get(i);
                logId = logJson.getLong("id");
            } catch (JSONException e) {
                Logger.error("Failed to parse JSON");
                continue;
            }

            boolean included = false;

            for (int j = 0; j < logsToBeDeleted.length(); j++) {
                try {
                    JSONObject logTobeDeletedJson = logsToBeDeleted.getJSONObject(j);
                    long logToBeDeletedId = logTobeDeletedJson.getLong("id");

                    if (logId == logToBeDeletedId) {
                        included = true;
                        break;
                    }
                } catch (JSONException e) {
                    Logger.error("Failed to parse JSON. JSON to be deleted.");
                    // an unreadable entry drops the current log as well
                    included = true;
                    break;
                }
            }
            if (!included) {
                remaining.put(logJson);
            }
        }

        // Writing an empty string rather than "[]" keeps `isLogEmpty` in agreement once every log
        // is removed.
        if (remaining.length() > 0) {
            saveLogs(context, remaining);
        } else {
            ClientStorage.setEventLogs(context, "");
        }
    }

    public static boolean isFull(JSONArray logs) {
        return logs.length() >= 150;
    }

    public static int getCount(Context context) {
        return loadLogs(context).length();
    }

    /**
     * An empty or unparseable stored string yields an empty array, so the next save overwrites
     * whatever was stored.
     */
    public synchronized static JSONArray loadLogs(Context context) {
        String logString = getLogString(context);
        JSONArray logs = null;

        if (TextUtils.isEmpty(logString)) {
            logs = new JSONArray();
        } else {
            try {
                logs = new JSONArray(logString);
            } catch (JSONException e) {
                Logger.error("Failed to parse JSON");
                logs = new JSONArray();
            }
        }

        return logs;
    }

    public synchronized static String getLogString(Context context) {
        return ClientStorage.getEventLogs(context);
    }

    /**
     * Checks the raw stored string without parsing it.
     */
    public static boolean isLogEmpty(Context context) {
        return TextUtils.isEmpty(getLogString(context));
    }

    /**
     * Copies every element except `index` into a new array; elements that are not JSON objects are
     * also left out.
     */
    private static JSONArray removeAt(JSONArray source, int index) {
        JSONArray removedArray = new JSONArray();

        for (int i = 0; i < source.length(); i++) {
            if (i == index) {
                continue;
            }
            try {
                removedArray.put(source.getJSONObject(i));
            } catch (JSONException e) {
                Logger.error("Failed to parse JSON");
            }
        }

        return removedArray;
    }

    private static void appendLog(Context context, JSONArray logs, BaseEvent event) {
        event.setId(nextLogId(context));

        JSONObject eventJson = EventJson.toJson(event);

        if (eventJson != null) {
            Logger.debug("Add EventLog: " + JsonUtil.toPrettyString(eventJson));
            logs.put(eventJson);
        }
    }

    private static void saveLogs(Context context, JSONArray logs) {
        String logStr = logs.toString();
        ClientStorage.setEventLogs(context, logStr);
        String message = buildSavedMessage(logStr, logs.length());

        Logger.info(message);
    }

    /**
     * Example: size 1 gives "Saved 1 EventLog: ..." and size 3 gives "Saved 3 EventLogs: ...".
     */
    private static String buildSavedMessage(String logStr, int size) {
        StringBuilder sb = new StringBuilder();

        sb.append("Saved ").append(size).append(" EventLog");
        if (size > 1) {
            sb.append("s");
        }
        sb.append(": ").append(logStr);

        return sb.toString();
    }

    /**
     * Read, increment, write: a stored last id of 41 returns 42 and stores 42. It is only called
     * from inside synchronized `addLog`.
     */
    private static long nextLogId(Context context) {
        long lastId = ClientStorage.getLastEventLogId(context);
        long newId = lastId + 1;

        ClientStorage.setLastEventLogId(context, newId);

        return newId;
    }

    public interface EventLogListener {
        void onLogAdded(BaseEvent event);
    }

}
