// Stand-in for the Vungle SDK: a plain ad service that lets the adapters run. Init completes for
// a non-empty app id, a load of a non-empty placement is filled, a play of a loaded placement
// runs it through its callback (start, viewed, click, reward, end). Callbacks arrive later on
// the main looper.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Vungle {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;

    public static void init(final String appId, Context context, final InitCallback callback, VungleSettings settings) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    callback.onError(new VungleException("App id is missing"));
                    return;
                }
                initialized = true;
                loaded.clear();
                callback.onSuccess();
            }
        });
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    callback.onError(placementId, new VungleException("Vungle is not initialized"));
                } else if (TextUtils.isEmpty(placementId)) {
                    callback.onError(placementId, new VungleException("Invalid placement"));
                } else {
                    loaded.add(placementId);
                    callback.onAdLoad(placementId);
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return initialized && loaded.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!canPlayAd(placementId)) {
                    callback.onError(placementId, new VungleException("No ad available for " + placementId));
                    return;
                }
                loaded.remove(placementId);
                callback.creativeId(UUID.randomUUID().toString());
                callback.onAdStart(placementId);
                callback.onAdViewed(placementId);
                // Every play reports a click; Vungle reports one only when the user taps the ad.
                callback.onAdClick(placementId);
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId, true, true);
                callback.onAdEnd(placementId);
            }
        });
    }
}
