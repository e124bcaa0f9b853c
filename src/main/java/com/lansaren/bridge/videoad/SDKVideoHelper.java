/*
 * Starts rewarded-video playback and relays its results to the caller. A caller builds the helper
 * with an SDKVideoListener, which registers it with SdkManager, then calls showVideo, which asks
 * SdkLauncher to show the ad. SdkManager then calls back through the AdShowListener methods, and
 * each one passes its event to the stored listener. The listener field is written once, in the
 * constructor, and every callback reads it.
 */
package com.lansaren.bridge.videoad;

import app.callback.AdShowListener;

import app.util.Logger;

import app.analytics.SdkLauncher;

import app.ads.SdkManager;

/**
 * Forwards each AdShowListener callback to SDKVideoListener under its rewarded-video name, with the
 * arguments unchanged.
 */
public class SDKVideoHelper implements AdShowListener {

    private static final String TAG = "SDKVideoHelper";
    /**
     * Stays null when the constructor was given null, which is why each callback checks it before
     * forwarding.
     */
    private SDKVideoListener listener;

    /**
     * Needs SdkLauncher.instance to exist already; SDKActivity.onCreate creates it when absent.
     * Here the ad type is passed as a String, while onAdOpened later receives it as an int.
     */
    public void showVideo(String advertiserType,String placementId,String adsType){
        SdkLauncher.instance.showAd(advertiserType,placementId,adsType);
    }

    /**
     * A null listener is only logged: the helper is then not passed to SdkManager.setListener,
     * and every callback below does nothing.
     */
    public SDKVideoHelper(SDKVideoListener sdkVideoListener) {
        if (sdkVideoListener == null){
            Logger.logDebug(TAG,"sdkVideoListener is null ,unity 为实现此回调 ");
        }else{
            listener = sdkVideoListener;
            SdkManager.getInstance().setListener(this);
        }
    }

    @Override
    public void onAdClosed(String advert, String placementId) {
        if (listener != null){
            listener.onRewardedVideoAdClosed(advert,placementId);
        }
    }

    @Override
    public void onAdOpened(String advertiserType, String placementId, int adsType, String message) {
        if (listener != null){
            listener.onRewardedVideoAdOpened(advertiserType,placementId,adsType,message);
        }
    }

    @Override
    public void onAdPlayClicked(String advertiserType, String placementId) {
        if (listener != null){
            listener.onRewardedVideoAdPlayClicked(advertiserType,placementId);
        }
    }

    @Override
    public void onAdRewarded(String advertiserType, String placementId, boolean isReward) {
        if (listener != null){
            listener.onRewardedVideoAdRewarded(advertiserType,placementId,isReward);
        }
    }

    @Override
    public void onAdShowFailed(String advertiserType, String placementId, int errorCode, String errorMessage) {
        if (listener != null){
            listener.onRewardedVideoAdShowFailed(advertiserType,placementId,errorCode,errorMessage);
        }
    }

    @Override
    public void onAdShowPrice(String advertiserType, String placementId, long priceMicros, String currencyCode) {
        // The price is relayed as the long in micro units it arrived as, with no conversion to a
        // decimal amount.
        if (listener != null){
            listener.onRewardedVideoAdShowPrice(advertiserType,placementId,priceMicros,currencyCode);
        }
    }
}
