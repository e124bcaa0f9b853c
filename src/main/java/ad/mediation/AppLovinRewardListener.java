/*
 * Turns AppLovin reward-validation callbacks into SDK events. Only a verified reward is forwarded,
 * as rewarded=true to the SDK manager's listener. The over-quota, rejected and failed-validation
 * outcomes are only logged, so for those no reward event reaches the listener.
 */
package ad.mediation;

import android.util.Log;

import app.ads.SdkManager;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;

import java.util.Map;

/**
 * 视频广告奖励
 */

public class AppLovinRewardListener implements AppLovinAdRewardListener {

    public final String placementId;

    /**
     * The cache argument is not stored; only the placement id is kept.
     */
    public AppLovinRewardListener(AppLovinAdManager appLovinAdCache, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
        Log.d("ApplovinSDKApi", "userRewardVerified: ");
        // The reward map from AppLovin is ignored; only the placement id and a true flag are
        // reported.
        SdkManager.getInstance().listener.onAdRewarded("applovin", placementId, true);
    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
        Log.d("ApplovinSDKApi", "userOverQuota: ");

    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
        Log.d("ApplovinSDKApi", "userRewardRejected: ");

    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
        Log.d("ApplovinSDKApi", "validationRequestFailed: ");

    }
}
