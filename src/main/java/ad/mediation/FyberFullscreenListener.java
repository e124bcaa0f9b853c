/*
 * Reports Fyber full-screen events for one placement to SdkManager's listener under "fyber":
 * impressions as opened with status 0, clicks, closes, and display errors as show failures with
 * code 1. On dismissal or a display error it removes the placement's spot from the owner's spots
 * map, so a new load is needed before the next show. External-app and internal-browser events are
 * ignored.
 */
package ad.mediation;

import com.lansaren.polymerizationsdk.R;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

import app.analytics.SdkLauncher;
import app.ads.SdkManager;

public class FyberFullscreenListener implements InneractiveFullscreenAdEventsListener {

    public final FairBidAdapter owner;
    public final String placementId;

    public FyberFullscreenListener(FairBidAdapter owner, String placementId) {
        this.owner = owner;
        this.placementId = placementId;
    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {

    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {

    }

    @Override
    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
        // A null placement is reported as an empty string, as in each of the reporting callbacks
        // here.
        SdkManager.getInstance().listener.onAdPlayClicked("fyber", placementId != null ? placementId : "");
    }

    @Override
    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
        SdkManager.getInstance().listener.onAdClosed("fyber", placementId != null ? placementId : "");
        // Dropping the spot after closing keeps a used spot from being shown again.
        owner.spots.remove(placementId);
    }

    @Override
    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
        SdkManager.getInstance().listener.onAdShowFailed("fyber", placementId != null ? placementId : "", 1, SdkLauncher.instance.activity.getString(R.string.eyu_show_fail));
        // A spot that failed to display is also discarded.
        owner.spots.remove(placementId);
    }

    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
        SdkManager.getInstance().listener.onAdOpened("fyber", placementId != null ? placementId : "", 0, SdkLauncher.instance.activity.getString(R.string.eyu_show_success));
    }
}
