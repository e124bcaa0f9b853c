/*
 * Receives AppLovin load outcomes for one placement and forwards them to the shared download
 * helper reached through SdkLauncher.instance, always as platform "applovin", type 1, with status
 * 0 and a success message or status 1 and a failure message.
 */
package ad.mediation;

import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.lansaren.polymerizationsdk.R;

import app.analytics.SdkLauncher;
import app.text.StringAppender;

public class AppLovinLoadListener implements AppLovinAdLoadListener {

    /**
     * Manager that is flagged through AppLovinAdManager.setInitialized on success and whose
     * interstitials map loses this placement on failure.
     */
    public final AppLovinAdManager adHolder;
    public final String placement;

    public AppLovinLoadListener(AppLovinAdManager adHolder, String placement) {
        this.adHolder = adHolder;
        this.placement = placement;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        // The zone id is only logged; the placement reported downstream is the one given at
        // construction.
        Log.d("ApplovinSDKApi", StringAppender.newBuilder("adReceived: 加载成功 =").append(appLovinAd.getZoneId()).toString());
        SdkLauncher instance = SdkLauncher.instance;
        instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("applovin",
                placement, 1, 0, instance.activity.getString(R.string.eyu_load_success));
        // Marks the manager as having loaded at least once.
        AppLovinAdManager.setInitialized(adHolder, true);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        Log.d("ApplovinSDKApi", "failedToReceiveAd: 加载失败 = " + errorCode);
        // A failure is reported as a load failure (code 1), whether or not an earlier load
        // succeeded.
        SdkLauncher instance = SdkLauncher.instance;
        instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("applovin",
                placement, 1, 1, instance.activity.getString(R.string.eyu_load_fail));
        // Only the failure path touches the manager's interstitials map; a successful load leaves
        // it as it is.
        adHolder.interstitials.remove(placement);
    }
}
