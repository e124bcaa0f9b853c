// Stand-in for the Audience Network SDK (see com.facebook.ads.AudienceNetworkAds): the load and
// state of one full-screen ad (or of a banner's ad, which AdView keeps in one).
package com.facebook.ads;

import android.text.TextUtils;

public abstract class FullScreenAd implements Ad {
    protected final String placementId;
    protected AdListener listener;
    protected boolean loaded;
    protected boolean destroyed;

    protected FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    protected void load(AdListener adListener) {
        listener = adListener;
        AudienceNetworkAds.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // Any non-empty placement fills here; the real network can answer with no fill.
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(FullScreenAd.this, new AdError(1001, "No fill"));
                } else {
                    loaded = true;
                    listener.onAdLoaded(FullScreenAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** An ad of the stand-in stays valid until it is shown or destroyed. */
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    /** Returns false when nothing is loaded; otherwise plays the ad later on the main looper. */
    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        AudienceNetworkAds.MAIN.post(new Runnable() {
            @Override
            public void run() {
                play();
            }
        });
        return true;
    }

    protected abstract void play();
}
