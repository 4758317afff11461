/*
 * Builds one MIAttribution by chaining setters; each setter writes straight into that object and
 * returns the builder, and build hands back the object itself.
 */
package jp.co.weltalin.android.mobileinsight;

/**
 * MIAttribution を組み立てます。
 */
public final class AttributionBuilder {

    /**
     * Created along with the builder, so a builder only ever makes this one MIAttribution: calling
     * build twice returns the same instance, and a setter called after build changes the object
     * already returned.
     */
    private final MIAttribution attribution = new MIAttribution();

    public AttributionBuilder setNetworkId(Integer networkId) {
        attribution.setNetworkId(networkId);
        return this;
    }

    public AttributionBuilder setNetworkName(String networkName) {
        attribution.setNetworkName(networkName);
        return this;
    }

    public AttributionBuilder setCampaignId(Integer campaignId) {
        attribution.setCampaignId(campaignId);
        return this;
    }

    public AttributionBuilder setCampaignName(String campaignName) {
        attribution.setCampaignName(campaignName);
        return this;
    }

    public AttributionBuilder setAdGroupId(Integer adGroupId) {
        attribution.setAdGroupId(adGroupId);
        return this;
    }

    public AttributionBuilder setAdGroupName(String adGroupName) {
        attribution.setAdGroupName(adGroupName);
        return this;
    }

    /**
     * No copy or check is made here; fields never set keep whatever a new MIAttribution starts
     * with.
     */
    public MIAttribution build() {
        return attribution;
    }
}
