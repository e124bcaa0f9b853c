/*
 * Callbacks the game side implements for banner events; SDKBannerHelper calls each one with the
 * arguments it received, unchanged.
 */
package com.lansaren.bridge.banner;

public interface SDKBannerListener {

    void onBannerAdOpened(String advertiserType, String placement, int code, String message);

    void onBannerAdShowFailed(String advertiserType, String placement, int errorCode, String errorMessage);

    void onBannerAdClosed(String advertiserType, String placement);

    void onBannerAdRewarded(String advertiserType, String placement, boolean reward);

    void onBannerAdPlayClicked(String advertiserType, String placement);
}
