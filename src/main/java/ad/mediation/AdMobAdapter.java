/*
 * Bridges the Google Mobile Ads SDK to the app's shared ad layer. init starts the SDK and reports
 * success to the launcher's ads factory. loadAd and showAd take a placement and an adType string,
 * where "1" means rewarded and "5" means interstitial; any other value does nothing. Loaded ads
 * are cached in the two static maps, which the load and show callbacks fill and prune, so
 * isAdReady and the show methods see only what those callbacks have left. Load and show work is
 * posted to the main thread, and results go to SdkManager's listener for rewarded ads or to its
 * interstitialListener for interstitials.
 */
package ad.mediation;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.lansaren.polymerizationsdk.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.ads.AdsListener;
import app.ads.SdkManager;
import app.analytics.SdkLauncher;
import app.text.StringAppender;
import app.util.Logger;
import app.util.MainThread;

import java.util.Map;

public class AdMobAdapter implements AdsListener {
    /**
     * Created on demand by getInstance; being public, other code can also read or replace it.
     */
    public static AdMobAdapter instance;
    /**
     * Keyed by the ad unit ID the SDK reports on load; an entry means a rewarded ad is cached and
     * showable, and RewardedShowCallback removes it when the ad is dismissed.
     */
    public static final Map<String, RewardedAd> rewardedAds = new ArrayMap<>();
    /**
     * Interstitials cached per placement; InterstitialShowCallback removes the entry when the ad
     * is dismissed.
     */
    public static final Map<String, InterstitialAd> interstitialAds = new ArrayMap<>();

    /**
     * Returns the shared adapter, creating it when instance is still null.
     */
    public static AdMobAdapter getInstance() {
        if (instance == null) {
            synchronized (AdMobAdapter.class) {
                instance = new AdMobAdapter();
            }
        }
        return instance;
    }


    @Override
    public void init() {

        // Takes the application context from the launcher's activity, so SdkLauncher.instance and
        // its activity must be set before init is called.
        MobileAds.initialize(SdkLauncher.instance.activity.getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Logger.logDebug("AdMobSDKApi" ,StringAppender.newBuilder("onInitializationComplete: ").append(initializationStatus.getAdapterStatusMap()).toString());
                SdkLauncher launcher = SdkLauncher.instance;
                // Once the SDK finishes initialising, reports status 0 with the localized
                // init-success text to the ads factory under "admob".
                launcher.adsFactory.onAdsResult("admob", 0, launcher.activity.getString(R.string.eyu_init_success));
            }
        });
    }

    /**
     * Parses adType as an int, so a non-numeric value throws NumberFormatException; types other
     * than 1 and 5 return false. For example, isAdReady("unitA", "1") is true only after a
     * rewarded ad for "unitA" was loaded and not yet dismissed.
     */
    public boolean isAdReady(String placement, String adType) {
        boolean isReady = false;
        if ( Integer.parseInt(adType) == 1) {
            return rewardedAds.size() != 0 && rewardedAds.get(placement) != null;
        }else  if ( Integer.parseInt(adType) == 5) {
            Logger.logDebug("AdMobSDKApi","onshow = "+ placement + adType);
            isReady = interstitialAds.size() != 0 && interstitialAds.get(placement) != null;
        }
        return isReady;
    }
    /**
     * 调用SDK对应的加载方法
     */
    @Override
    public void loadAd(String placement, String adType) {
            // The SDK load calls run on the main thread; adType is parsed inside the Runnable, so
            // a bad value fails there rather than in the caller.
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (Integer.parseInt(adType) == 1) {
                        loadRewardedAd(placement);
                    }
                    // 加载插屏
                    else if (Integer.parseInt(adType) == 5) {
                        loadInterAd(placement);
                    }
                }
            });

    }

    /**
     * 加载插屏广告
     */
    private void loadInterAd(String placementId) {

        // Create request
        AdRequest adRequest = new AdRequest.Builder().build();

        // The result arrives asynchronously in AdMobLoadCallback, which gets this adapter and the
        // placement.
        InterstitialAd.load(SdkLauncher.instance.activity, placementId, adRequest,new AdMobLoadCallback(this, placementId));
    }

    /**
     * 加载激励视频
     */
    private void loadRewardedAd(String placementId) {
        Log.d("AdMobSDKApi", "loadRewardedAd: "+placementId);
        AdRequest adRequest = new AdRequest.Builder().build();

        // RewardedLoadCallback caches the ad under the unit ID the SDK reports and sends load
        // success or failure to the download helper.
        RewardedAd.load(SdkLauncher.instance.activity, placementId,
                adRequest, new RewardedLoadCallback(this,placementId));
    }

    /**
     * 调用SDK对应的显示方法
     */
    @Override
    public void showAd(String placement, String adType) {
        // Runs on the main thread; an empty or null placement is reported as a show failure with
        // code 1 and the SDK is not called.
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //激励广告
                if (Integer.parseInt(adType) == 1) {
                    if (!TextUtils.isEmpty(placement)) {
                        showRewardedAd(placement);
                    } else {
                        SdkManager.getInstance().listener.onAdShowFailed("admob", placement, 1, SdkLauncher.instance.activity.getString(R.string.eyu_load_placement_id_null));
                    }

                    //展示插屏广告
                } else if (Integer.parseInt(adType) == 5) {
                    Logger.logDebug("AdMobSDKApi", StringAppender.newBuilder("onshow = ").append(placement).append(adType).toString());
                    if (!TextUtils.isEmpty(placement)) {
                        showInterstitialAd(placement);
                    } else {
                        // Interstitial failures go to interstitialListener, rewarded ones to listener.
                        SdkManager.getInstance().interstitialListener.onAdShowFailed("admob", placement, 1, SdkLauncher.instance.activity.getString(R.string.eyu_load_fail));
                    }
                }
            }
        });
    }

    /**
     * 展示激励视频
     */
    private void showRewardedAd(String placementId){
        RewardedAd rewardedAd = rewardedAds.get(placementId);

        Log.d("AdMobSDKApi", "showRewardedAd: "+placementId);

        if (rewardedAd != null) {
            // The callback is attached before show so that opening, failure and closing are
            // reported and the cache entry is cleared on dismissal.
            rewardedAd.setFullScreenContentCallback(new RewardedShowCallback(this,placementId));
        }
        if (rewardedAd != null) {
            // RewardEarnedListener passes the reward on to the shared listener.
            rewardedAd.show(SdkLauncher.instance.activity, new RewardEarnedListener(this, placementId));
        } else {
            // With nothing cached a log line is written and the show fails.
            Logger.logDebug("AdMobSDKApi", "The rewarded ad wasn't ready yet.");
            SdkManager.getInstance().listener.onAdShowFailed("admob", placementId, 1, SdkLauncher.instance.activity.getString(R.string.eyu_show_fail));
        }
    }

    /**
     * 展示插屏广告
     */
    private void showInterstitialAd(String placementId) {
        InterstitialAd interstitialAd = interstitialAds.get(placementId);
        if (interstitialAd != null) {
            // Attaching before show lets InterstitialShowCallback report opening and closing and
            // drop the cached ad when it is dismissed.
            interstitialAd.setFullScreenContentCallback(new InterstitialShowCallback(this, placementId));

            interstitialAd.show(SdkLauncher.instance.activity);
        } else {
            // With nothing cached a log line is written and the show fails.
            Logger.logDebug("AdMobSDKApi", "The interstitial ad wasn't ready yet.");
            SdkManager.getInstance().interstitialListener.onAdShowFailed("admob", placementId, 1, SdkLauncher.instance.activity.getString(R.string.eyu_show_fail));
        }

    }
}
