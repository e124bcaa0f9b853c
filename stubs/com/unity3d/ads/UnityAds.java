// Stand-in for the Unity Ads SDK: a plain ad service that lets the adapters run. Init completes
// for a non-empty game id, a load for a non-empty placement is filled, a show of a loaded
// placement plays it (start, click, complete). Callbacks arrive later on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;

    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INVALID_ARGUMENT }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { COMPLETED }

    public static void initialize(Context context, final String gameId, boolean testMode,
                                  final IUnityAdsInitializationListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(gameId)) {
                    listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "No game id");
                    return;
                }
                synchronized (loaded) {
                    initialized = true;
                    loaded.clear();
                }
                listener.onInitializationComplete();
            }
        });
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Not initialized");
                } else if (TextUtils.isEmpty(placementId)) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "No placement");
                } else {
                    synchronized (loaded) {
                        loaded.add(placementId);
                    }
                    listener.onUnityAdsAdLoaded(placementId);
                }
            }
        });
    }

    public static void show(Activity activity, final String placementId, UnityAdsShowOptions options,
                            final IUnityAdsShowListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                boolean ready;
                synchronized (loaded) {
                    ready = loaded.remove(placementId);
                }
                if (!ready) {
                    listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement not ready");
                    return;
                }
                listener.onUnityAdsShowStart(placementId);
                // A click is reported on every show; Unity Ads reports one only on a user tap.
                listener.onUnityAdsShowClick(placementId);
                // Always COMPLETED; Unity Ads reports SKIPPED when the user skips.
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }
}
