/*
 * Runnable that asks for one ad from the adapter named by advertiserType, using the launcher's
 * AdsManager. When that adapter's entry in adapterStates is true, it loads the placement right
 * away. Otherwise it queues the request in pendingAds and starts the adapter's init().
 */
package app.analytics;

import com.lansaren.polymerizationsdk.bean.AdsDataBean;

import app.util.Logger;

import app.ads.AdsManager;

public class AdsLoadTask implements Runnable {
    public final SdkLauncher manager;
    public final String advertiserType;
    public final String placement;
    public final String adsType;

    public AdsLoadTask(SdkLauncher manager, String advertiserType, String placement, String adsType) {
        this.manager = manager;
        this.advertiserType = advertiserType;
        this.placement = placement;
        this.adsType = adsType;
    }

    @Override
    public void run() {
        AdsManager adsManager = this.manager.adsFactory;
        // 广告平台
        String advertiser = this.advertiserType;
        // 广告点位id
        String placement = this.placement;
        // 广告类型
        String adsType = this.adsType;

        // 初始化后--加载
        if (adsManager.adapterStates.get(adsManager.getAdapter(advertiser))) {
            Logger.logDebug("SDKAdsFactory", "初始化后--加载");
            adsManager.getAdapter(advertiser).loadAd(placement, adsType);
        }
        // 还未初始化
        else {
            Logger.logDebug("SDKAdsFactory", "还未初始化--");
            // The request is queued before init() is called, so it is already in pendingAds when
            // initialization starts.
            adsManager.pendingAds.add(new AdsDataBean(advertiser, placement, adsType));
            adsManager.getAdapter(advertiser).init();
        }
    }
}
