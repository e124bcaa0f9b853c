// Stand-in for the AppLovin SDK (see com.applovin.sdk.AppLovinSdk).
package com.applovin.adview;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
    /** The stand-in's error code for a zone it has no ad for. */
    private static final int NO_FILL = 204;

    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd loadedAd;

    AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        AppLovinSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!sdk.isInitialized() || TextUtils.isEmpty(zoneId)) {
                    listener.failedToReceiveAd(NO_FILL);
                    return;
                }
                loadedAd = new AppLovinAd(zoneId);
                listener.adReceived(loadedAd);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return loadedAd != null;
    }

    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener,
                     final AppLovinAdClickListener clickListener) {
        AppLovinSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                AppLovinAd ad = loadedAd;
                if (ad == null) {
                    return;
                }
                loadedAd = null;
                // Every callback fires at once in this fixed order, including a click and a
                // verified reward of amount 1, and nothing is shown; the real SDK plays the ad and
                // calls each listener only as the user watches, clicks or closes it.
                displayListener.adDisplayed(ad);
                playbackListener.videoPlaybackBegan(ad);
                clickListener.adClicked(ad);
                Map<String, String> response = new HashMap<>();
                response.put("amount", "1");
                rewardListener.userRewardVerified(ad, response);
                playbackListener.videoPlaybackEnded(ad, 100, true);
                displayListener.adHidden(ad);
            }
        });
    }
}
