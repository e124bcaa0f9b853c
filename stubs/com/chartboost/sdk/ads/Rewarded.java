// Stand-in for the Chartboost SDK (see com.chartboost.sdk.Chartboost).
package com.chartboost.sdk.ads;

import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.RewardEvent;

public class Rewarded extends Ad {
    /** The reward one view earns at the stand-in's locations. */
    public static final int REWARD = 1;

    private final RewardedCallback callback;

    /** mediation: who mediates this ad; the stand-in has no use for it. */
    public Rewarded(String location, RewardedCallback callback, Object mediation) {
        super(location, callback);
        this.callback = callback;
    }

    @Override
    void played(String adId) {
        callback.onRewardEarned(new RewardEvent(adId, this, REWARD));
    }
}
