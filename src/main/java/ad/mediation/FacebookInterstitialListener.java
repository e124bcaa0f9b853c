/*
 * Handles Facebook interstitial events for FacebookAdsApi, whose interstitialAds map it shares.
 * Load results go to the download helper with ad type 5, where status 0 is success and 1 is
 * failure. Clicks and closes go to SdkManager's interstitialListener under "fb". Both an error and
 * a dismissal destroy the ad and remove it from the map.
 */
package ad.mediation;

import com.lansaren.bridge.download.SDKDownLoadHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import app.analytics.SdkLauncher;
import app.ads.SdkManager;
import app.text.StringAppender;
import app.util.Logger;

public class FacebookInterstitialListener implements InterstitialAdListener {
    /**
     * Holds the interstitialAds map that the error and dismiss handlers prune.
     */
    public final FacebookAdsApi cache;

    public FacebookInterstitialListener(FacebookAdsApi cache) {
        this.cache = cache;
    }

    //加载后回调
    @Override
    public void onError(Ad ad, AdError adError) {
        // A load error also destroys and discards the cached ad, so the placement is no longer
        // seen as ready.
        Logger.logWarn("FaceBookSDKApi", StringAppender.newBuilder("Interstitial ad failed to load: ").append(adError.getErrorMessage()).toString());
        ad.destroy();
        cache.interstitialAds.remove(ad.getPlacementId());
        SDKDownLoadHelper downLoadHelper = SdkLauncher.instance.adsSdkManager.downLoadHelper;
        String placementId = ad.getPlacementId();
        // A null placement ID is sent as an empty string; type 5 marks an interstitial and status
        // 1 marks a failure.
        downLoadHelper.onDownloadAdsResult("fb", placementId != null ? placementId : "", 5, 1, adError.getErrorMessage());
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Logger.logWarn("FaceBookSDKApi","Interstitial ad displayed.");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Logger.logDebug("FaceBookSDKApi","Interstitial ad is loaded and ready to be displayed!");
        // Success is reported as status 0 with a fixed message.
        SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("fb", ad.getPlacementId(), 5, 0, "加载成功");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Logger.logWarn("FaceBookSDKApi", "Interstitial ad clicked!");
        SdkManager.getInstance().interstitialListener.onAdPlayClicked("fb",ad.getPlacementId());
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Logger.logWarn("FaceBookSDKApi","Interstitial ad dismissed.");
        ad.destroy();
        // The cached ad is destroyed and released once dismissed, so each show needs a new load.
        cache.interstitialAds.remove(ad.getPlacementId());
        SdkManager.getInstance().interstitialListener.onAdClosed("fb",ad.getPlacementId());
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Logger.logDebug("FaceBookSDKApi", "Interstitial ad impression logged!");
    }
}
