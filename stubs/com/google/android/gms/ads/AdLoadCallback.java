// Stand-in for the AdMob SDK (see com.google.android.gms.ads.MobileAds): what hears a full-screen
// ad's load.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
