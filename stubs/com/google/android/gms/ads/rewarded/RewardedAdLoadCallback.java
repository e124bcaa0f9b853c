// Stand-in for the AdMob SDK (see com.google.android.gms.ads.MobileAds). It extends the raw
// AdLoadCallback, so the loaded ad is handed over as an Object, the shape the project's callback
// overrides.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

@SuppressWarnings("rawtypes")
public abstract class RewardedAdLoadCallback extends AdLoadCallback {
}
