/*
 * Wraps the Facebook Audience Network SDK behind the AdsListener calls init, loadAd, isAdReady and
 * showAd, choosing a branch by adType parsed as an integer. loadAd creates an ad object for a
 * placement and keeps it in rewardedAds or interstitialAds, or replaces the single bannerView,
 * attaching a listener that receives the load outcome. isAdReady and showAd later look the ad up
 * by the same placement key. Init results go to the launcher's adsFactory under the tag "fb",
 * while show failures go to SdkManager listeners. A shared instance comes from getInstance.
 */
package ad.mediation;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.RewardedVideoAd;

import app.ads.AdsListener;
import app.ads.SdkManager;
import app.analytics.SdkLauncher;
import app.banner.BannerDialog;
import app.util.Logger;

import java.util.Map;

// adType: 1 rewarded video, 2 banner, 5 interstitial
public class FacebookAdsApi implements AdsListener {

    /**
     * Shared instance, set by getInstance on first call.
     */
    public static FacebookAdsApi instance;
    public AdView bannerView;
    /**
     * Keyed by placement; a later loadAd for the same placement overwrites the entry.
     */
    public final Map<String, RewardedVideoAd> rewardedAds =new ArrayMap<>();
    /**
     * Keyed by placement, filled by loadAd for adType 5 and read by isAdReady and showAd.
     */
    public final Map<String, InterstitialAd> interstitialAds =new ArrayMap<>();

