/*
 * Forwards AdMob paid events for one rewarded ad to the SDK manager's show listener as a price
 * report. Before forwarding, it logs the value, currency, precision, ad unit id and mediation
 * adapter class.
 */
package ad.mediation;

import android.util.Log;

import app.ads.SdkManager;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * 付费监听
 */

public class AdMobRevenueListener implements OnPaidEventListener {

    public final RewardedAd rewardedAd;
    public final String placementId;

    /**
     * The load callback argument is not stored; only the ad and the placement id are kept.
     */
    public AdMobRevenueListener(RewardedLoadCallback rewardedLoadCallback, RewardedAd rewardedAd, String placementId) {
        this.rewardedAd = rewardedAd;
        this.placementId = placementId;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // AdValue gives the amount in millionths of the currency unit, and it is passed on
        // unconverted; for example, 0.0015 USD arrives as 1500.
        long micro = adValue.getValueMicros();
        String currencyCode = adValue.getCurrencyCode();

        Log.d("AdMobSDKApi", String.format("impression-level ad revenue %d microcents in currency %s of precision %s%n"
                        + " occurred for ad unit %s from ad network %s.", adValue.getValueMicros(), adValue.getCurrencyCode(), adValue.getPrecisionType(),
                rewardedAd.getAdUnitId(), rewardedAd.getResponseInfo().getMediationAdapterClassName()));

        SdkManager.getInstance().listener.onAdShowPrice("admob", placementId, micro, currencyCode);
    }
}
