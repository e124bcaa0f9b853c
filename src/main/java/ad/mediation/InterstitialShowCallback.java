package ad.mediation;

import com.lansaren.polymerizationsdk.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.analytics.SdkLauncher;
import app.ads.SdkManager;
import app.util.Logger;

/**
 * Reports interstitial full-screen events through interstitialListener, while the rewarded callbacks use
 * listener.
 */
public class InterstitialShowCallback extends FullScreenContentCallback {

    public final String placementId;


    public InterstitialShowCallback(AdMobAdapter owner, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        Logger.logDebug("AdMobSDKApi" , "The ad was dismissed.");
        SdkManager.getInstance().interstitialListener.onAdClosed("admob",placementId);
        // Removing after close means the same placement must be loaded again before the next show.
        AdMobAdapter.interstitialAds.remove(placementId);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        Logger.logDebug("AdMobSDKApi","The ad failed to show.");
        // The SDK's own error code and message are passed on unchanged here.
        SdkManager.getInstance().interstitialListener.onAdShowFailed("admob",placementId,adError.getCode(),adError.getMessage());
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        Logger.logDebug("AdMobSDKApi","The ad was shown.");
        SdkManager.getInstance().interstitialListener.onAdOpened("admob",placementId,0, SdkLauncher.instance.activity.getString(R.string.eyu_start_show_ads));
    }
}
