/*
 * Adapts Unity Ads to the aggregator's AdsListener interface. init reads the game id from config
 * and initializes the SDK. loadAd records the placement id in the rewarded or interstitial set and
 * requests a load on a new thread. showAd shows only ids found in the matching set. The shared
 * loadListener and showListener send load outcomes to the download helper and show events to the
 * listener that getAdCallback picks from the sets. removeAdId drops an id after a load failure, a
 * show failure or a completed show, so each show needs a fresh loadAd first.
 */
package ad.mediation;

import android.text.TextUtils;
import android.util.Log;

import app.ads.AdsListener;
import app.ads.SdkManager;
import app.analytics.SdkLauncher;
import app.callback.AdShowListener;
import app.util.ConfigReader;
import app.util.Logger;

import com.lansaren.polymerizationsdk.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 聚合api：UnityAds广告 api
 */

public class UnityAdsApi implements AdsListener {

    /**
     * Wrapped as synchronized sets because loadAd adds to them from its own thread while SDK
     * callbacks read and remove; single add, contains and remove calls are atomic, but
     * check-then-act sequences are not.
     */
    public Set<String> interstitialIds = Collections.synchronizedSet(new HashSet<String>());
    public Set<String> rewardedIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Ids whose load succeeded and that were not shown or dropped since; isAdReady reads it.
     */
    public HashSet<String> loadedPlacementIds = new HashSet<>();
    /**
     * Static, and overwritten by every load request with the id being loaded.
     */
    public static String currentPlacementId;

    /**
     * Returns the static instance, creating it on the first call.
     */
    public static UnityAdsApi getInstance() {
        if (instance == null) {
            synchronized (UnityAdsApi.class) {
                instance = new UnityAdsApi();
            }
        }
        return instance;
    }

    public static UnityAdsApi instance;