    @Override
    public void init() {
        // When the SDK is already initialized nothing is reported to adsFactory.
        if (!AudienceNetworkAds.isInitialized(SdkLauncher.instance.activity)) {
            Logger.logDebug("FaceBookSDKApi", "正式模式");
            AudienceNetworkAds.buildInitSettings(SdkLauncher.instance.activity)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                            Logger.logDebug("FaceBookSDKApi", "onInitialized: init success " + initResult.isSuccess() + initResult.getMessage());
                            // Code 0 is sent whatever initResult.isSuccess() returns; only the
                            // message carries the SDK's result text.
                            SdkLauncher.instance.adsFactory.onAdsResult("fb", 0, initResult.getMessage());
                        }
                    }).initialize();
        }
    }


    // A loaded ad that Facebook has invalidated is destroyed and dropped.
    public boolean isAdReady(String placement, String adType) {
        // A non-numeric adType makes Integer.parseInt throw NumberFormatException; any type other
        // than 1 or 5, banners included, returns false.
        if (Integer.parseInt(adType) == 1) {
            // An ad whose load has not finished is kept in the map, so a pending load can still
            // complete.
            if (rewardedAds.size() != 0 && rewardedAds.get(placement) != null) {
                boolean isLoaded = rewardedAds.get(placement).isAdLoaded();
                if (isLoaded) {
                    Logger.logDebug("FaceBookSDKApi", "Facebook ads = " + rewardedAds.get(placement).isAdInvalidated());
                }
                if (isLoaded && !rewardedAds.get(placement).isAdInvalidated()) {
                    return true;
                } else if (isLoaded) {
                    rewardedAds.get(placement).destroy();
                    rewardedAds.remove(placement);
                }
            }
        } else if (Integer.parseInt(adType) == 5) {
            if (interstitialAds.size() != 0 && interstitialAds.get(placement) != null) {
                boolean isLoaded = interstitialAds.get(placement).isAdLoaded();
                if (isLoaded && !interstitialAds.get(placement).isAdInvalidated()) {
                    return true;
                } else if (isLoaded) {
                    interstitialAds.get(placement).destroy();
                    interstitialAds.remove(placement);
                }
            }
        }
        // Reached for a missing placement, an unloaded ad, or an invalidated ad that was just
        // removed.
        return false;
    }

    @Override
    public void showAd(String placement, String adType) {
        // For adType 1 and 5, the failure path used depends on the type: rewarded and interstitial
        // failures use different SdkManager listeners, banners use bannerHelper.
        if (Integer.parseInt(adType) == 1) {
            Log.d("FaceBookSDKApi", "onShow: " + placement);
            // A null or empty placement skips the lookup and falls to the empty-placement failure
            // below.
            if (!TextUtils.isEmpty(placement)){
                RewardedVideoAd ad = rewardedAds.get(placement);
                // Only presence in the map is checked here; load state and invalidation are
                // checked in isAdReady.
                if (ad != null) {
                    ad.show();
                    return;
                } else {
                    Logger.logDebug("FaceBookSDKApi", "加载失败");
                    // Rewarded results go to listener, and interstitial results go to
                    // interstitialListener.
                    SdkManager.getInstance().listener.onAdShowFailed("fb", placement == null ? "" : placement, 1,"加载失败");
                    return;
                }

            }
            // Reached only when placement is null or empty.
            SdkManager.getInstance().listener.onAdShowFailed("fb", placement, 1,"广告位为空，显示失败");

        } else if (Integer.parseInt(adType) == 2) {
            // A new dialog is built on every show. bannerView is the view from the most recent
            // banner loadAd, so a banner load must come first; without one the show fails. A view
            // still in an earlier dialog is moved to the new one.
            if (bannerView == null) {
                // Banner failures go to bannerHelper with type 2 rather than to the rewarded or
                // interstitial listener.
                SdkManager.getInstance().bannerHelper.onAdShowFailed("fb", placement, 2, "加载失败");
                return;
            }
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            BannerDialog dialog = new BannerDialog(SdkLauncher.instance.activity);
            dialog.bannerContainer.addView(bannerView);
            dialog.show();

        } else if (Integer.parseInt(adType) == 5) {
            // Same flow as the rewarded branch, but reported through interstitialListener.
            if (!TextUtils.isEmpty(placement)){
                InterstitialAd ad = interstitialAds.get(placement);
                if (ad != null) {
                    ad.show();
                    return;
                } else {
                    Logger.logDebug("FaceBookSDKApi", "加载失败");
                    SdkManager.getInstance().interstitialListener.onAdShowFailed("fb", placement == null ? "" : placement, 1,"加载失败");
                    return;
                }

            }
            // Reached only when placement is null or empty.
            SdkManager.getInstance().interstitialListener.onAdShowFailed("fb", placement, 1,"广告位为空，显示失败");
        }
    }

    @Override
    public void loadAd(String placement, String adType) {
        // The ad is stored in the map before loadAd starts, so isAdReady can find it while the
        // load is still pending.
        if (Integer.parseInt(adType) == 1) {
            RewardedVideoAd ad = new RewardedVideoAd(SdkLauncher.instance.activity, placement);
            rewardedAds.put(placement,ad);
            // The rewarded listener is given the placement, so its callbacks can report which ad
            // they belong to.
            FacebookRewardedListener rewardedAdListener = new FacebookRewardedListener(this, placement);
            RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = ad.buildLoadAdConfig().withAdListener(rewardedAdListener).build();
            ad.loadAd(loadAdConfig);

        } else if (Integer.parseInt(adType) == 2) {
            // Each banner load replaces bannerView, so only the latest banner is kept whatever its
            // placement.
            bannerView = new AdView(SdkLauncher.instance.activity, placement, AdSize.BANNER_HEIGHT_50);
            FacebookAdListener adListener = new FacebookAdListener(this);
            AdView.AdViewLoadConfig loadAdConfig  = bannerView.buildLoadAdConfig().withAdListener(adListener).build();
            bannerView.loadAd(loadAdConfig);
        } else if (Integer.parseInt(adType) == 5) {
            InterstitialAd interstitialAd = new InterstitialAd(SdkLauncher.instance.activity, placement);
            interstitialAds.put(placement,interstitialAd);
            // Unlike the rewarded listener, this one receives only the owning instance, not the
            // placement.
            FacebookInterstitialListener interstitialAdListener = new FacebookInterstitialListener(this);
            InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
            interstitialAd.loadAd(loadAdConfig);
        }

    }

    /**
     * Creates the instance on the first call and returns the stored one afterwards.
     */
    public static FacebookAdsApi getInstance() {
        if (instance == null) {
            synchronized (FacebookAdsApi.class) {
                FacebookAdsApi.instance = new FacebookAdsApi();
            }
        }
        return instance;
    }

}
