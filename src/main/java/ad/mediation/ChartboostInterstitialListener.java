/*
 * Turns Chartboost interstitial events for one placement into calls on the shared reporting
 * objects. Cache results go to the launcher's download helper with type 5. Show, click and dismiss
 * events go to SdkManager's interstitialListener. Each instance holds its placement id and the
 * ChartboostAdapter that owns it. A failed cache, a failed show and a dismissal all remove that id
 * from the owner's interstitialAds map, so after any of them the owner holds no ad for the
 * placement.
 */
package ad.mediation;

import android.util.Log;

import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.lansaren.polymerizationsdk.R;

import app.ads.SdkManager;
import app.analytics.SdkLauncher;
import app.text.StringAppender;

/**
 * Chartboost interstitial callback for one placement. Every result here is reported with type 5
 * and through interstitialListener.
 */
public class ChartboostInterstitialListener implements InterstitialCallback {
    public final String placementId;
    public final ChartboostAdapter owner;

    public ChartboostInterstitialListener(ChartboostAdapter owner, String placementId) {
        this.owner = owner;
        this.placementId = placementId;
    }


    @Override
    public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
        // A non-null cacheError means the cache failed. Its code name is logged, status 1 is
        // reported with the load-fail text, and the ad is dropped. A null cacheError reports
        // status 0 with the load-success text.
        if (cacheError != null) {
            Log.d("ChartboostApi", StringAppender.newBuilder("onAdLoaded: 插屏: ").append(cacheError.getCode().name()).toString());
            //广告加载返回结果
            SdkLauncher sdkLauncher = SdkLauncher.instance;
            sdkLauncher.adsSdkManager.downLoadHelper.onDownloadAdsResult("chartboost", placementId, 5, 1, sdkLauncher.activity.getString(R.string.eyu_load_fail));
            // Drops the ad whose cache failed from the owner's map, keyed by this listener's
            // placement id.
            owner.interstitialAds.remove(placementId);
        } else {
            Log.d("ChartboostApi", "onAdLoaded: 插屏加载完成");
            //广告加载返回结果
            SdkLauncher sdkLauncher = SdkLauncher.instance;
            sdkLauncher.adsSdkManager.downLoadHelper.onDownloadAdsResult("chartboost", placementId, 5, 0, sdkLauncher.activity.getString(R.string.eyu_load_success));
        }
    }

    @Override
    public void onAdRequestedToShow(ShowEvent showEvent) {
        Log.d("ChartboostApi", "onAdRequestedToShow: 显示");
        // Opened is reported as soon as the show is requested, before onAdShown says whether it
        // worked. onAdShown reports a failed show and drops the ad.
        SdkManager.getInstance().interstitialListener.onAdOpened("chartboost",placementId,0, SdkLauncher.instance.activity.getString(R.string.eyu_show_success));
    }

    @Override
    public void onAdShown(ShowEvent showEvent, ShowError showError) {
        Log.d("ChartboostApi", "onAdShown: ");
        // A non-null showError is reported as a show failure with code 1, and the ad is removed.
        // The open that onAdRequestedToShow already reported is not withdrawn.
        if (showError != null) {
            Log.d("ChartboostApi", StringAppender.newBuilder("onAdShown: ").append(showError.getCode().name()).toString());
            SdkManager.getInstance().interstitialListener.onAdShowFailed("chartboost", placementId, 1, SdkLauncher.instance.activity.getString(R.string.eyu_show_fail));
            owner.interstitialAds.remove(placementId);
        } else {
            // A successful show only logs the ad id and ad, because the open was already reported
            // when the show was requested.
            Log.d("ChartboostApi", StringAppender.newBuilder("onAdShown: ").append(showEvent.getAdID()).append(showEvent.getAd()).toString());
        }
    }

    @Override
    public void onAdClicked(ClickEvent clickEvent, ClickError clickError) {
        Log.d("ChartboostApi", "onAdClicked: 点击");
        SdkManager.getInstance().interstitialListener.onAdPlayClicked("chartboost",placementId);
    }

    @Override
    public void onAdDismiss(DismissEvent dismissEvent) {
        // Every dismiss reports the reward as granted and only then reports the close. Nothing
        // here checks whether the ad was watched to the end.
        Log.d("ChartboostApi", "onAdDismiss: 关闭");
        //广告奖励接口
       SdkManager.getInstance().interstitialListener.onAdRewarded("chartboost",placementId,true);
        // 广告关闭接口
        SdkManager.getInstance().interstitialListener.onAdClosed("chartboost",placementId);
        // Removal comes after both reports, leaving the owner with no ad for this placement once
        // it is dismissed.
        owner.interstitialAds.remove(placementId);
    }

    @Override
    public void onImpressionRecorded(ImpressionEvent impressionEvent) {
        // Impressions are only logged and are not reported anywhere.
        Log.d("ChartboostApi", "onImpressionRecorded: ");
    }
}
