/*
 * Reads the two optional results of an event post response: a deep-link string under
 * "deferrer_link" and an attribution object under "attribution". EventPoster calls both on the
 * parsed response body and passes any non-null result to its listener.
 */
package jp.co.weltalin.android.mobileinsight.engine.event;

import jp.co.weltalin.android.mobileinsight.AttributionBuilder;
import jp.co.weltalin.android.mobileinsight.MIAttribution;
import jp.co.weltalin.android.mobileinsight.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AttributionParser {

    public static String getDeeplink(JSONObject obj) throws JSONException {
        return JsonUtil.getString(obj, "deferrer_link");
    }

    /**
     * Returns null when the response has no "attribution" object. Otherwise a missing numeric id
     * falls back to 0 and a missing name to null, so a partial object still builds.
     */
    public static MIAttribution parseAttribution(JSONObject obj) throws JSONException {
        MIAttribution attribution = null;
        JSONObject attributionObj = JsonUtil.getJSONObject(obj, "attribution");

        if (attributionObj != null) {
             attribution = new AttributionBuilder()
                    .setNetworkId(attributionObj.optInt("network_id", 0))
                    .setNetworkName(attributionObj.optString("network_name", null))
                    .setCampaignId(attributionObj.optInt("campaign_id", 0))
                    .setCampaignName(attributionObj.optString("campaign_name", null))
                    .setAdGroupId(attributionObj.optInt("adgroup_id", 0))
                    .setAdGroupName(attributionObj.optString("adgroup_name", null))
                    .build();
        }

        return attribution;
    }
}
