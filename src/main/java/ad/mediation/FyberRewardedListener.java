/*
 * Reports a Fyber reward to SdkManager's listener as onAdRewarded with true under "fyber", sending
 * an empty string in place of a null placement.
 */
package ad.mediation;

import android.util.Log;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;

import app.ads.SdkManager;

public class FyberRewardedListener implements InneractiveFullScreenAdRewardedListener {
    public final String placementId;


    public FyberRewardedListener(FairBidAdapter owner, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void onAdRewarded(InneractiveAdSpot inneractiveAdSpot) {
        Log.d("FairBidSDKApi", "onAdRewarded: ");
        SdkManager.getInstance().listener.onAdRewarded("fyber", placementId != null ? placementId : "", true);
    }
}
