// Stand-in for the AdMob (Google Mobile Ads) SDK: a plain ad service that lets the adapters run.
// Init completes, a load for a non-empty ad unit is filled, a show plays the ad through its
// callbacks. Every callback arrives later on the main looper, as with the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Context ignored; completion is posted at once, while AdMob first starts its adapters.
     */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    /** Posts a callback to the main looper. */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
