// Stand-in for the Fyber Marketplace (Inneractive) SDK: a plain ad service that lets the adapters
// run. Init succeeds for a non-empty app id, an ad request for a non-empty spot id is filled, a
// show of a ready spot plays it (impression, video, click, reward, dismiss). Callbacks arrive
// later on the main looper.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InneractiveAdManager {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static boolean initialized;

    public static void initialize(Context context, final String appId,
                                  final OnFyberMarketplaceInitializedListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                initialized = !TextUtils.isEmpty(appId);
                listener.onFyberMarketplaceInitialized(initialized
                        ? OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY
                        : OnFyberMarketplaceInitializedListener.FyberInitStatus.FAILED);
            }
        });
    }

    public static void destroy() {
        initialized = false;
    }
}
