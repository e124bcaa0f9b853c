/*
 * Drives the Vungle SDK for rewarded (type 1) and interstitial (type 5) placements. init reads the
 * app id from config and starts the SDK. loadAd records the id in a type set and asks Vungle to
 * load it, and showAd checks that set before playAd. One loadCallback and one playCallback serve
 * every placement, and each resolves the id back to a type or a listener through getPlacementType,
 * getListener and removeId. An id leaves its set when play ends or fails, so it must be loaded
 * again to pass showAd's check.
 */
package ad.mediation;

import android.text.TextUtils;
import android.util.Log;

import com.lansaren.polymerizationsdk.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleSettings;
import com.vungle.warren.error.VungleException;

import java.util.HashSet;

import app.ads.AdsListener;
import app.ads.SdkManager;
import app.analytics.SdkLauncher;
import app.callback.AdShowListener;
import app.util.ConfigReader;
import app.util.Logger;

/**
 * Vungle adapter. A placement's type is known only from the set loadAd put it in: rewardedIds
 * for 1, interstitialIds for 5. That membership picks both the type in load results and the listener
 * that gets play callbacks.
 */
public class VungleAdManager implements AdsListener {

    /**
     * Shared instance, created lazily by getInstance.
     */
    public static VungleAdManager instance;
    /**
     * Being sets, a repeated load of one id for one type leaves a single entry, though the same id
     * may also sit in the other set.
     */
    public HashSet<String> interstitialIds = new HashSet<>();
    public HashSet<String> rewardedIds = new HashSet<>();

