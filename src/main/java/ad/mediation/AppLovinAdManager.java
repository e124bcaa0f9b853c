/*
 * Adapts the AppLovin SDK to the shared AdsListener contract. init starts the SDK with a listener
 * that holds this manager. loadAd creates and preloads an incentivized interstitial and keeps it
 * in interstitials under its placement id. showAd later looks up that same entry to play it. Load
 * results arrive through AppLovinLoadListener, while show events go to reward, video, display and
 * click listeners built fresh at each show.
 */
package ad.mediation;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinSdk;
import com.lansaren.polymerizationsdk.R;

import java.util.Map;

import app.ads.AdsListener;
import app.ads.SdkManager;
import app.analytics.SdkLauncher;
import app.util.Logger;

/**
 * AppLovin adapter that keeps one incentivized interstitial per placement id. Only adType 1 is
 * handled; 5 does nothing in load or show.
 */
public class AppLovinAdManager implements AdsListener {
    /**
     * Shared instance, created lazily by getInstance.
     */
    public static AppLovinAdManager instance;
    public Map<String, AppLovinIncentivizedInterstitial> interstitials = new ArrayMap<>();
    public boolean initialized = false;

    /**
     * Returns the shared instance, creating it on the first call that finds it null.
     */
    public static AppLovinAdManager getInstance() {
        if (instance == null) {
            synchronized (AppLovinAdManager.class) {
                instance = new AppLovinAdManager();
            }
        }

        return instance;
    }

    @Override
    public void init() {
        // The launcher's activity is the SDK context, and AppLovinInitListener receives the init
        // outcome together with this manager.
        AppLovinSdk.initializeSdk(SdkLauncher.instance.activity, new AppLovinInitListener(this));
    }

    @Override
    public void showAd(final String placementId, String adType){
        // adType must be a numeric string, since parseInt throws NumberFormatException on anything
        // else.
        if(Integer.parseInt(adType) == 1){
            // Only an id that loadAd stored with a non-null entry is shown. An empty or unknown id
            // goes to listener as a show failure with code 1.
            if(!TextUtils.isEmpty(placementId) && interstitials.containsKey(placementId) && interstitials.get(placementId) != null){
                if (interstitials.get(placementId) == null) {
                    SdkManager.getInstance().listener.onAdOpened("applovin", placementId, 1, SdkLauncher.instance.activity.getString(R.string.eyu_show_fail));
                } else {
                    // Each show builds new callback objects bound to this manager, and all but the
                    // video listener also get the placement id.
                    interstitials.get(placementId).show(SdkLauncher.instance.activity, new AppLovinRewardListener(this, placementId), new AppLovinVideoListener(this), new AppLovinDisplayCallback(this, placementId),  new AppLovinClickListener(this, placementId));
                }
            }else{
                SdkManager.getInstance().listener.onAdShowFailed("applovin", placementId, 1, SdkLauncher.instance.activity.getString(R.string.eyu_load_placement_id_null));
            }
        }else if (Integer.parseInt(adType) == 5){

        }
    }


    @Override
    public void loadAd(String placementId, String adType){
        if(Integer.parseInt(adType) == 1){
            if(!TextUtils.isEmpty(placementId)){
                Logger.logDebug("ApplovinSDKApi", "加载广告位 placementId = " + placementId);
                // The interstitial is created against the SDK instance obtained for the launcher's
                // activity.
                AppLovinIncentivizedInterstitial interstitial = AppLovinIncentivizedInterstitial.create(placementId, AppLovinSdk.getInstance(SdkLauncher.instance.activity));
                interstitial.preload(new AppLovinLoadListener(this, placementId));
                // put replaces any earlier interstitial stored for the same placement id, so each
                // id holds only the latest load.
                interstitials.put(placementId, interstitial);
            }else{
                // An empty id is reported to the download helper as a failed type-1 load (status
                // 1), with a null id sent as empty text.
                SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("applovin", placementId == null ? "" : placementId, 1, 1, SdkLauncher.instance.activity.getString(R.string.eyu_load_placement_id_null));
            }
        }else if (Integer.parseInt(adType) == 5){

        }
    }

    /**
     * Assigns the flag and returns the value just assigned.
     */
    public static boolean setInitialized(AppLovinAdManager manager, boolean bool) {
        return manager.initialized = bool;
    }
}
