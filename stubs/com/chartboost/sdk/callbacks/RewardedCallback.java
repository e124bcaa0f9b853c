// Stand-in for the Chartboost SDK (see com.chartboost.sdk.Chartboost).
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.RewardEvent;

public interface RewardedCallback extends AdCallback {
    void onRewardEarned(RewardEvent event);
}
