/*
 * Keeps the game-side SDKInitListener and an Activity, registers itself with SdkManager when
 * constructed, and forwards init results through onInitAdsResult. The one-argument constructor
 * takes its Activity from UnityPluginUtils and the two-argument one from the caller; both accept a
 * null listener and still register.
 */
package com.lansaren.bridge.init;

import android.app.Activity;

import com.lansaren.bridge.UnityPluginUtils;

import app.ads.SdkManager;
import app.util.Logger;

public class SDKInitHelper {

    private final String TAG = "InitHelper";

    private Activity mActivity;
    private SDKInitListener listener;

    public SDKInitHelper(SDKInitListener listener) {
        Logger.logDebug(TAG, "创建 inithelper 实例");
        if (listener == null) {
            Logger.logDebug(TAG, "回调监听没有实例化");
        }
        this.listener = listener;
        mActivity = UnityPluginUtils.getActivity();
        SdkManager.getInstance().setInitHelper(this);

    }


    public SDKInitHelper(SDKInitListener listener, Activity activity) {
        if (listener == null) {
            Logger.logDebug(TAG, "回调监听没有实例化");
        }
        this.listener = listener;
        this.mActivity = activity;
        SdkManager.getInstance().setInitHelper(this);

    }

    public void initApplication() {

    }

    /**
     * 触发 init 的结果的回调
     *
     * @param advertiserType 厂家
     * @param errorCode      错误码
     * @param errorMessage   错误信息
     */
    public void onInitAdsResult(String advertiserType, int errorCode, String errorMessage) {
        // Parts are joined with no separator, so type ADX, code 0 and message ok log as ADX0ok.
        Logger.logDebug(TAG, " initHelper result  : " + advertiserType + errorCode + errorMessage);
        // With a null listener the result is only logged.
        if (listener != null) {
            listener.onInitAdsResult(advertiserType, errorCode, errorMessage);
        }
    }


}
