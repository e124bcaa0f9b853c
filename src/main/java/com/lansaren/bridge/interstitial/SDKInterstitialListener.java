package com.lansaren.bridge.interstitial;

/**
 * Implemented on the Unity side. Each method mirrors one SDK ad callback, with arguments in the
 * order the helper receives them.
 */
public interface SDKInterstitialListener {

    void onInterstitialAdOpened(String advertiserType, String placement, int adsType, String adsId);

    void onInterstitialAdShowFailed(String advertiserType, String placement, int adsType, String adsId);

    void onInterstitialAdClosed(String advertiserType, String placement);

    void onInterstitialAdShowPrice(String advertiserType, String placement, long price, String adsType);

    void onInterstitialAdRewarded(String advertiserType, String placement, boolean clickFeedAds);

    void onInterstitialAdPlayClicked(String advertiserType, String placement);

}
