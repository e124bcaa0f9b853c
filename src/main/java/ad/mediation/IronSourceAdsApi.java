/*
 * Adapts the ironSource mediation SDK to the AdsListener calls for rewarded video and interstitial
 * ads. init registers the two listener fields with IronSource, then starts the SDK with an app key
 * read from config and reports the outcome to adsFactory under "ironsource". Rewarded availability
 * arrives asynchronously into rewardedReady, which loadAd and showAd only read; interstitials are
 * requested explicitly and their load result comes back through interstitialListener. The SDK
 * callbacks here take no placement argument except rewarded and clicked, so the placement last
 * passed to loadAd is stored per type and attached to the other reports.
 */
package ad.mediation;

import android.text.TextUtils;

import com.lansaren.polymerizationsdk.R;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import app.ads.AdsListener;
import app.ads.SdkManager;
import app.analytics.SdkLauncher;
import app.util.ConfigReader;
import app.util.Logger;

// adType: 1 rewarded video, 5 interstitial
public class IronSourceAdsApi implements AdsListener {
    public static IronSourceAdsApi instance;
    /**
     * Written only by onRewardedVideoAvailabilityChanged; false until the SDK first reports
     * availability.
     */
    public boolean rewardedReady = false;
    /**
     * Last rewarded placement given to loadAd; while null, rewarded callbacks report an empty
     * string.
     */
    public String rewardedPlacement;
    /**
     * Last interstitial placement given to loadAd, used by all interstitialListener reports; null
     * becomes an empty string.
     */
    public String interstitialPlacement;


