/*
 * Forwards Facebook Audience Network ad events under the source name "fb". A click goes to
 * SdkManager's bannerHelper. Load success and errors go to the launcher's download helper with
 * type 5, keyed by the placement id that the ad object itself carries. Impressions are only
 * logged, and the adapter given to the constructor is not stored.
 */
package ad.mediation;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

import app.ads.SdkManager;
import app.analytics.SdkLauncher;
import app.text.StringAppender;
import app.util.Logger;

public class FacebookAdListener implements AdListener {

    public FacebookAdListener(FacebookAdsApi adsApi) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Logger.logDebug("FaceBookSDKApi", "onLoggingImpression: " + ad);
    }

    @Override
    public void onAdClicked(Ad ad) {
        Logger.logDebug("FaceBookSDKApi", "onAdClicked: " + ad);
        SdkManager.getInstance().bannerHelper.onAdPlayClicked("fb", ad.getPlacementId());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Logger.logDebug("FaceBookSDKApi", "onAdLoaded: " + ad);
        SdkLauncher sdkLauncher = SdkLauncher.instance;
        // Success uses status 0 and a literal message instead of a resource string.
        sdkLauncher.adsSdkManager.downLoadHelper.onDownloadAdsResult("fb"
                        ,ad.getPlacementId()
                        ,5
                        ,0
                        ,"加载完成");

    }

    @Override
    public void onError(Ad ad, AdError error) {
        Logger.logDebug("FaceBookSDKApi", StringAppender.newBuilder("onError: ").append(error.getErrorMessage()).toString());
        SdkLauncher sdkLauncher = SdkLauncher.instance;
        // Unlike other adapters' fixed status 1, the status here is Facebook's own error code,
        // passed through together with Facebook's error message as the text.
        sdkLauncher.adsSdkManager.downLoadHelper.onDownloadAdsResult("fb"
                ,ad.getPlacementId()
                ,5
                ,error.getErrorCode()
                ,error.getErrorMessage());
    }

}
