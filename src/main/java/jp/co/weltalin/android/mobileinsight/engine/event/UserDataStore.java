/*
 * Process-wide singleton that reads and writes the user profile through UserPrefs, one preference
 * per field. `loadUserData` builds a fresh UserProfile from the stored values on each call,
 * `saveUserData` writes every field, and clearing writes the values of an empty UserProfile. All
 * public instance methods are synchronized on the single instance.
 */
package jp.co.weltalin.android.mobileinsight.engine.event;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;

import jp.co.weltalin.android.mobileinsight.engine.prefs.UserPrefs;
import jp.co.weltalin.android.mobileinsight.event.UserProfile;
import jp.co.weltalin.android.mobileinsight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataStore {

    /**
     * Holds whichever Context was passed to the first `getInstance` call; contexts passed in later
     * calls are ignored.
     */
    private Context context;
    private static UserDataStore instance = null;

    private UserDataStore(Context context) {
        this.context = context;
    }

    public static synchronized UserDataStore getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataStore(context);
        }

        return instance;
    }

    /**
     * Always returns a new profile, never null; fields that fail to parse are left at the
     * profile's defaults.
     */
    public synchronized UserProfile loadUserData() {
        UserProfile userProfile = new UserProfile();

        userProfile.setCustomerId(UserPrefs.getCustomerId(context));
        userProfile.setGender(UserPrefs.getGender(context));
        try {
            String birth = UserPrefs.getBirth(context);
            if (!TextUtils.isEmpty(birth)) {
                // A non-numeric stored birth is only logged, and that field stays at its default.
                userProfile.setBirth(Integer.parseInt(birth));
            }
        } catch (NumberFormatException e) {
            Logger.debug("Invalid format.", e);
        }
        userProfile.setAttribute(UserPrefs.getAttribute(context));
        try {
            // Stored attributes are copied key by key as strings; malformed JSON stops the copy,
            // and keys already added are kept.
            if (!UserPrefs.getAttributesJson(context).isEmpty()) {
                JSONObject json = new JSONObject(UserPrefs.getAttributesJson(context));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    userProfile.addAttribute(key, json.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userProfile.setMailAddress(UserPrefs.getMailAddress(context));

        return userProfile;
    }

    /**
     * Passing null is treated as a request to clear the stored data.
     */
    public synchronized void saveUserData(UserProfile userProfile) {
        if (userProfile != null) {
            writeUserData(userProfile);
            Logger.info("Set UserData");
        } else {
            clearUserData();
        }

    }

    public synchronized void clearUserData() {
        writeUserData(new UserProfile());
        Logger.info("Clear UserData");
    }

    /**
     * Overwrites all six stored fields from the profile, including those it never set, which is
     * how `clearUserData` resets them.
     */
    private void writeUserData(UserProfile userProfile) {
        UserPrefs.setGender(context, userProfile.getGender());
        UserPrefs.setCustomerId(context, userProfile.getCustomerId());
        UserPrefs.setBirth(context, userProfile.getBirth());
        UserPrefs.setAttribute(context, userProfile.getAttribute());
        UserPrefs.setAttributes(context, userProfile.getAttributes());
		UserPrefs.setMailAddress(context, userProfile.getMailAddress());
    }
}
