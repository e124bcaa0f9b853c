// Stand-in for the Audience Network SDK (see com.facebook.ads.AudienceNetworkAds).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
