/*
 * Tells SdkManager's listener that the user earned the reward for the placement given at
 * construction, always passing true. The reward amount and type are only logged.
 */
package ad.mediation;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import app.ads.SdkManager;
import app.util.Logger;

/**
 * 奖励监听类
 */
public class RewardEarnedListener implements OnUserEarnedRewardListener {
    public final String placementId;


    public RewardEarnedListener(AdMobAdapter owner, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // Handle the reward.
        Logger.logDebug("AdMobSDKApi", "The user earned the reward."+rewardItem.getAmount()+rewardItem.getType());
        SdkManager.getInstance().listener.onAdRewarded("admob", placementId, true);
    }
}
