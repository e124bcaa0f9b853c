/*
 * Read-only holder for the three strings that pick an ad: advertiser type, placement id and ad
 * type. They are the same three strings SDKVideoHelper.showVideo passes on.
 */
package com.lansaren.polymerizationsdk.bean;

public class AdsDataBean {
    private String advertiserType;
    private String placementId;
    private String adsType;

    /**
     * The parameter adType is stored in the field adsType.
     */
    public AdsDataBean(String advertiserType, String placementId, String adType) {
        this.advertiserType = advertiserType;
        this.placementId = placementId;
        this.adsType = adType;
    }

    public String getAdsType() {
        return adsType;
    }

    public String getAdvertiserType() {
        return advertiserType;
    }

    public String getPlacementId() {
        return placementId;
    }
}
