/*
 * Adapts the Fyber (Inneractive) SDK to the shared AdsListener contract under the platform id
 * "fyber", loading and showing rewarded ads of type 1. init reads fairbid_appid from config and
 * initializes the SDK with a FyberInitListener. loadAd builds a spot with a fullscreen unit
 * controller and a video content controller, stores the spot by placement and requests an ad,
 * wiring request, fullscreen, video and reward listeners that each receive this adapter. showAd
 * later takes the stored spot's selected unit controller and shows it on the launcher activity.
 */
package ad.mediation;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.lansaren.polymerizationsdk.R;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;

import java.util.Map;

import app.ads.AdsListener;
import app.analytics.SdkLauncher;
import app.ads.SdkManager;
import app.util.ConfigReader;

public class FairBidAdapter implements AdsListener {

    public static FairBidAdapter instance;
    /**
     * Spots are keyed by placement. loadAd destroys and replaces any earlier spot for the same
     * placement, and showAd reads it back.
     */
    public Map<String, InneractiveAdSpot> spots = new ArrayMap<>();

    public static FairBidAdapter getInstance() {
        if (null == instance) {
            synchronized (FairBidAdapter.class) {
                instance = new FairBidAdapter();
            }
        }
        return instance;
    }

    @Override
    public void init() {
        SdkLauncher launcher = SdkLauncher.instance;
        String appId = ConfigReader.getInstance().getConfigValue(launcher.activity, "fairbid_appid");
        // The outcome of initialization is left to FyberInitListener, which is handed this
        // adapter.
        InneractiveAdManager.initialize(launcher.activity, appId,
                new FyberInitListener(this));
    }

    @Override
    public void showAd(String placement, String type) {
        // Type 1 shows only when a spot is stored for the placement. A placement with no spot fails
        // the show.
        if (Integer.parseInt(type) == 1) {
            if (!TextUtils.isEmpty(placement)) {
                if (spots.get(placement) != null) {
                    // The cast relies on the spot holding a fullscreen unit controller, which
                    // holds for spots built by loadAd, since that is the only unit controller it
                    // adds.
                    InneractiveFullscreenUnitController unitController =
                            (InneractiveFullscreenUnitController) spots.get(placement).getSelectedUnitController();
                    // Shown on the launcher's activity, which is also what init passes to the SDK.
                    unitController.show(SdkLauncher.instance.activity);
                } else {
                    SdkManager.getInstance().listener.onAdShowFailed("fyber", placement, 1,
                            SdkLauncher.instance.activity.getString(R.string.eyu_show_fail));
                }
            } else {
                // A null placement is reported as an empty string, so listeners get a non-null
                // placement from this path.
                SdkManager.getInstance().listener.onAdShowFailed(
                        "fyber",
                        placement != null ? placement : "", 1,
                        SdkLauncher.instance.activity.getString(R.string.eyu_show_fail));
            }
        } else if (Integer.parseInt(type) == 2) {

        } else if (Integer.parseInt(type) == 5) {
            if (TextUtils.isEmpty(placement)) {
                SdkManager.getInstance().listener.onAdShowFailed(
                        "fyber",
                        placement != null ? placement : "", 1,
                        SdkLauncher.instance.activity.getString(R.string.eyu_show_fail));
            }
        }
    }

    @Override
    public void loadAd(String placement, String type) {
        if (Integer.parseInt(type) == 1) {
            if (!TextUtils.isEmpty(placement)) {
                // A new spot is created on every load, even when one already exists for this
                // placement.
                InneractiveAdSpot spot = InneractiveAdSpotManager.get().createSpot();
                // 按广告位存起来，展示时取用
                if (spots.get(placement) != null) {
                    spots.get(placement).destroy();
                }
                spots.put(placement, spot);
                InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
                InneractiveFullscreenVideoContentController fullscreenVideoContentController = new InneractiveFullscreenVideoContentController();
                // Content controller goes into the unit controller and the unit controller into
                // the spot, so showAd's getSelectedUnitController has this controller to return.
                controller.addContentController(fullscreenVideoContentController);
                spot.addUnitController(controller);

                // All listeners except the video one are built with the placement as well as this
                // adapter.
                spot.requestAd(new InneractiveAdRequest(placement));
                spot.setRequestListener(new FyberAdRequestListener(this, placement));
                controller.setEventsListener(new FyberFullscreenListener(this, placement));
                fullscreenVideoContentController.setEventsListener(new FyberVideoListener(this));
                controller.setRewardedListener(new FyberRewardedListener(this, placement));
            } else {
                // Status 1 with type 1 marks a load failure; a null placement becomes an empty
                // string.
                SdkManager.getInstance().downLoadHelper.onDownloadAdsResult(
                        "fyber", placement != null ? placement : "",
                        1, 1,
                        SdkLauncher.instance.activity.getString(R.string.eyu_load_placement_id_null));
            }
        } else if (Integer.parseInt(type) == 2) {

        } else if (Integer.parseInt(type) == 5) {
            if (TextUtils.isEmpty(placement)) {
                SdkManager.getInstance().downLoadHelper.onDownloadAdsResult(
                        "fyber", placement != null ? placement : "",
                        5, 1,
                        SdkLauncher.instance.activity.getString(R.string.eyu_load_placement_id_null));
            }
        }
    }

}
