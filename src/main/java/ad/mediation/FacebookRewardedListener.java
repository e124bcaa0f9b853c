/*
 * Forwards Facebook rewarded-video callbacks for one placement to the shared SdkManager listener
 * and the download helper under the platform id "fb". Load success and error go to the download
 * helper as type 1 with status 0 or 1, while close, completion and click go to the ad listener. On
 * close and on error the stored ad in FacebookAdsApi.rewardedAds is destroyed and its entry
 * removed.
 */
package ad.mediation;

import com.lansaren.bridge.download.SDKDownLoadHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;

import app.analytics.SdkLauncher;
import app.ads.SdkManager;
import app.text.StringAppender;
import app.util.Logger;

public class FacebookRewardedListener implements RewardedVideoAdListener {

    private static final String TAG = "FaceBookSDKApi";

    /**
     * Owner of the rewardedAds map; the entry for placement has to be present when
     * onRewardedVideoClosed or onError runs, since both call destroy on the value looked up.
     */
    public final FacebookAdsApi adCache;
    public final String placement;

    public FacebookRewardedListener(FacebookAdsApi adCache, String placement) {
        this.adCache = adCache;
        this.placement = placement;
    }

    @Override
    public void onRewardedVideoClosed() {
        Logger.logDebug(TAG, "Rewarded video ad closed!");
        // 奖励视频关闭
        SdkManager.getInstance().listener
                .onAdClosed("fb", placement);

        // 销毁并移除
        adCache.rewardedAds.get(placement).destroy();
        // The ad is fetched from the map to be destroyed before its entry is removed; removing
        // first would lose the reference.
        adCache.rewardedAds.remove(placement);
    }

    /**
     * Rewarded video can be consumed for rewards.
     */
    @Override
    public void onRewardedVideoCompleted() {
        Logger.logDebug(TAG, "Rewarded video completed!");
        // Called after a rewarded video has been viewed completely and the user
        // is eligible for reward.
        SdkManager.getInstance().listener
                .onAdRewarded("fb", placement, true);
    }

    /**
     * Called when an ad has been successfully loaded.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        Logger.logDebug(TAG, "Rewarded video ad is loaded and ready to be displayed!" + ad);
        // Rewarded video ad is loaded and ready to be displayed

        SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult(
                "fb",
                ad.getPlacementId() != null ? ad.getPlacementId() : "",
                1,
                0, "加载成功");
    }

    @Override
    public void onError(Ad ad, AdError error) {
        Logger.logWarn(TAG, StringAppender.newBuilder("Rewarded video ad failed to load: ")
                .append(error.getErrorMessage()).toString());

        SDKDownLoadHelper downLoadHelper = SdkLauncher.instance.adsSdkManager.downLoadHelper;
        String adId = ad.getPlacementId() != null ? ad.getPlacementId() : "";

        // A null error message is sent as an empty string, so the helper always receives a
        // non-null message.
        downLoadHelper.onDownloadAdsResult("fb", adId, 1,
                1, error.getErrorMessage() != null ? error.getErrorMessage() : "");

        adCache.rewardedAds.get(placement).destroy();
        adCache.rewardedAds.remove(placement);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Logger.logDebug(TAG, "Rewarded video ad impression logged!");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Logger.logDebug(TAG, "Rewarded video ad clicked!");
        // 广告被点击
        SdkManager.getInstance().listener.onAdPlayClicked("fb", ad.getPlacementId() == null ? "" : ad.getPlacementId());
    }


}
