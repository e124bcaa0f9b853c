// Stand-in for the AdMob SDK (see com.google.android.gms.ads.MobileAds).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd extends FullScreenAd {
    RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback callback) {
        load(new RewardedAd(adUnitId), callback);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        play(new Runnable() {
            @Override
            public void run() {
                // Every show grants amount 1 of type "reward"; AdMob grants the reward set for the
                // ad unit.
                rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
            }
        });
    }
}
