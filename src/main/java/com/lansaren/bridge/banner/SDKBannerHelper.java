/*
 * Relays banner ad events to a game-side SDKBannerListener. A helper built with a non-null
 * listener registers itself with SdkManager as the banner helper. show asks SdkLauncher.instance
 * to display an ad, and each AdShowListener callback except the price report is forwarded with its
 * arguments unchanged.
 */
package com.lansaren.bridge.banner;

import app.ads.SdkManager;
import app.analytics.SdkLauncher;
import app.callback.AdShowListener;
import app.util.Logger;

public class SDKBannerHelper implements AdShowListener {

    private static final String TAG = "SDKBannerHelper";

    /**
     * Assigned only together with registration; stays null when the constructor got null.
     */
    private SDKBannerListener listener;

    /**
     * 显示Banner广告
     */
    public void show(String advertiserType, String placement, String adsType) {
        // SdkLauncher.instance must be set before this call; all three arguments pass through
        // unchanged.
        SdkLauncher.instance.showAd(advertiserType, placement, adsType);
    }

    public SDKBannerHelper(SDKBannerListener listener) {
        if (listener == null) {
            Logger.logDebug(TAG, "Unity 未实现回调接口");
        } else {
            this.listener = listener;
            SdkManager.getInstance().setBannerHelper(this);
        }
    }

    @Override
    public void onAdClosed(String advertiserType, String placement) {
        listener.onBannerAdClosed(advertiserType, placement);
    }


    /**
     * Price reports stop here, as SDKBannerListener has no matching method.
     */
    @Override
    public void onAdShowPrice(String from, String placement, long price, String currency) {

    }

    @Override
    public void onAdOpened(String advertiserType, String placement, int code, String message) {
        listener.onBannerAdOpened(advertiserType, placement, code, message);
    }


    @Override
    public void onAdPlayClicked(String from, String placement) {
        listener.onBannerAdPlayClicked(from, placement);
    }


    @Override
    public void onAdRewarded(String from, String placement, boolean reward) {
        listener.onBannerAdRewarded(from, placement, reward);
    }


    @Override
    public void onAdShowFailed(String from, String placement, int errorCode, String errorMessage) {
        listener.onBannerAdShowFailed(from, placement, errorCode, errorMessage);
    }


}
