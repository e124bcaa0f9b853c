/*
 * Game-side callbacks for interstitial events. SDKInterstitialHelper maps each AdShowListener
 * callback to one of these, including the price report that the banner contract does not have.
 */
package com.lansaren.bridge.interstitial;

public interface SDKInterstitialListener {

    void onInterstitialAdOpened(String advertiserType, String placement, int code, String message);

    void onInterstitialAdShowFailed(String advertiserType, String placement, int errorCode, String errorMessage);

    void onInterstitialAdClosed(String advertiserType, String placement);

    void onInterstitialAdShowPrice(String advertiserType, String placement, long price, String currency);

    void onInterstitialAdRewarded(String advertiserType, String placement, boolean reward);

    void onInterstitialAdPlayClicked(String advertiserType, String placement);

}
