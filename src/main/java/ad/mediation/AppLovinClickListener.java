/*
 * Reports a user click on an AppLovin ad to the SDK manager's show listener, under the network
 * name "applovin" and the placement id given at construction.
 */
package ad.mediation;

import android.util.Log;

import app.ads.SdkManager;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

/**
 * 视频广告点击事件监听
 */

public class AppLovinClickListener implements AppLovinAdClickListener {

    public final String placementId;

    /**
     * The cache argument is not stored; only the placement id is kept.
     */
    public AppLovinClickListener(AppLovinAdManager appLovinAdCache, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        // The user clicked on this ad.
        Log.d("ApplovinSDKApi", "adClicked: ");
        SdkManager.getInstance().listener.onAdPlayClicked("applovin", placementId);
    }
}