    /**
     * Shared by every load. The type reported is read from set membership when the result arrives,
     * and an id in neither set reports type 0.
     */
    public final LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            Log.d("VungleApi", "onAdLoad: 加载成功 id = " + id);
            SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("vungle", id == null ? "" : id, getPlacementType(VungleAdManager.this, id), 0, SdkLauncher.instance.activity.getString(R.string.eyu_load_success));
        }

        @Override
        public void onError(String id, VungleException exception) {
            Log.d("VungleApi", "onError: 加载失败 id = " + id + " 异常错误信息：" + exception.getLocalizedMessage());
            // A failed load reports status 1, and a null localized message is sent as empty text.
            SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("vungle", id == null ? "" : id, getPlacementType(VungleAdManager.this, id), 1, exception.getLocalizedMessage() == null ? "" : exception.getLocalizedMessage());
        }
    };

    /**
     * Each forwarding callback catches any exception and posts it to CrashReport, so an error
     * while reporting does not propagate out of the SDK's call.
     */
    public final PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdEnd(String id) {
            try{
                Log.d("VungleApi", "onAdEnd: 广告新版借口播放结束" + id);
                //广告关闭接口
                getListener(VungleAdManager.this, id).onAdClosed("vungle", id == null ? "" : id);
                // removeId has to follow the report. Once an interstitial-only id leaves
                // interstitialIds, getListener would route it to listener instead of
                // interstitialListener.
                removeId(VungleAdManager.this, id);
            }catch (Exception e){
                CrashReport.postCatchedException(e);
            }

        }

        @Override
        public void onError(String id, VungleException exception) {
            try{
                Log.d("VungleApi", "onError: 播放失败 id = " + id + " 失败原因 " + exception.getLocalizedMessage());
                //广告显示失败
                getListener(VungleAdManager.this, id).onAdShowFailed("vungle", id == null ? "" : id,1, exception.getLocalizedMessage() == null ? "" : exception.getLocalizedMessage());
                // Reported as a show failure with code 1 before the id is dropped, in the same
                // order as onAdEnd and for the same reason.
                removeId(VungleAdManager.this, id);
            }catch (Exception e){
                CrashReport.postCatchedException(e);
            }

        }

        @Override
        public void onAdStart(String id) {
            try{
                Log.d("VungleApi", "onAdStart: 广告播放开始" );
                //广告打开接口
                getListener(VungleAdManager.this, id).onAdOpened("vungle", id == null ? "" : id,0, SdkLauncher.instance.activity.getString(R.string.eyu_start_show_ads));
            }catch (Exception e){
                CrashReport.postCatchedException(e);
            }

        }

        @Override
        public void onAdRewarded(String id) {
            try{
                Log.d("VungleApi", "onAdRewarded: 获得奖励接口"+id);
                //广告奖励接口
                getListener(VungleAdManager.this, id).onAdRewarded("vungle", id == null ? "" : id, true);
            }catch (Exception e){
                CrashReport.postCatchedException(e);
            }

        }

        @Override
        public void onAdClick(String id) {
            try{
                Log.d("VungleApi", "onAdClick: 点击视频"+id);
                //广告点击
                getListener(VungleAdManager.this, id).onAdPlayClicked("vungle", id == null ? "" : id);
            }catch (Exception e){
                CrashReport.postCatchedException(e);
            }

        }

        @Override
        public void onAdViewed(String id) {
            // Only logged, and no report is made for a view.
            Log.d("VungleApi", "onAdViewed: id = " + id);

        }

        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            Log.d("VungleApi", "onAdEnd: 广告播放结束");
        }

        @Override
        public void onAdLeftApplication(String id) {
            // Leaving the app is only logged, and the id is not removed here.
            Log.d("VungleApi", "onAdLeftApplication: 用户未完成观看广告直接离开了程序" + id);
        }

        @Override
        public void creativeId(String id) {
            // Only logged.
            Log.d("VungleApi", "creativeId: 创意id 被显示");
        }
    };

    /**
     * Rewarded ids and unknown ids go to listener. Only an id that is in interstitialIds alone
     * goes to interstitialListener.
     */
    public static AdShowListener getListener(VungleAdManager manager, String id) {
        // Example: an id only in interstitialIds goes to interstitialListener. An id in neither
        // set, as after removeId, goes to listener.
        return (manager.rewardedIds.contains(id) || !manager.interstitialIds.contains(id)) ? SdkManager.getInstance().listener : SdkManager.getInstance().interstitialListener;
    }

    /**
     * An id in both sets is removed from rewardedIds only and stays interstitial.
     */
    public static void removeId(VungleAdManager manager, String id){
        if (manager.rewardedIds.contains(id)) {
            manager.rewardedIds.remove(id);
        } else if (manager.interstitialIds.contains(id)) {
            manager.interstitialIds.remove(id);
        }
    }

    public static int getPlacementType(VungleAdManager manager, String id){
        // Rewarded wins when an id is in both sets. For example, loading "p" as 1 and then as 5
        // reports 1 until removeId takes "p" out of rewardedIds, and 5 after that.
        return manager.rewardedIds.contains(id) ? 1 : (manager.interstitialIds.contains(id) ? 5 : 0);
    }

    /**
     * Returns the shared instance, creating it on the first call that finds it null.
     */
    public static VungleAdManager getInstance() {
        if (instance == null) {
            synchronized (VungleAdManager.class) {
                instance = new VungleAdManager();
            }
        }

        return instance;
    }

    @Override
    public void init() {
        // An empty or missing vungle_appid fails init with status 1 and skips Vungle.init.
        String appId = ConfigReader.getInstance().getConfigValue(SdkLauncher.instance.activity, "vungle_appid");
        Logger.logDebug("VungleApi","appId = "+appId);
        if (TextUtils.isEmpty(appId)) {
            //发布者接收广告回调
            SdkLauncher.instance.adsFactory.onAdsResult("vungle", 1, SdkLauncher.instance.activity.getString(R.string.eyu_init_parameters_null));
            return;
        }

        // Sets minimum storage space thresholds for loading ads and for init, and leaves the
        // Android id opt-out off.
        final VungleSettings vungleSettings = new VungleSettings.Builder().setMinimumSpaceForAd(20971520L)
                .setMinimumSpaceForInit(22020096L).setAndroidIdOptOut(false)
                .build();
        // Uses the application context, and VungleInitListener receives the init outcome with this
        // manager.
        Vungle.init(appId, SdkLauncher.instance.activity.getApplicationContext(), new VungleInitListener(this), vungleSettings);

    }

    @Override
    public void showAd(String placementId, String adType) {
        // parseInt throws NumberFormatException on a non-numeric adType. A show is refused
        // unless the id was loaded for the same type; the refusal goes to listener for 1 and
        // interstitialListener for 5. Other type values reach playAd without a check.
        if(Integer.parseInt(adType) == 1 && (TextUtils.isEmpty(placementId) || !rewardedIds.contains(placementId))){
            SdkManager.getInstance().listener.onAdShowFailed("vungle",placementId,1, SdkLauncher.instance.activity.getString(R.string.eyu_load_fail));
            return;
        }else if (Integer.parseInt(adType) == 5 && (TextUtils.isEmpty(placementId) || !interstitialIds.contains(placementId))){
            SdkManager.getInstance().interstitialListener.onAdShowFailed("vungle",placementId,1, SdkLauncher.instance.activity.getString(R.string.eyu_load_fail));
            return;
        }
        // playCallback is shared across placements, so show events are told apart only by the id
        // they carry.
        Vungle.playAd(placementId, null, playCallback);
    }

    @Override
    public void loadAd(String placementId, String adType) {
        // The id is added to its set before Vungle.loadAd, so the load callback can resolve its
        // type. Type values other than 1 and 5 are ignored and report nothing.
        if (Integer.parseInt(adType) == 1) {
            if (!TextUtils.isEmpty(placementId)) {
                rewardedIds.add(placementId);
                Vungle.loadAd(placementId, this.loadCallback);
            }else{
                // An empty id fails at once with status 1 and the reported type, and a null id is
                // sent as empty text. Nothing is added to a set.
                SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("vungle", placementId == null ? "" : placementId, 1, 1, SdkLauncher.instance.activity.getString(R.string.eyu_load_placement_id_null));
            }
        }else if  (Integer.parseInt(adType) == 5){
            if (!TextUtils.isEmpty(placementId)) {
                interstitialIds.add(placementId);
                Vungle.loadAd(placementId, this.loadCallback);
            }else{
                SdkLauncher.instance.adsSdkManager.downLoadHelper.onDownloadAdsResult("vungle", placementId == null ? "" : placementId, 5, 1, SdkLauncher.instance.activity.getString(R.string.eyu_load_placement_id_null));
            }
        }
    }
}
