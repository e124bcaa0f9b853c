// Stand-in for the Fyber Marketplace (Inneractive) SDK (see InneractiveAdManager).
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullScreenAdRewardedListener {
    void onAdRewarded(InneractiveAdSpot spot);
}
