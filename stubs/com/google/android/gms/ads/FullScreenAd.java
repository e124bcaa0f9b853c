// Stand-in for the AdMob SDK (see com.google.android.gms.ads.MobileAds): what a loaded
// full-screen ad of the stand-in does when shown.
package com.google.android.gms.ads;

import android.text.TextUtils;

public abstract class FullScreenAd {
    /** What one impression earns in the stand-in, in micros of its currency. */
    private static final long IMPRESSION_VALUE_MICROS = 1500;
    private static final String CURRENCY = "USD";

    protected final String adUnitId;
    private FullScreenContentCallback contentCallback;
    private OnPaidEventListener paidListener;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Fills any non-empty ad unit; an empty one fails with "no fill". */
    protected static <T extends FullScreenAd> void load(final T ad, final AdLoadCallback<T> callback) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ad.adUnitId)) {
                    callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                } else {
                    callback.onAdLoaded(ad);
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /** Plays the ad once: shown, impression, paid, clicked, [reward], dismissed. */
    protected void play(final Runnable reward) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = contentCallback;
                if (shown) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                    return;
                }
                shown = true;
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
                // Every impression pays the same fixed amount here; AdMob reports a value that
                // varies.
                paidListener.onPaidEvent(new AdValue(IMPRESSION_VALUE_MICROS, CURRENCY));
                // Every show reports a click here; AdMob reports one only on a tap.
                callback.onAdClicked();
                if (reward != null) {
                    reward.run();
                }
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
