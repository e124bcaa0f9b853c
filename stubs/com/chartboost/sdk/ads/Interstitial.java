// Stand-in for the Chartboost SDK (see com.chartboost.sdk.Chartboost).
package com.chartboost.sdk.ads;

import com.chartboost.sdk.callbacks.InterstitialCallback;

public class Interstitial extends Ad {
    /** mediation: who mediates this ad; the stand-in has no use for it. */
    public Interstitial(String location, InterstitialCallback callback, Object mediation) {
        super(location, callback);
    }
}