    /**
     * ==================== 聚合sdk广告初始化 ====================
     */
    @Override
    public void init() {
        // The "unity" config value is the Unity Ads game id. If it is empty, init stops here and
        // reports status 1.
        String sdk_parameter = ConfigReader.getInstance().getConfigValue(SdkLauncher.instance.activity, "unity");
        if (TextUtils.isEmpty(sdk_parameter)) {
            Logger.logDebug("UnityAdsSDKApi", "参数未获取到，无法初始化");
            SdkLauncher.instance.adsFactory.onAdsResult("unity", 1, SdkLauncher.instance.activity.getString(R.string.eyu_init_parameters_null));
            return;
        }
        Logger.logDebug("UnityAdsSDKApi", "-------sdk初始化--------sdk_parameter = " + sdk_parameter);
        // The third argument turns Unity Ads test mode off; the outcome is reported as status 0 on
        // success, or as status 1 with the error name and message joined without a separator.
        UnityAds.initialize(SdkLauncher.instance.activity.getApplicationContext(), sdk_parameter, false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                Logger.logDebug("UnityAdsSDKApi", "onInitializationComplete: init unity ads success");
                SdkLauncher.instance.adsFactory.onAdsResult("unity", 0, SdkLauncher.instance.activity.getString(R.string.eyu_init_success));
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
                Logger.logDebug("UnityAdsSDKApi", "onInitializationFailed: init unity ads failed");
                SdkLauncher.instance.adsFactory.onAdsResult("unity", 1, unityAdsInitializationError.toString() + message);
            }
        });
    }

    /**
     * ==================== 聚合sdk广告展示 ====================
     */
    @Override
    public void showAd(String placementId, String adType) {


        // adType is parsed as an int here, so a non-numeric string throws out of showAd. Type 1 is
        // rewarded and 5 is interstitial; 2 and any other number do nothing.
        if (Integer.parseInt(adType) == 1) {
            // Being in the set only means a rewarded load was requested and not yet cleared, not
            // that it finished; otherwise failure status 1 goes to the rewarded listener.
            if (!TextUtils.isEmpty(placementId) && rewardedIds.contains(placementId)) {
                //Display UnityAds REWARDED ad
                Log.d("UnityAdsSDKApi", "showUnityAdsDisplayRewardedAd: 测试unity id 广告" + placementId);
                UnityAds.show(SdkLauncher.instance.activity, placementId, new UnityAdsShowOptions(), showListener);
            } else {
                SdkManager.getInstance().listener.onAdShowFailed("unity", placementId, 1, SdkLauncher.instance.activity.getString(R.string.eyu_load_placement_id_null));
            }
        } else if (Integer.parseInt(adType) == 2) {
        } else if (Integer.parseInt(adType) == 5) {
            if (!TextUtils.isEmpty(placementId) && interstitialIds.contains(placementId)) {
                UnityAds.show(SdkLauncher.instance.activity, placementId, new UnityAdsShowOptions(), showListener);
            } else {
                // Interstitial show failures go to the interstitial listener, not the rewarded
                // one.
                SdkManager.getInstance().interstitialListener.onAdShowFailed("unity", placementId, 1, SdkLauncher.instance.activity.getString(R.string.eyu_load_placement_id_null));
            }
        }
    }

    /**
     * ==================== 聚合sdk广告加载 UnityAds广告 ====================
     */
    @Override
    public void loadAd(String placementId, String adType) {
        // Type matching uses string equality here, so a null adType reaches the unknown-type
        // branch instead of throwing. The id is added to its set before UnityAds.load so that the
        // load callbacks can report the right type.
        Runnable loadTask = new Runnable() {
            public void run() {
                if ("1".equals(adType)) {
                    if (!TextUtils.isEmpty(placementId)) {
                        rewardedIds.add(placementId);
                        loadUnityAdsDisplayRewardedAd(placementId);
                    } else {
                        // A null id is reported as "", with type 1 and status 1.
                        SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("unity", placementId == null ? "" : placementId, 1, 1, SdkLauncher.instance.activity.getString(R.string.eyu_load_placement_id_null));
                    }
                } else if ("2".equals(adType)) {
                } else if ("5".equals(adType)) {
                    if (!TextUtils.isEmpty(placementId)) {
                        interstitialIds.add(placementId);
                        loadUnityAdsDisplayInterstitialAd(placementId);
                    } else {
                        SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("unity", placementId == null ? "" : placementId, 5, 1, SdkLauncher.instance.activity.getString(R.string.eyu_load_placement_id_null));
                    }
                } else {//未知参数类型
                    // Reports the parsed adType, or 1 when it is empty; for example, "3" is
                    // reported as type 3 with status 1, while a non-numeric value makes parseInt
                    // throw inside the thread.
                    SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("unity", placementId == null ? "" : placementId, Integer.parseInt(TextUtils.isEmpty(adType) ? "1" : adType), 1, SdkLauncher.instance.activity.getString(R.string.eyu_load_ads_type_error));
                }
            }
        };
        new Thread(loadTask).start();
    }

    /***
     * ==================== 回调 ====================
     */
    public IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            Logger.logDebug("UnityAdsSDKApi", "加载成功 广告位id = " + placementId);
            // A plain HashSet, written from SDK callbacks without locking.
            loadedPlacementIds.add(placementId);
            // Status 0 means the load succeeded; an id loaded as interstitial is reported as type 5.
            SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("unity", placementId == null ? "" : placementId, interstitialIds.contains(placementId) ? 5 : 1, 0, SdkLauncher.instance.activity.getString(R.string.eyu_load_success));
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            try {
                Logger.logDebug("UnityAdsSDKApi", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
                // The report must come before removeAdId; after removal the id would be gone from
                // interstitialIds and an interstitial would be reported as type 1. A null message
                // is replaced by the eyu_show_fail text.
                SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("unity", placementId == null ? "" : placementId, interstitialIds.contains(placementId) ? 5 : 1, 1, message == null ? SdkLauncher.instance.activity.getString(R.string.eyu_show_fail) : message);
                removeAdId(placementId);
            } catch (Exception e) {
                // Exceptions are posted to the crash reporter instead of escaping into the SDK
                // callback.
                CrashReport.postCatchedException(e);
            }

        }
    };

    public IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            try {
                Logger.logWarn("UnityAdsSDKApi", "Unity Ads failed to show ad for " + placementId + " with error: [" + error + "] " + message);

                // getAdCallback runs before removeAdId for the same reason: once the id is
                // removed, it would fall back to the rewarded listener.
                getAdCallback(placementId).onAdShowFailed("unity", placementId == null ? "" : placementId, 1, message == null ? "" : message);
                removeAdId(placementId);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }

        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            try {
                Logger.logDebug("UnityAdsSDKApi", "onUnityAdsShowStart: " + placementId);
                // Status 0 marks the start of a show.
                getAdCallback(placementId).onAdOpened("unity", placementId == null ? "" : placementId, 0, SdkLauncher.instance.activity.getString(R.string.eyu_show_success));
            } catch (Exception e) {
                Logger.logDebug("UnityAdsSDKApi", e.getMessage());
                CrashReport.postCatchedException(e);
            }
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            try {
                Logger.logDebug("UnityAdsSDKApi", "onUnityAdsShowClick: " + placementId);

                getAdCallback(placementId).onAdPlayClicked("unity", placementId == null ? "" : placementId);
            } catch (Exception e) {
                Logger.logDebug("UnityAdsSDKApi", e.getMessage());
                CrashReport.postCatchedException(e);
            }
        }

        @Override
        public void onUnityAdsShowComplete(String plaementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            try {
                Logger.logDebug("UnityAdsSDKApi", "onUnityAdsShowComplete: " + plaementId);

                // The close event comes first and the reward flag second; both go to the same
                // listener, so an interstitial also receives onAdRewarded.
                getAdCallback(plaementId).onAdClosed("unity", plaementId == null ? "" : plaementId);
                // Only COMPLETED counts as rewarded; any other completion state, such as a skip,
                // sends false.
                if (unityAdsShowCompletionState.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                    getAdCallback(plaementId).onAdRewarded("unity", plaementId == null ? "" : plaementId, true); //用户获取奖励
                } else {
                    getAdCallback(plaementId).onAdRewarded("unity", plaementId == null ? "" : plaementId, false);
                }
                // After removal, the id must go through loadAd again before showAd accepts it.
                removeAdId(plaementId);
            } catch (Exception e) {
                Logger.logDebug("UnityAdsSDKApi", e.getMessage());
                CrashReport.postCatchedException(e);
            }
        }
    };

    /**
     * Load unity ads Rewarded Video ads.
     */

    private void loadUnityAdsDisplayRewardedAd(String adId) {
        Logger.logDebug("abc", "   ====loadUnityAdsDisplayRewardedAd===" + adId);

        // The id is recorded before the load starts; results arrive later through loadListener.
        currentPlacementId = adId;
        UnityAds.load(adId, loadListener);
    }

    /**
     * The rewarded set is checked first, so an id loaded both as type 1 and as type 5 leaves only
     * rewardedIds and stays in interstitialIds.
     */
    private void removeAdId(String plaementId) {
        // A shown or failed id is no longer loaded, whichever set holds it.
        loadedPlacementIds.remove(plaementId);
        if (rewardedIds.contains(plaementId)) {
            rewardedIds.remove(plaementId);
        } else if (interstitialIds.contains(plaementId)) {
            interstitialIds.remove(plaementId);
        } else {
            return;
        }
    }

    /**
     * Checks rewardedIds first; an id in both sets, or in neither, routes to the rewarded
     * listener.
     */
    private AdShowListener getAdCallback(String plaementId) {
        if (rewardedIds.contains(plaementId)) {
            return SdkManager.getInstance().listener;
        } else if (interstitialIds.contains(plaementId)) {
            return SdkManager.getInstance().interstitialListener;
        } else {
            return SdkManager.getInstance().listener;
        }
    }

    /**
     * Load unity ads interstitial ads.
     */
    private void loadUnityAdsDisplayInterstitialAd(String placementId) {

        // Overwrites the id recorded by any earlier load, rewarded or interstitial.
        currentPlacementId = placementId;
        Logger.logDebug("UnityAdsSDKApi", "DisplayInterstitialAd: " + currentPlacementId);
        UnityAds.load(currentPlacementId, loadListener);
    }

}
