/*
 * Turns Chartboost rewarded-ad callbacks for one placement into calls on SdkManager's shared
 * listener and download helper, tagged with the platform id "chartboost" and the placement given
 * at construction. Cache results go to the download helper as type 1 with status 0 or 1; click,
 * open, show failure, reward and close go to the ad listener. On a cache error, a show error or a
 * dismissal it removes its placement from the owning adapter's rewardedAds, so
 * ChartboostAdapter.showAd then reports the placement as not loaded until loadAd runs again.
 */
package ad.mediation;

import android.util.Log;

import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.lansaren.polymerizationsdk.R;

import app.analytics.SdkLauncher;
import app.ads.SdkManager;
import app.text.StringAppender;

public class ChartboostRewardedListener implements RewardedCallback {
    private static final String TAG = "ChartboostApi";

    /**
     * Adapter whose rewardedAds map this listener prunes.
     */
    public final ChartboostAdapter owner;
    public final String placement;

    public ChartboostRewardedListener(ChartboostAdapter adapter, String placement) {
        this.owner = adapter;
        this.placement = placement;
    }

    @Override
    public void onAdClicked(ClickEvent clickEvent, ClickError clickError) {
        Log.d(TAG, "onAdClicked: 点击激励视频");
        SdkManager.getInstance().listener.onAdPlayClicked(
                "chartboost", placement);
    }

    @Override
    public void onAdDismiss(DismissEvent dismissEvent) {
        Log.d(TAG, "onAdDismiss: 激励视频关闭");
        SdkManager.getInstance().listener.onAdClosed(
                "chartboost", placement);

        // After close the entry is gone, so this placement cannot be shown again without a new
        // loadAd.
        owner.rewardedAds.remove(placement);
    }

    @Override
    public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
        // Chartboost reports both cache outcomes through this one callback; a non-null cacheError
        // is the only sign of failure.
        if (cacheError != null) {
            Log.d(TAG, StringAppender.newBuilder("onAdLoaded: Rewarded cached error: ")
                    .append(cacheError.getCode().name()).toString());
            SdkManager.getInstance().downLoadHelper
                    .onDownloadAdsResult("chartboost", placement,
                            1, 1,
                            SdkLauncher.instance.activity.getString(R.string.eyu_load_fail));

            // With the failed ad removed, the next showAd for this placement reports it as missing
            // instead of calling show on it.
            owner.rewardedAds.remove(placement);
        } else {
            Log.d(TAG, "onAdLoaded: 激励视频加载完成");
            SdkManager.getInstance().downLoadHelper
                    .onDownloadAdsResult("chartboost", placement,
                            1, 0,
                            SdkLauncher.instance.activity.getString(R.string.eyu_load_success));
        }
    }

    @Override
    public void onAdRequestedToShow(ShowEvent showEvent) {
        Log.d(TAG, "onAdRequestedToShow: 显示激励视频");
        // Reported as opened with status 0 when the show is requested, before onAdShown says
        // whether it succeeded.
        SdkManager.getInstance().listener
                .onAdOpened("chartboost", placement, 0,
                        SdkLauncher.instance.activity.getString(R.string.eyu_start_show_ads));
    }

    @Override
    public void onImpressionRecorded(ImpressionEvent impressionEvent) {
        // Impressions are only logged, not forwarded.
        Log.d(TAG, "onImpressionRecorded: ");
    }

    @Override
    public void onAdShown(ShowEvent showEvent, ShowError showError) {
        Log.d(TAG, "onAdShown: ");
        // On success the log holds the ad id and ad; on failure, the name of the error code.
        Log.d(TAG, showError == null ? StringAppender.newBuilder("onAdShown: ")
                .append(showEvent.getAdID()).append(showEvent.getAd()).toString()
                : StringAppender.newBuilder("onAdShown: ").append(showError.getCode().name()).toString());
        // A failed show is reported and the ad dropped, as onAdLoaded does for a failed cache.
        if (showError != null) {
            SdkManager.getInstance().listener.onAdShowFailed("chartboost", placement, 1,
                    SdkLauncher.instance.activity.getString(R.string.eyu_show_fail));
            owner.rewardedAds.remove(placement);
        }
    }

    @Override
    public void onRewardEarned(RewardEvent rewardEvent) {
        Log.d(TAG, StringAppender.newBuilder("onRewardEarned: ").append(rewardEvent.getReward())
                .append(rewardEvent.getAdID()).append(rewardEvent.getAd()).toString());
        // The reward is reported as earned (true) every time this fires; the reward amount in the
        // event is only logged.
        SdkManager.getInstance().listener.onAdRewarded(
                "chartboost", placement, true);
    }

}
