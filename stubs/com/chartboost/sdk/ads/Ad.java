// Stand-in for the Chartboost SDK (see com.chartboost.sdk.Chartboost): one ad at a location.
package com.chartboost.sdk.ads;

import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.callbacks.AdCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

import java.util.UUID;

public abstract class Ad {
    private final String location;
    private final AdCallback callback;
    private boolean cached;
    private String adId;

    Ad(String location, AdCallback callback) {
        this.location = location;
        this.callback = callback;
    }

    public boolean isCached() {
        return cached;
    }

    public void cache() {
        Chartboost.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!Chartboost.isSdkStarted()) {
                    callback.onAdLoaded(new CacheEvent(null, Ad.this), new CacheError(CacheError.Code.SESSION_NOT_STARTED));
                } else if (TextUtils.isEmpty(location)) {
                    callback.onAdLoaded(new CacheEvent(null, Ad.this), new CacheError(CacheError.Code.NO_AD_FOUND));
                } else {
                    // Any non-empty location fills here with a fresh random id; the real SDK may
                    // find no ad.
                    adId = UUID.randomUUID().toString();
                    cached = true;
                    callback.onAdLoaded(new CacheEvent(adId, Ad.this), null);
                }
            }
        });
    }

    public void show() {
        Chartboost.MAIN.post(new Runnable() {
            @Override
            public void run() {
                ShowEvent event = new ShowEvent(adId, Ad.this);
                callback.onAdRequestedToShow(event);
                if (!cached) {
                    callback.onAdShown(event, new ShowError(ShowError.Code.NO_CACHED_AD));
                    return;
                }
                cached = false;
                callback.onAdShown(event, null);
                callback.onImpressionRecorded(new ImpressionEvent(adId, Ad.this));
                // Every show reports a click here; the real SDK reports one only when the user
                // taps the ad.
                callback.onAdClicked(new ClickEvent(adId, Ad.this), null);
                played(adId);
                callback.onAdDismiss(new DismissEvent(adId, Ad.this));
            }
        });
    }

    /** What a shown ad of this kind does before it is dismissed. */
    void played(String adId) {
    }
}
