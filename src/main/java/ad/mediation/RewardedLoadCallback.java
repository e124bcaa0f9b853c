/*
 * Handles the asynchronous result of one AdMob rewarded load. On success it caches the ad in
 * AdMobAdapter.rewardedAds, attaches a revenue listener and reports status 0 to the download
 * helper. On failure it reports status 1 with the SDK message, or a localized fallback when that
 * message is empty; both paths use ad type 1 for rewarded.
 */
package ad.mediation;

import android.text.TextUtils;

import com.lansaren.polymerizationsdk.R;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.analytics.SdkLauncher;
import app.text.StringAppender;
import app.util.Logger;

public class RewardedLoadCallback extends RewardedAdLoadCallback {

    public final String placementId;


    public RewardedLoadCallback(AdMobAdapter owner ,String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Handle the error.
        Logger.logDebug("AdMobSDKApi",StringAppender.newBuilder("加载失败 ==").append(loadAdError.getCode()).append(loadAdError.getMessage()).toString());
        // An empty SDK message is replaced by the localized load-fail text.
        SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("admob", placementId, 1, 1,  TextUtils.isEmpty(loadAdError.getMessage()) ? SdkLauncher.instance.activity.getString(R.string.eyu_load_fail) : loadAdError.getMessage());
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        // The cache key is the unit ID the loaded ad reports, not the requested placementId, so
        // isAdReady and show find the ad only when the two match.
        String realId = rewardedAd.getAdUnitId();
        AdMobAdapter.rewardedAds.put(realId, rewardedAd);

        rewardedAd.setOnPaidEventListener(new AdMobRevenueListener(this,rewardedAd,realId));

        Logger.logDebug("AdMobSDKApi", "Ad was loaded.");
        SdkLauncher launcher = SdkLauncher.instance;
        launcher.adsSdkManager.downLoadHelper.onDownloadAdsResult("admob", realId, 1, 0,
                launcher.activity.getString(R.string.eyu_load_success));
    }
}
