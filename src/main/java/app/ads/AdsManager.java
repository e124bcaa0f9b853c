/*
 * Routes ad work to one singleton adapter per network, chosen by a lowercase network name such as
 * "admob" or "unity". At construction it registers every network switched on in SdkAvailability
 * with a not-ready flag. Later, onAdsResult flips that flag when a network reports its init
 * outcome, and either loads or fails the requests queued in pendingAds for that network. isAdReady
 * asks each network's own cache or SDK whether a placement can show now, and getAdapter maps the
 * same names to adapters.
 */
package app.ads;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.lansaren.bridge.init.SDKInitHelper;
import com.lansaren.polymerizationsdk.bean.AdsDataBean;
import com.ironsource.mediationsdk.IronSource;
import com.vungle.warren.Vungle;

import java.util.ArrayList;
import java.util.Map;

import app.util.Logger;
import app.util.SdkAvailability;

import ad.mediation.AdMobAdapter;
import ad.mediation.AppLovinAdManager;
import ad.mediation.ChartboostAdapter;
import ad.mediation.FacebookAdsApi;
import ad.mediation.FairBidAdapter;
import ad.mediation.IronSourceAdsApi;
import ad.mediation.UnityAdsApi;
import ad.mediation.VungleAdManager;

public class AdsManager {
    public static AdsManager instance;
    public AdMobAdapter adMobAdapter;
    /**
     * Load requests waiting for their network to finish init; onAdsResult drains the entries for
     * one network at a time.
     */
    public ArrayList<AdsDataBean> pendingAds;
    /**
     * Init state per enabled adapter: false until onAdsResult reports success for its network, and
     * set back to false on failure.
     */
    public Map<AdsListener, Boolean> adapterStates;
    public FacebookAdsApi facebookAdsApi;
    public UnityAdsApi unityAdsApi;
    public IronSourceAdsApi ironSourceAdsApi;
    public ChartboostAdapter chartboostAdapter;
    public VungleAdManager vungleAdManager;
    public AppLovinAdManager appLovinAdManager;
    public FairBidAdapter fairBidAdapter;
    public SdkAvailability config;


    /**
     * Creates the manager on first call; later calls return the same object.
     */
    public static AdsManager getInstance() {
        if (instance == null) {
            synchronized (AdsManager.class) {
                instance = new AdsManager();
            }
        }
        return instance;
    }
    /**
     * The map and list must exist before initAdapters runs, since it puts each enabled adapter
     * into adapterStates.
     */
    public AdsManager() {
        adapterStates = new ArrayMap<>();
        pendingAds = new ArrayList<>();
        config=SdkAvailability.getInstance();
        initAdapters();
    }

    /**
     * 创建配置中启用的广告源
     */
    public void initAdapters() {
        if (config.availability.get("admob")) {
            adMobAdapter = AdMobAdapter.getInstance();
            adapterStates.put(adMobAdapter, false);
        }
        if (config.availability.get("fb")) {
            facebookAdsApi = FacebookAdsApi.getInstance();
            adapterStates.put(facebookAdsApi, false);
        }
        if (config.availability.get("unity")) {
            unityAdsApi = UnityAdsApi.getInstance();
            adapterStates.put(unityAdsApi, false);
        }
        if (config.availability.get("ironsource")) {
            ironSourceAdsApi = IronSourceAdsApi.getInstance();
            adapterStates.put(ironSourceAdsApi, false);
        }
        if (config.availability.get("chartboost")) {
            chartboostAdapter = ChartboostAdapter.getInstance();
            adapterStates.put(chartboostAdapter, false);
        }
        if (config.availability.get("vungle")) {
            vungleAdManager = VungleAdManager.getInstance();
            adapterStates.put(vungleAdManager, false);
        }
        if (config.availability.get("applovin")) {
            appLovinAdManager = AppLovinAdManager.getInstance();
            adapterStates.put(appLovinAdManager, false);
        }
        if (config.availability.get("fyber")) {
            fairBidAdapter = FairBidAdapter.getInstance();
            adapterStates.put(fairBidAdapter, false);
        }
    }

