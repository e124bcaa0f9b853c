// Stand-in for the Audience Network SDK (see com.facebook.ads.AudienceNetworkAds).
// A banner: a view that loads its ad, and once on screen logs an impression and a click.
package com.facebook.ads;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight(size.getHeight());
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        AudienceNetworkAds.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(AdView.this, new AdError(1001, "No fill"));
                } else {
                    loaded = true;
                    listener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AudienceNetworkAds.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (loaded && !destroyed && listener != null) {
                    listener.onLoggingImpression(AdView.this);
                    listener.onAdClicked(AdView.this);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public static class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static class LoadConfigBuilder {
        private AdListener listener;

        public LoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
