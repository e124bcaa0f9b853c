/*
 * Callbacks that SDKVideoHelper calls, one per AdShowListener event. Each carries the advertiser
 * type and placement id, plus event data such as the reward flag, an error code and message, or a
 * micro-unit price with its currency.
 */
package com.lansaren.bridge.videoad;

public interface SDKVideoListener {
    void onRewardedVideoAdOpened(String advert, String placementId, int code, String message);
    void onRewardedVideoAdClosed(String advert, String placementId);
    void onRewardedVideoAdRewarded(String advert, String placementId, boolean reward);
    void onRewardedVideoAdPlayClicked(String advert, String placementId);
    void onRewardedVideoAdShowFailed(String advertiserType,String placementId,int errorCode,String message);
    void onRewardedVideoAdShowPrice(String advertiserType,String placementId,long priceMicros,String currencyCode);

}
