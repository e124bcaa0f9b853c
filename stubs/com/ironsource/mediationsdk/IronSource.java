// Stand-in for the IronSource mediation SDK: a plain ad service that lets the adapters run.
// Init completes for a non-empty app key and then makes a rewarded video available (the SDK
// loads those by itself); loadInterstitial fills one interstitial; a show plays the ad through
// its listener. Callbacks arrive later on the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static boolean initialized;
    private static boolean rewardedAvailable;
    private static boolean interstitialReady;

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void init(Activity activity, final String appKey, final InitializationListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey)) {
                    return;
                }
                initialized = true;
                interstitialReady = false;
                listener.onInitializationComplete();
                setRewardedAvailable(true);
            }
        });
    }

    private static void setRewardedAvailable(boolean available) {
        rewardedAvailable = available;
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return initialized && rewardedAvailable;
    }

    public static boolean isInterstitialReady() {
        return initialized && interstitialReady;
    }

    public static void loadInterstitial() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener == null) {
                    return;
                }
                if (!initialized) {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(510, "Init not finished"));
                    return;
                }
                interstitialReady = true;
                interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static void showRewardedVideo(final String placementName) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener l = rewardedVideoListener;
                if (l == null) {
                    return;
                }
                if (!isRewardedVideoAvailable()) {
                    l.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
                    return;
                }
                Placement placement = new Placement(placementName);
                setRewardedAvailable(false);
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoAdStarted();
                // A click is reported on every show; IronSource reports one only when the user
                // taps the ad.
                l.onRewardedVideoAdClicked(placement);
                l.onRewardedVideoAdEnded();
                l.onRewardedVideoAdRewarded(placement);
                l.onRewardedVideoAdClosed();
                // The next video is loaded by the SDK itself.
                setRewardedAvailable(true);
            }
        });
    }

    public static void showInterstitial(String placementName) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener l = interstitialListener;
                if (l == null) {
                    return;
                }
                if (!isInterstitialReady()) {
                    l.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
                    return;
                }
                interstitialReady = false;
                l.onInterstitialAdOpened();
                l.onInterstitialAdShowSucceeded();
                // Here too every show reports a click, which IronSource does only on a tap.
                l.onInterstitialAdClicked();
                l.onInterstitialAdClosed();
            }
        });
    }

    /** The stand-in plays nothing in the background, so there is nothing to pause. */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
