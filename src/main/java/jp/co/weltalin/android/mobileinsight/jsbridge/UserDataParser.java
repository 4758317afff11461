/*
 * Applies one key/value pair, read from "k" and "v" of a bridge JSON object, to the shared user
 * data from MobileInsight.getUserData. It changes that object in place and returns it. A null
 * result means nothing was applied.
 */
package jp.co.weltalin.android.mobileinsight.jsbridge;

import jp.co.weltalin.android.mobileinsight.MIUserData;
import jp.co.weltalin.android.mobileinsight.MobileInsight;
import jp.co.weltalin.android.mobileinsight.util.ArgumentValidator;
import jp.co.weltalin.android.mobileinsight.util.JsonUtil;
import jp.co.weltalin.android.mobileinsight.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataParser {

    public static MIUserData parseUserData(final JSONObject json) {
        MIUserData userData = null;
        try {
            final String key = JsonUtil.getString(json, "k");
            final String value = JsonUtil.getString(json, "v");

            if (!ArgumentValidator.isAnyEmpty(key, value)) {
                final MIUserData currentUserData = MobileInsight.getUserData();
                if ("customID".equals(key)) {
                    currentUserData.setId(value);
                } else if ("birthYear".equals(key)) {
                    // "birthYear" and "gender" must be integer strings. "abc" makes parseInt throw
                    // before any setter runs, so the data stays untouched and null is returned.
                    // Keys other than these and "customID" become free-form attributes.
                    currentUserData.setBirth(Integer.parseInt(value));
                } else if ("gender".equals(key)) {
                    currentUserData.setGender(Integer.parseInt(value));
                } else {
                    currentUserData.setAttributes(key, value);
                }
                userData = currentUserData;
            }
        } catch (final JSONException e) {
            Logger.error("Failed to parse JSBridge JSON.", e);
        } catch (final NumberFormatException e) {
            Logger.error("Failed to parse int.", e);
        }
        return userData;
    }
}
