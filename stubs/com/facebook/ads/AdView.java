// Stand-in for the Audience Network SDK (see com.facebook.ads.AudienceNetworkAds).
// A banner: a view that loads its ad, and once on screen logs an impression and a click.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
    /** The banner's ad: loaded as a full-screen ad is, played when the view is on screen. */
    private final FullScreenAd ad;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setMinimumHeight(size.getHeight());
        ad = new FullScreenAd(placementId) {
            @Override
            protected void play() {
                listener.onLoggingImpression(this);
                listener.onAdClicked(this);
            }
        };
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    public void loadAd(AdViewLoadConfig config) {
        ad.load(config.listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching alone logs an impression and a click here; the real banner clicks only on a
        // tap.
        ad.show();
    }

    public void destroy() {
        ad.destroy();
    }

    /** Built and then handed to loadAd; it carries the listener. */
    public static class AdViewLoadConfig {
        AdListener listener;

        public AdViewLoadConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return this;
        }
    }
}