    /**
     * Answers per network with its own readiness rule, and an unrecognised network name returns
     * false. ironsource, chartboost and applovin parse adType as an integer, and fyber does too
     * once the placement is non-empty, so a non-numeric value throws NumberFormatException.
     * Example: ("ironsource", "p1", "5") asks IronSource whether an interstitial is ready and
     * ignores the placement.
     */
    public boolean isAdReady(String advertiserType, String placementId, String adType) {
        boolean isReady = false;
        if (advertiserType.equals("admob")) {
            return AdMobAdapter.getInstance().isAdReady(placementId,adType);
        } else if (advertiserType.equals("fb")) {
            return FacebookAdsApi.getInstance().isAdReady(placementId, adType);
        } else if (advertiserType.equals("unity")) {
            UnityAdsApi unity = UnityAdsApi.getInstance();
            // Ready only when the placement is non-empty and among the placement ids the Unity
            // adapter has recorded as loaded.
            return unity.loadedPlacementIds.size() != 0 && !TextUtils.isEmpty(placementId)
                    && unity.loadedPlacementIds.contains(placementId);
        } else if (advertiserType.equals("ironsource")) {
            // 确保适配器已创建
            IronSourceAdsApi.getInstance();
            int type = Integer.parseInt(adType);
            // 1: 激励视频, 5: 插屏
            if (type == 1) {
                isReady = IronSource.isRewardedVideoAvailable();
            } else if (type == 5) {
                isReady = IronSource.isInterstitialReady();
            }
            return isReady;
        } else if (advertiserType.equals("chartboost")) {
            ChartboostAdapter chartboost = ChartboostAdapter.getInstance();
            int type = Integer.parseInt(adType);
            // Type 1 reads the rewarded map and type 5 the interstitial map; a placement with no
            // entry, or a null entry, stays not ready.
            if (type == 1) {
                if (chartboost.rewardedAds.size() != 0 && chartboost.rewardedAds.containsKey(placementId)
                        && chartboost.rewardedAds.get(placementId) != null) {
                    isReady = chartboost.rewardedAds.get(placementId).isCached();
                }
            } else if (type == 5 && chartboost.interstitialAds.size() != 0
                    && chartboost.interstitialAds.containsKey(placementId)
                    && chartboost.interstitialAds.get(placementId) != null) {
                isReady = chartboost.interstitialAds.get(placementId).isCached();
            }
            return isReady;
        } else if (advertiserType.equals("vungle")) {
            // Called for its side effect of creating the adapter; readiness itself comes from
            // Vungle.canPlayAd, and a null placement answers false.
            VungleAdManager.getInstance();
            return placementId != null && Vungle.canPlayAd(placementId);
        } else if (advertiserType.equals("applovin")) {
            AppLovinAdManager appLovin = AppLovinAdManager.getInstance();
            // Only type 1 is checked here, against the adapter's interstitials map; any other type
            // returns false.
            if (Integer.parseInt(adType) == 1 && appLovin.interstitials.size() != 0
                    && appLovin.interstitials.containsKey(placementId)
                    && appLovin.interstitials.get(placementId) != null) {
                isReady = appLovin.interstitials.get(placementId).isAdReadyToDisplay();
            }
            return isReady;
        } else if (advertiserType.equals("fyber")) {
            FairBidAdapter fairBid = FairBidAdapter.getInstance();
            // Type 1 with a non-empty placement that has a non-null spot is ready when that spot
            // says so; anything else returns false.
            if (!TextUtils.isEmpty(placementId) && Integer.parseInt(adType) == 1
                    && fairBid.spots.size() != 0
                    && fairBid.spots.containsKey(placementId)
                    && fairBid.spots.get(placementId) != null) {
                isReady = fairBid.spots.get(placementId).isReady();
            }
            return isReady;
        }

        return isReady;
    }

    /**
     * Maps the same network names as isAdReady to their adapter singletons; an unknown name is
     * logged and yields null.
     */
    public AdsListener getAdapter(String type) {
        if (type.equals("admob")) {
            return AdMobAdapter.getInstance();
        } else if (type.equals("fb")) {
            return FacebookAdsApi.getInstance();
        } else if (type.equals("unity")) {
            return UnityAdsApi.getInstance();
        } else if (type.equals("ironsource")) {
            return IronSourceAdsApi.getInstance();
        } else if (type.equals("chartboost")) {
            return ChartboostAdapter.getInstance();
        } else if (type.equals("vungle")) {
            return VungleAdManager.getInstance();
        } else if (type.equals("applovin")) {
            return AppLovinAdManager.getInstance();
        } else if (type.equals("fyber")) {
            return FairBidAdapter.getInstance();
        }
        Logger.logDebug("SDKAdsFactory", "传入的值是由问题的advertiserType = " + type);
        return null;
    }
    /**
     * Handles a network's init outcome, where result 0 means success. Each queued request for that
     * network is then either loaded or reported to the download helper as failed with status 1,
     * and in both cases removed from pendingAds; requests for other networks stay queued.
     */
    public void onAdsResult(String type, int result, String message) {
        // The game hears each source's init result first, through the registered init helper.
        SDKInitHelper initHelper = SdkManager.getInstance().initHelper;
        // No init helper may be registered, in which case only the internal bookkeeping runs.
        if (initHelper != null) {
            initHelper.onInitAdsResult(type, result, message);
        }
        if (result == 0) {
            adapterStates.put(getAdapter(type),true);
            for (int i = 0; i < pendingAds.size(); i++) {
                if (type.equals(pendingAds.get(i).getAdvertiserType())) {
                    getAdapter(type).loadAd(pendingAds.get(i).getPlacementId(), pendingAds.get(i).getAdsType());
                    pendingAds.remove(i);
                    // Stepping back after remove keeps the next element from being skipped.
                    // Example: queue [unity A, fb B, unity C] with type unity: A loads and is
                    // removed at index 0, i returns to 0 for B, which stays, then C at index 1
                    // loads and is removed, leaving [fb B].
                    i--;
                }
            }

        } else {
            adapterStates.put(getAdapter(type),false);
            for (int i = 0; i < pendingAds.size(); i++) {
                if (type.equals(pendingAds.get(i).getAdvertiserType())) {
                    // downLoadHelper is used without a null check, so it must be registered on
                    // SdkManager before a failure arrives while requests for that network are
                    // queued; the ad type string must also parse as an integer.
                    SdkManager.getInstance().downLoadHelper.onDownloadAdsResult(type, pendingAds.get(i).getPlacementId(), Integer.parseInt(pendingAds.get(i).getAdsType()), 1, message);
                    pendingAds.remove(i);
                    i--;
                }
            }
        }

    }
}