    @Override
    public void init() {

        // Listeners are registered before the key check, so they are in place even when init
        // returns early below.
        IronSource.setRewardedVideoListener(rewardedListener);
        IronSource.setInterstitialListener(interstitialListener);
        // The app key is the config value stored under "ironsource".
        String appKey = ConfigReader.getInstance().getConfigValue(SdkLauncher.instance.activity, "ironsource");
        if (TextUtils.isEmpty(appKey)) {
            Logger.logDebug("IronSourceAdsSdk", "参数未获取到，无法初始化");
            // A null or empty key reports code 1 with the parameters-null string and
            // IronSource.init is never called.
            SdkLauncher.instance.adsFactory.onAdsResult("ironsource", 1, SdkLauncher.instance.activity.getString(R.string.eyu_init_parameters_null));
            return;
        }
        // Only completion is handled here, and it always reports code 0 with the init-success
        // string.
        IronSource.init(SdkLauncher.instance.activity, appKey,new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                Logger.logDebug("IronSourceAdsSdk", "onInitializationComplete: ========");
                SdkLauncher.instance.adsFactory.onAdsResult("ironsource", 0, SdkLauncher.instance.activity.getString(R.string.eyu_init_success));
            }
        });
    }

    @Override
    public void showAd(String placement, String adType) {
        Logger.logDebug("IronSourceAdsSdk", "placement = " + placement + " adType = " + adType);
        if (Integer.parseInt(adType) == 1) {
            // A rewarded show needs both a non-empty placement and rewardedReady; if either is
            // missing, show-failed with code 1 goes to SdkManager.listener.
            if (!TextUtils.isEmpty(placement)&&rewardedReady) {
                Logger.logDebug("IronSourceAdsSdk", "要播放的广告位id" + placement);
                if (placement == null) {
                    Logger.logDebug("IronSourceAdsSdk", "展示广告位为空，无法展示");
                } else {
                    IronSource.showRewardedVideo(placement);
                }
            }else {
                SdkManager.getInstance().listener.onAdShowFailed("ironsource", placement, 1, SdkLauncher.instance.activity.getString(R.string.eyu_show_fail));
            }
        } else if (Integer.parseInt(adType) == 5) {
            // Interstitial shows check only that the placement is non-empty, not whether the SDK
            // has an ad ready.
            if (!TextUtils.isEmpty(placement)) {
                if (placement == null) {
                    Logger.logDebug("IronSourceAdsSdk", "展示广告位为空，无法展示");
                } else {
                    IronSource.showInterstitial(placement);
                }
            }else {
                SdkManager.getInstance().interstitialListener.onAdShowFailed("ironsource", placement, 1, SdkLauncher.instance.activity.getString(R.string.eyu_show_fail));
            }
        }
    }

    @Override
    public void loadAd(String placement, String adType) {
        if (Integer.parseInt(adType) == 1) {
            // Rewarded videos load on their own; only the current availability is reported.
            rewardedPlacement = placement;
            // Example: if availability was last reported true, loadAd("p", "1") at once reports
            // ("ironsource", "p", 1, 0); if false, status 1 with the load-fail string.
            if (rewardedReady) {
                SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("ironsource", placement, 1, 0, SdkLauncher.instance.activity.getString(R.string.eyu_load_success));
            } else {
                SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("ironsource", placement, 1, 1, SdkLauncher.instance.activity.getString(R.string.eyu_load_fail));

            }
        } else if (Integer.parseInt(adType) == 5) {
            Logger.logDebug("IronSourceAdsSdk","插屏广告位id = "+placement);
            // Stored before loadInterstitial, so the ready or failed callback reports this
            // placement.
            interstitialPlacement = placement;
            IronSource.loadInterstitial();
        }

    }

    /**
     * Creates the instance on the first call and returns the stored one afterwards.
     */
    public static IronSourceAdsApi getInstance() {
        if (instance == null) {
            synchronized (IronSourceAdsApi.class) {
                IronSourceAdsApi.instance = new IronSourceAdsApi();
            }
        }
        return instance;
    }


    /**
     * Routes rewarded events to SdkManager.listener; opened, closed and show-failed carry
     * rewardedPlacement, while rewarded and clicked carry the id from the SDK's Placement object.
     */
    public RewardedVideoListener rewardedListener = new RewardedVideoListener() {

        @Override
        public void onRewardedVideoAdOpened() {
            Logger.logDebug("IronSourceAdsSdk", "onRewardedVideoAdOpened: ");
            SdkManager.getInstance().listener.onAdOpened("ironsource", rewardedPlacement == null ? "" : rewardedPlacement, 0, "播放激励视频");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Logger.logDebug("IronSourceAdsSdk", "onRewardedVideoAdClosed: ");
            SdkManager.getInstance().listener.onAdClosed("ironsource", rewardedPlacement == null ? "" : rewardedPlacement);
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            Logger.logDebug("IronSourceAdsSdk", "onRewardedVideoAvailabilityChanged: " + available);
            // This is the only write to rewardedReady; it decides later loadAd reports and whether
            // showAd proceeds.
            rewardedReady = available;
        }

        @Override
        public void onRewardedVideoAdStarted() {
            // Start and end events are only logged, not forwarded.
            Logger.logDebug("IronSourceAdsSdk", "onRewardedVideoAdStarted: ");
        }

        @Override
        public void onRewardedVideoAdEnded() {
            Logger.logDebug("IronSourceAdsSdk", "onRewardedVideoAdEnded: ");
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            Logger.logDebug("IronSourceAdsSdk", "onRewardedVideoAdRewarded: " + placement.toString());
            // The reported id is the SDK Placement's id turned into a string, which may differ
            // from rewardedPlacement.
            SdkManager.getInstance().listener.onAdRewarded("ironsource", placement != null ? String.valueOf(placement.getPlacementId()) : "", true);
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            Logger.logDebug("IronSourceAdsSdk", "onRewardedVideoAdShowFailed: " + ironSourceError.toString());
            // Type 1 marks the rewarded path; a null error message is sent as an empty string.
            SdkManager.getInstance().listener.onAdShowFailed("ironsource", rewardedPlacement == null ? "" : rewardedPlacement, 1, ironSourceError.getErrorMessage() == null ? "" : ironSourceError.getErrorMessage());
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            Logger.logDebug("IronSourceAdsSdk", "onRewardedVideoAdClicked: " + placement.toString());
            SdkManager.getInstance().listener.onAdPlayClicked("ironsource", placement == null ? "" : String.valueOf(placement.getPlacementId()));
        }

    };
    /**
     * Routes interstitial events: load results go to downLoadHelper with type 5 and status 0 for
     * ready or 1 for failed, display events go to SdkManager.interstitialListener, all tagged with
     * interstitialPlacement.
     */
    public InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            Logger.logDebug("IronSourceAdsSdk", "onInterstitialAdReady: "+IronSource.isInterstitialReady());

            SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("ironsource", interstitialPlacement == null ? "" : interstitialPlacement, 5, 0, "可用");
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            Logger.logDebug("IronSourceAdsSdk", "onInterstitialAdLoadFailed: " + ironSourceError.toString());
            SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("ironsource", interstitialPlacement == null ? "" : interstitialPlacement, 5, 1, "不可用");
        }

        @Override
        public void onInterstitialAdOpened() {
            Logger.logDebug("IronSourceAdsSdk", "onInterstitialAdOpened: ");
            SdkManager.getInstance().interstitialListener.onAdOpened("ironsource", interstitialPlacement == null ? "" : interstitialPlacement, 0, "播放广告");

        }

        @Override
        public void onInterstitialAdClosed() {
            Logger.logDebug("IronSourceAdsSdk", "onInterstitialAdClosed: ");
            SdkManager.getInstance().interstitialListener.onAdClosed("ironsource", interstitialPlacement == null ? "" : interstitialPlacement);

        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            // Show success is only logged; the open event is what reaches the listener.
            Logger.logDebug("IronSourceAdsSdk", "onInterstitialAdShowSucceeded: ");
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            Logger.logDebug("IronSourceAdsSdk", "onInterstitialAdShowFailed: " + ironSourceError.getErrorMessage() + ironSourceError.getErrorCode());
            // Unlike the rewarded path, the SDK's own error code is passed on here instead of a
            // fixed 1.
            SdkManager.getInstance().interstitialListener.onAdShowFailed("ironsource", interstitialPlacement == null ? "" : interstitialPlacement, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage() == null ? "" : ironSourceError.getErrorMessage());


        }

        @Override
        public void onInterstitialAdClicked() {
            Logger.logDebug("IronSourceAdsSdk", "onInterstitialAdClicked: ");
            // Clicks report interstitialPlacement, since this callback has no placement argument.
            SdkManager.getInstance().interstitialListener.onAdPlayClicked("ironsource", interstitialPlacement == null ? "" : interstitialPlacement);

        }
    };

}
