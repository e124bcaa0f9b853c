/*
 * Relays interstitial ad events to a game-side SDKInterstitialListener. A helper built with a
 * non-null listener registers itself with SdkManager. showInterstitial logs its arguments and asks
 * SdkLauncher.instance to show the ad, and each AdShowListener callback, price included, is
 * forwarded with its arguments unchanged.
 */
package com.lansaren.bridge.interstitial;

import app.ads.SdkManager;
import app.analytics.SdkLauncher;
import app.callback.AdShowListener;
import app.util.Logger;

public class SDKInterstitialHelper implements AdShowListener {

    private static final String TAG = "SDKInterstitialHelper";
    /**
     * Assigned only together with registration; stays null when the constructor got null.
     */
    private SDKInterstitialListener listener;

    /**
     * 显示插屏广告
     */
    public void showInterstitial(String advertiserType, String placement, String adsType) {
        Logger.logDebug(TAG, "显示插屏广告 = advertiserType" + advertiserType + "  placement = " + placement + "  adsType = " + adsType);
        // SdkLauncher.instance must be set before this call; the banner helper's show uses the
        // same showAd call.
        SdkLauncher.instance.showAd(advertiserType, placement, adsType);
    }

    /**
     * Unity 端初始化自己的实现接口
     */
    public SDKInterstitialHelper(SDKInterstitialListener listener) {
        if (listener == null) {
            Logger.logDebug(TAG, " Unity 未实现接口回调");
        } else {
            this.listener = listener;
            SdkManager.getInstance().setInterstitialListener(this);
        }
    }


    @Override
    public void onAdShowPrice(String from, String placement, long price, String currency) {
        // The price stays a long and is paired with its currency string; nothing is converted or
        // rounded.
        listener.onInterstitialAdShowPrice(from, placement, price, currency);
    }

    @Override
    public void onAdClosed(String from, String placement) {
        listener.onInterstitialAdClosed(from, placement);
    }

    @Override
    public void onAdPlayClicked(String from, String placement) {
        listener.onInterstitialAdPlayClicked(from, placement);
    }

    @Override
    public void onAdShowFailed(String from, String placement, int errorCode, String errorMessage) {
        listener.onInterstitialAdShowFailed(from, placement, errorCode, errorMessage);

    }

    @Override
    public void onAdRewarded(String from, String placement, boolean reward) {
        listener.onInterstitialAdRewarded(from, placement, reward);
    }

    @Override
    public void onAdOpened(String advertiserType, String placement, int code, String message) {
        listener.onInterstitialAdOpened(advertiserType, placement, code, message);
    }


}
