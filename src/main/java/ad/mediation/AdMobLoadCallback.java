/*
 * Receives the result of an AdMob interstitial load for one placement id. On success it stores the
 * ad in AdMobAdapter's static interstitialAds map under that id, reports type 5 with status 0 to
 * the download helper, and then attaches a paid-event listener. On failure it reports type 5 with
 * status 1 and the SDK's error message.
 */
package ad.mediation;

import app.analytics.SdkLauncher;
import app.util.Logger;

import com.lansaren.polymerizationsdk.R;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * 插屏广告 加载回调
 */
public class AdMobLoadCallback extends InterstitialAdLoadCallback {
    public final String placementId;

    /**
     * The adapter argument is not kept; only the placement id is stored, and it keys both the
     * cached ad and every report.
     */
    public AdMobLoadCallback(AdMobAdapter adMobCache, String placementId) {
        this.placementId = placementId;
    }

    /**
     * ==================== 加载回调 ====================
     */
    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        Logger.logDebug("AdMobSDKApi", "onAdLoaded");
        // put replaces any ad cached earlier for the same placement id.
        AdMobAdapter.interstitialAds.put(placementId, interstitialAd);
        SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("admob", placementId, 5, 0, SdkLauncher.instance.activity.getString(R.string.eyu_load_success));

        interstitialAd.setOnPaidEventListener(new AdPaidEventListener(this));
    }

    /**
     * ==================== 加载失败 ====================
     */
    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        Logger.logDebug("AdMobSDKApi", adError.getMessage());
        SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("admob", placementId, 5, 1, adError.getMessage());
    }


}
