/*
 * Forwards each paid event of an AdMob ad to SdkManager's interstitialListener as onAdShowPrice.
 * The event is tagged "admob" with the placement held by the wrapped load callback, the value in
 * micros and its currency code.
 */
package ad.mediation;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import app.ads.SdkManager;

public class AdPaidEventListener implements OnPaidEventListener {
    public final AdMobLoadCallback loadCallback;

    public AdPaidEventListener(AdMobLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        long micros = adValue.getValueMicros();
        String currencyCode = adValue.getCurrencyCode();
        SdkManager.getInstance().interstitialListener.onAdShowPrice("admob",this.loadCallback.placementId , micros, currencyCode);
    }
}
