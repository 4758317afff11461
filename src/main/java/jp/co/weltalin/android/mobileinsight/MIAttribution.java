/*
 * Holds the six attribution values as one value object: network, campaign and ad group, each an
 * Integer id paired with a String name. Setters and the constructor are package-private, so only
 * code in this package builds and fills an instance, while outside callers read it through the
 * public getters. equals and hashCode both cover the same six fields, so instances compare by
 * content and can serve as map keys.
 */
package jp.co.weltalin.android.mobileinsight;

import jp.co.weltalin.android.mobileinsight.util.ObjectUtil;

/**
 * アトリビューションの情報を取り扱います。<br/>
 * アトリビューションの情報として、ネットワークID, ネットワーク名、キャンペーンID、キャンペーン名、広告ID、広告名を持っています
 */
public final class MIAttribution {

    /**
     * Ids are boxed Integers, so a field that was never set stays null rather than 0, and callers
     * must expect null from each getter.
     */
    private Integer networkId;

    private String networkName;

    private Integer campaignId;

    private String campaignName;

    private Integer adGroupId;

    private String adGroupName;

    /**
     * キャンペーンIDをセットします
     * @param campaignId キャンペーンID
     */
    void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    /**
     * キャンペーンIDを取得します
     * @return キャンペーンID
     */
    public Integer getCampaignId() {
        return campaignId;
    }

    /**
     * キャンペーン名をセットします
     * @param campaignName キャンペーン名
     */
    void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    /**
     * キャンペーン名を取得します
     * @return campaignName キャンペーン名
     */
    public String getCampaignName() {
        return campaignName;
    }

    /**
     * ネットワークIDをセットします
     * @param networkId ネットワークID
     */
    void setNetworkId(Integer networkId) {
        this.networkId = networkId;
    }

    /**
     * ネットワークIDを取得します
     * @return networkId ネットワークID
     */
    public Integer getNetworkId() {
        return networkId;
    }

    /**
     * ネットワーク名をセットします
     * @param networkName ネットワーク名
     */
    void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    /**
     * ネットワーク名を取得します
     * @return networkName ネットワーク名
     */
    public String getNetworkName() {
        return networkName;
    }

    /**
     * 広告IDをセットします
     * @param adGroupId 広告ID
     */
    void setAdGroupId(Integer adGroupId) {
        this.adGroupId = adGroupId;
    }

    /**
     * 広告IDを取得します
     * @return 広告ID
     */
    public Integer getAdGroupId() {
        return adGroupId;
    }

    /**
     * 広告名をセットします
     * @param adGroupName 広告名
     */
    void setAdGroupName(String adGroupName) {
        this.adGroupName = adGroupName;
    }

    /**
     * 広告名を取得します
     * @return adGroupName 広告名
     */
    public String getAdGroupName() {
        return adGroupName;
    }

    /**
     * コンストラクタです
     */
    MIAttribution() {
    }

    /**
     * プロパティが等しいかを判定します。
     * @param object 比較対象のオブジェクト
     */
    @Override
    public boolean equals(Object object) {
        // The class is final, so this instanceof check keeps equality symmetric: no subclass can
        // add fields that one side would ignore.
        if(object instanceof MIAttribution) {
            MIAttribution other = (MIAttribution)object;
            // All six fields must match; null fields are passed to ObjectUtil.isEqual as they are,
            // so unset values take part in the comparison.
            return ObjectUtil.isEqual(this.networkId, other.getNetworkId())
                    && ObjectUtil.isEqual(this.networkName, other.getNetworkName())
                    && ObjectUtil.isEqual(this.campaignId, other.getCampaignId())
                    && ObjectUtil.isEqual(this.campaignName, other.getCampaignName())
                    && ObjectUtil.isEqual(this.adGroupId, other.getAdGroupId())
                    && ObjectUtil.isEqual(this.adGroupName, other.getAdGroupName());
        } else {
            return false;
        }
    }

    /**
     * ハッシュ値を計算します。
     */
    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, keeping the rule that equal attributions
        // give equal hash codes.
        return ObjectUtil.hash(networkId, networkName, campaignId, campaignName, adGroupId, adGroupName);
    }
}
