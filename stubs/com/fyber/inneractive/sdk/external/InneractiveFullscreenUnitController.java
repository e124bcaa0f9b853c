// Stand-in for the Fyber Marketplace (Inneractive) SDK (see InneractiveAdManager).
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenVideoContentController contentController;
    private InneractiveFullscreenAdEventsListener eventsListener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
        contentController = controller;
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        eventsListener = listener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        rewardedListener = listener;
    }

    public void show(Activity activity) {
        InneractiveAdManager.MAIN.post(new Runnable() {
            @Override
            public void run() {
                InneractiveAdSpot s = spot;
                if (!s.isReady()) {
                    eventsListener.onAdEnteredErrorState(s, new AdDisplayError("The spot has no ad to show"));
                    return;
                }
                s.used();
                eventsListener.onAdImpression(s);
                VideoContentListener video = contentController.eventsListener;
                // A fixed 30-second video ends at once here; the real SDK reports progress as it
                // plays.
                video.onProgress(30, 0);
                video.onProgress(30, 30);
                video.onCompleted();
                // Every show clicks here; the real SDK waits for a tap.
                eventsListener.onAdClicked(s);
                rewardedListener.onAdRewarded(s);
                eventsListener.onAdDismissed(s);
            }
        });
    }
}
