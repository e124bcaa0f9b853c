// Stand-in for the AdMob SDK (see com.google.android.gms.ads.MobileAds). The loaded ad is handed
// over as an Object, the shape the project's callback overrides.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(Object ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
