/*
 * Adapts the Chartboost SDK to the shared AdsListener contract for rewarded (type 1) and
 * interstitial (type 5) ads. init reads the app id and signature from config and starts the SDK
 * 200 ms later on the handler, or reports an init failure at once. loadAd builds a Rewarded or
 * Interstitial object with a per-placement callback, stores it by placement and caches it; showAd
 * looks the stored object up and either shows it or reports a show failure to the matching
 * SdkManager listener. The rewarded callback removes its entry on dismissal or failure, so the
 * placement has to be loaded again before the next show.
 */
package ad.mediation;

import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.ads.Rewarded;
import com.lansaren.bridge.download.SDKDownLoadHelper;
import com.lansaren.polymerizationsdk.R;

import java.util.Map;

import app.ads.AdsListener;
import app.analytics.SdkLauncher;
import app.ads.SdkManager;
import app.util.ConfigReader;
import app.util.Logger;

public class ChartboostAdapter implements AdsListener {

    private static final String TAG = "ChartboostApi";

    public static ChartboostAdapter instance;

    /**
     * Keyed by placement; a second loadAd for the same placement overwrites the stored object.
     */
    public final Map<String, Rewarded> rewardedAds = new ArrayMap<>();
    public final Map<String, Interstitial> interstitialAds = new ArrayMap<>();

    /**
     * Built when the adapter is constructed, so it posts to that thread's looper; the no-argument
     * Handler constructor throws if that thread has no looper.
     */
    public Handler handler = new Handler();

    public static ChartboostAdapter getInstance() {
        if (null == instance) {
            synchronized (ChartboostAdapter.class) {
                instance = new ChartboostAdapter();
            }
        }
        return instance;
    }

    @Override
    public void init() {
        SdkLauncher launcher = SdkLauncher.instance;
        ConfigReader configReader = ConfigReader.getInstance();
        final String appId = configReader.getConfigValue(launcher.activity, "chartboost_appid");
        final String signature = configReader.getConfigValue(launcher.activity, "chartboost_signature");
        // The signature is masked in the log, so only whether it is empty can be seen.
        Logger.logDebug(TAG, "参数 appId =" + appId + " signature = " + (TextUtils.isEmpty(signature) ? "" : "***"));
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(signature)) {
            // Both values are final locals so the anonymous Runnable can capture them; the SDK is
            // started with the application context, not the activity, and reports back through a
            // ChartboostStartListener holding this adapter.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Chartboost.startWithAppId(SdkLauncher.instance.activity.getApplicationContext(), appId, signature, new ChartboostStartListener(ChartboostAdapter.this));
                }
            }, 200);
        } else {
            Logger.logDebug(TAG, "初始化参数为空");
            // Status 1 marks the "chartboost" init as failed; nothing is posted to the handler in
            // this case.
            launcher.adsFactory.onAdsResult("chartboost", 1, launcher.activity.getString(R.string.eyu_init_parameters_null));
        }
    }

    @Override
    public void showAd(String placement, String type) {
        // parseInt throws NumberFormatException on a non-numeric type; numeric types other than 1
        // and 5 produce no callback at all.
        int typeId = Integer.parseInt(type);
        String platId = "chartboost";
        if (typeId == 1) {
            // Three outcomes: a stored non-null ad is shown; a key mapped to null gets
            // eyu_show_fail; an empty placement, or one never loaded or already removed by a
            // callback, gets eyu_load_placement_id_null.
            if (!TextUtils.isEmpty(placement) && rewardedAds.containsKey(placement)) {
                if (rewardedAds.get(placement) != null) {
                    rewardedAds.get(placement).show();
                } else {
                    SdkManager.getInstance().listener.onAdShowFailed(platId, placement, 1,
                            SdkLauncher.instance.activity.getString(R.string.eyu_show_fail));
                }
            } else {
                SdkManager.getInstance().listener.onAdShowFailed(platId, placement, 1,
                        SdkLauncher.instance.activity.getString(R.string.eyu_load_placement_id_null));
            }
        } else if (typeId == 5) {
            // Same checks as the rewarded branch, but failures go to interstitialListener instead
            // of listener.
            if (!TextUtils.isEmpty(placement) && interstitialAds.containsKey(placement)) {
                if (interstitialAds.get(placement) != null) {
                    interstitialAds.get(placement).show();
                } else {
                    SdkManager.getInstance().interstitialListener.onAdShowFailed(platId, placement, 1,
                            SdkLauncher.instance.activity.getString(R.string.eyu_show_fail));
                }
            } else {
                SdkManager.getInstance().interstitialListener.onAdShowFailed(
                        platId,
                        placement,
                        1,
                        SdkLauncher.instance.activity.getString(R.string.eyu_load_placement_id_null));
            }
        }
    }

    @Override
    public void loadAd(String placement, String type) {
        int typeId = Integer.parseInt(type);
        SDKDownLoadHelper downLoadHelper = SdkManager.getInstance().downLoadHelper;
        String platId = "chartboost";
        if (typeId == 1) {
            if (!TextUtils.isEmpty(placement)) {
                // The listener carries the placement so its callbacks report under it and remove
                // the right map entry.
                ChartboostRewardedListener rewardedListener = new ChartboostRewardedListener(ChartboostAdapter.this, placement);
                Rewarded rewardedAd = new Rewarded(placement, rewardedListener, null);
                // Stored before cache() is called, so whenever the cache callback runs the entry
                // is already there for it to remove on error.
                rewardedAds.put(placement, rewardedAd);
                rewardedAd.cache();
            } else {
                // An empty or null placement is reported as a load failure (status 1) with the
                // requested type, and nothing is stored.
                downLoadHelper.onDownloadAdsResult(platId, placement, typeId, 1, SdkLauncher.instance.activity.getString(R.string.eyu_load_placement_id_null));
            }
        } else if (typeId == 5) {
            if (!TextUtils.isEmpty(placement)) {
                ChartboostInterstitialListener interstitialListener = new ChartboostInterstitialListener(this, placement);
                Interstitial interstitialAd = new Interstitial(placement, interstitialListener, null);
                interstitialAds.put(placement, interstitialAd);
                interstitialAd.cache();
            } else {
                downLoadHelper.onDownloadAdsResult(platId, placement, typeId, 1, SdkLauncher.instance.activity.getString(R.string.eyu_load_placement_id_null));
            }
        }
    }


}
