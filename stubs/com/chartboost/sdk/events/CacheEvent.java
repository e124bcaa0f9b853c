// Stand-in for the Chartboost SDK (see com.chartboost.sdk.Chartboost).
package com.chartboost.sdk.events;

import com.chartboost.sdk.ads.Ad;

public class CacheEvent extends AdEvent {
    public CacheEvent(String adID, Ad ad) {
        super(adID, ad);
    }
}
