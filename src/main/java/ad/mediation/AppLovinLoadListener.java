package ad.mediation;

import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.lansaren.polymerizationsdk.R;

import app.analytics.SdkLauncher;
import app.ads.SdkManager;
import app.callback.AdListener2;
import app.text.StringAppender;

/**
 * Reports load results for one AppLovin placement.
 */
public class AppLovinLoadListener implements AppLovinAdLoadListener {

    public final AppLovinAdManager adHolder;
    public final String placement;

    public AppLovinLoadListener(AppLovinAdManager adHolder, String placement) {
        this.adHolder = adHolder;
        this.placement = placement;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        Log.d("ApplovinSDKApi", StringAppender.newBuilder("adReceived: 加载成功 =").append(appLovinAd.getZoneId()).toString());
        SdkLauncher instance = SdkLauncher.instance;
        String platId = "applovin";
        int typeId = 1;
        instance.adsSdkManager.downLoadHelper.onDownloadAdsResult(platId,
                placement, typeId, 0, instance.activity.getString(R.string.eyu_load_success));
        // Marks the manager as having loaded at least once. failedToReceiveAd reads this flag to
        // choose which failure to report.
        AppLovinAdManager.setInitialized(adHolder, true);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        Log.d("ApplovinSDKApi", "failedToReceiveAd: 加载失败 = " + errorCode);
        // Before any successful load, a failure is reported as a load failure (code 1). After one,
        // it is reported to the listener as a show failure with code 0.
        if (!adHolder.initialized) {
            SdkLauncher instance = SdkLauncher.instance;
            String platId = "applovin";
            int typeId = 1;
            int resultCode = 1;
            instance.adsSdkManager.downLoadHelper.onDownloadAdsResult(platId,
                    placement, typeId, resultCode, instance.activity.getString(R.string.eyu_load_fail));
        } else {
            AdListener2 listener = SdkManager.getInstance().listener;
            String platId = "applovin";
            listener.onAdShowFailed(platId, placement, 0, "广告显示失败");
        }
        // The placement's entry is removed in both branches.
        adHolder.interstitials.remove(placement);
    }
}
