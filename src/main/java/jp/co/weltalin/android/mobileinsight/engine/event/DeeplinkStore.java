/*
 * Keeps the last known deep link and attribution in memory and writes each change to
 * ClientStorage, so both values survive restarts. The constructor loads both from storage before
 * any getter can run. Each setter replaces its field and then writes it back. The deep link is
 * stored as one value; the attribution is split into six separate stored fields.
 */
package jp.co.weltalin.android.mobileinsight.engine.event;

import android.content.Context;

import jp.co.weltalin.android.mobileinsight.AttributionBuilder;
import jp.co.weltalin.android.mobileinsight.MIAttribution;
import jp.co.weltalin.android.mobileinsight.engine.prefs.ClientStorage;
import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.ObjectUtil;

public class DeeplinkStore {

    private Context context;
    private String deeplink;
    private MIAttribution attribution;

    public DeeplinkStore(Context context) {
        this.context = context;
        loadFromPrefs();
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        if (ObjectUtil.isEqual(deeplink, this.deeplink)) {
            Logger.debug("deeplink not changed, skip");
        }
        this.deeplink = deeplink;
        saveDeeplink();
    }

    public MIAttribution getAttribution() {
        return attribution;
    }

    /**
     * Skips both the assignment and the write when ObjectUtil.isEqual finds the new value equal to
     * the current one, so repeated identical attributions from successive posts do not rewrite
     * storage.
     */
    public void setAttribution(MIAttribution attribution) {
        if (ObjectUtil.isEqual(attribution, this.attribution)) {
            Logger.debug("attribution not changed, skip");
            return;
        }
        this.attribution = attribution;
        saveAttribution();
    }

    private void loadFromPrefs() {
        deeplink = ClientStorage.getDeeplink(context);
        // The attribution is rebuilt from its six stored fields rather than read as one value, so
        // the fields last written by saveAttribution come back together here.
        attribution = new AttributionBuilder()
                .setNetworkId(ClientStorage.getAttributionNetworkId(context))
                .setNetworkName(ClientStorage.getAttributionNetworkName(context))
                .setCampaignId(ClientStorage.getAttributionCampaignId(context))
                .setCampaignName(ClientStorage.getAttributionCampaignName(context))
                .setAdGroupId(ClientStorage.getAttributionAdGroupId(context))
                .setAdGroupName(ClientStorage.getAttributionAdGroupName(context))
                .build();
    }

    /**
     * Writes each field of the current attribution in turn. It reads the field, not a parameter,
     * so it has to run after the field has been assigned.
     */
    private void saveAttribution() {
        Logger.debug("saving attribution ...");
        ClientStorage.setAttributionNetworkId(context, attribution.getNetworkId());
        ClientStorage.setAttributionNetworkName(context, attribution.getNetworkName());
        ClientStorage.setAttributionCampaignId(context, attribution.getCampaignId());
        ClientStorage.setAttributionCampaignName(context, attribution.getCampaignName());
        ClientStorage.setAttributionAdGroupId(context, attribution.getAdGroupId());
        ClientStorage.setAttributionAdGroupName(context, attribution.getAdGroupName());
        Logger.debug("save attribution completed");
    }

    private void saveDeeplink() {
        ClientStorage.setDeeplink(context, deeplink);
    }
}
