/*
 * Bridges ad loading for the game. isAdAvailable asks the launcher's ads factory whether a
 * placement is ready, load posts an AdsLoadTask to the main thread, and onDownloadAdsResult
 * forwards a load result to the listener given at construction. The constructor registers the
 * helper with SdkManager even with a null listener, in which case results are only logged.
 */
package com.lansaren.bridge.download;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import app.ads.SdkManager;
import app.analytics.AdsLoadTask;
import app.analytics.SdkLauncher;
import app.text.StringAppender;
import app.util.Logger;
import app.util.MainThread;

public class SDKDownLoadHelper {

    private final static String TAG = "DownLoadHelper";

    private SDKDownLoadListener loadListener;

    /**
     * 是否可以拉取到广告
     */
    public boolean isAdAvailable(String advertiserType, String placement,
                                 String adsType) {
        // Stays false when the launcher or its ads factory is missing or the placement is null or
        // empty. In those cases the factory is never asked.
        boolean checkAdAvailable = false;
        if (SdkLauncher.instance != null && SdkLauncher.instance.adsFactory != null) {
            if (placement != null && !TextUtils.isEmpty(placement)) {
                checkAdAvailable =
                        SdkLauncher.instance.adsFactory.isAdReady(advertiserType, placement, adsType);
            }
        }
        Logger.logDebug(TAG, "是否可用 = " + checkAdAvailable);

        return checkAdAvailable;
    }


    /**
     * 加载广告
     */
    public void load(String advertiserType, String placement, String adsType) {
        Logger.logDebug(TAG, "加载入口 = advertiserType = " + advertiserType + " placement = " + placement + " adsType = " + adsType);
        // With no launcher the load is skipped and no result callback is made here.
        if (SdkLauncher.instance == null) {
            Logger.logDebug(TAG, " 未初始化 不能够加载");
            return;
        }
        SdkLauncher instance = SdkLauncher.instance;
        // A missing ads factory also skips the load, without logging.
        if (instance.adsFactory != null) {
            // Any exception while building or posting the task is caught, logged with its message
            // and reported to Bugly, so load never throws.
            try {
                MainThread.runOnMainThread(new AdsLoadTask(instance, advertiserType, placement, adsType));
            } catch (Exception e) {
                Log.d("Launcher", StringAppender.newBuilder("加载过去对应广告sdk 不存在 = ").append(e.getMessage()).toString());
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * Unity 端初始化自己的实现接口
     */
    public SDKDownLoadHelper(SDKDownLoadListener downLoadListener) {
        // A null listener is only logged; it is still stored and the helper is still registered.
        if (downLoadListener == null) {
            Logger.logDebug(TAG, " downLoadListener is null ");
        }
        loadListener = downLoadListener;
        SdkManager.getInstance().setDownLoadHelper(this);
    }

    /**
     * adsType comes in as an int here, while load takes it as a String; it is forwarded unchanged,
     * and only when loadListener is non-null.
     */
    public void onDownloadAdsResult(String advertiserType, String placementId, int adsType, int errorCode, String errorMessage) {
        Logger.logDebug(TAG, "sdkDownLoadListener 回调游戏端数据： advertiserType = " + advertiserType +
                "  placementId = " + placementId + " adsType = " + adsType + " status = " + errorCode + " message = " + errorMessage);
        if (loadListener != null) {
            Logger.logDebug(TAG, "sdkDownLoadListener 回调游戏端数据 start ");
            loadListener.onDownloadAdsResult(advertiserType, placementId, adsType, errorCode, errorMessage);
            Logger.logDebug(TAG, "sdkDownLoadListener 回调游戏端数据 end");
        }
    }

}
