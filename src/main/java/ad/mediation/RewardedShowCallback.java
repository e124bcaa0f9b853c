/*
 * Reports AdMob rewarded full-screen events for one placement to SdkManager's listener under
 * "admob": clicks, opening with status 0, closing, and show failures with code 1. Dismissal also
 * removes the placement from AdMobAdapter.rewardedAds, so a shown ad is not offered again and
 * isAdReady returns false until the next load.
 */
package ad.mediation;

import android.text.TextUtils;
import android.util.Log;

import com.lansaren.polymerizationsdk.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.ads.SdkManager;
import app.analytics.SdkLauncher;
import app.text.StringAppender;
import app.util.Logger;

public class RewardedShowCallback extends FullScreenContentCallback {
    public final String placementId;


    public RewardedShowCallback(AdMobAdapter owner , String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void onAdClicked() {
        Log.d("AdMobSDKApi", "Ad was clicked.");
        SdkManager.getInstance().listener.onAdPlayClicked("admob", placementId);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        Logger.logDebug("AdMobSDKApi", "Ad was dismissed.");
        SdkManager.getInstance().listener.onAdClosed("admob", placementId);
        // Removal is keyed by placementId, which matches the cache key only when it equals the
        // unit ID used on load.
        AdMobAdapter.rewardedAds.remove(placementId);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when ad fails to show.
        Logger.logDebug("AdMobSDKApi", StringAppender.newBuilder("Ad failed to show.").append(adError.getCode()).toString());
        // An empty SDK message is replaced by the localized show-fail text; the SDK error code is
        // only logged, and the reported code is always 1.
        SdkManager.getInstance().listener.onAdShowFailed("admob", placementId, 1,TextUtils.isEmpty(adError.getMessage()) ? SdkLauncher.instance.activity.getString(R.string.eyu_show_fail) : adError.getMessage());
    }

    @Override
    public void onAdImpression() {
        // Impressions are only logged, not reported to the listener.
        Logger.logDebug("AdMobSDKApi", "onAdImpression");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when ad is shown.
        Logger.logDebug("AdMobSDKApi", "Ad was shown.");
        SdkManager.getInstance().listener.onAdOpened("admob", placementId,0, "显示成功");
    }
}
