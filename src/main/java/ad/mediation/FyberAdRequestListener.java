/*
 * Receives the result of one Fyber ad-spot request and reports it to SdkManager's download helper
 * as a type-1 load. Success sends status 0. Failure sends status 1 and also removes the spot from
 * the owning FairBidAdapter's spots map under this placement id. That leaves the owner without a
 * spot for an id whose request failed.
 */
package ad.mediation;

import com.lansaren.polymerizationsdk.R;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;

import app.ads.SdkManager;
import app.analytics.SdkLauncher;
import app.util.Logger;

public class FyberAdRequestListener implements InneractiveAdSpot.RequestListener {
    public final String placementId;
    public final FairBidAdapter owner;

    public FyberAdRequestListener(FairBidAdapter owner, String placementId) {
        this.owner = owner;
        this.placementId = placementId;
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
        // The returned ad spot is not examined; only the placement id held here is reported.
        Logger.logDebug("FairBidSDKApi", "加载成功");
        //广告加载返回结果
        SdkManager.getInstance().downLoadHelper.onDownloadAdsResult("fyber", placementId == null ? "" : placementId, 1, 0, SdkLauncher.instance.activity.getString(R.string.eyu_load_success));
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
        // A null placement id becomes the empty string, both as the map key removed and as the id
        // reported.
        Logger.logDebug("FairBidSDKApi",inneractiveErrorCode.toString());
        //移除adSpot
        owner.spots.remove((placementId == null ? "" : placementId));
        //广告加载返回结果
        SdkManager.getInstance().downLoadHelper.onDownloadAdsResult("fyber", placementId == null ? "" : placementId, 1, 1, SdkLauncher.instance.activity.getString(R.string.eyu_load_fail));
    }
}
