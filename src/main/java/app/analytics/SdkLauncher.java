/*
 * Starts the app's third-party SDKs and shows ads through them. initSdks runs one fixed sequence:
 * it records CPU hardware and locale text, fetches the ad manager singletons, and builds the
 * ThinkingData tracker and the aggregation SDK only when their classes are present. It then starts
 * Bugly, sets analytics super and user properties, works out how the activity was launched, and
 * tracks g_opengame for outside launches. It reads both the static instance's activity and its own
 * activity field, so both must be set before it is called. showAd depends on adsFactory, which
 * initSdks sets.
 */
package app.analytics;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.SdkAvailability;
import app.util.Logger;
import app.util.ConfigReader;
import app.util.MainThread;

import app.channel.AggregationSdk;
import app.channel.FcmTokenListener;
import app.channel.AdChannelCallback;
import app.channel.InitSdkTask;

import app.singleton.CrashReportInitializer;

import app.ads.AdsManager;
import app.ads.SdkManager;

import analytics.AnalyticsTracker;

public class SdkLauncher {
    /**
     * Shared launcher returned by getInstance. Nothing in this class assigns it, so it must be
     * set, with its activity, before initSdks runs.
     */
    public static SdkLauncher instance;
    public Activity activity;
    // 一些启动事件
    public boolean isOpenedFromOutside = false;
    // 推送来源启动
    public boolean isPushOpen = false;
    // 打开来源类型
    public String openType = "";
    /**
     * Text after the first colon of the "Hardware" line in /proc/cpuinfo, with the leading space
     * kept. It is null when no such line exists or the read fails.
     */
    public String hardware = "";
    /**
     * Language code, with the script added after an underscore when one is set, e.g. "zh" plus
     * "Hans" gives "zh_Hans".
     */
    public String locale = "";
    // 广告sdk管理类
    public SdkManager adsSdkManager;
    public AdsManager adsFactory;
    // ta
    public AnalyticsTracker thinkingAnalytics;
    // 三七
    public AggregationSdk aggregationApi;

    // sdk初始化
    public void initSdks() {
        String hardwareInfo = null;
        // 系统特征------------------
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String line;
            // Stops at the first line that contains "Hardware". For "Hardware : abc" the split
            // keeps " abc".
            while ((line = br.readLine()) != null) {
                if (line.contains("Hardware")) {
                    hardwareInfo = line.split(":")[1];
                    break;
                }
            }
            br.close();
        } catch (IOException e) {
        }

        // Assigned even when nothing was found, which replaces the initial empty string with null.
        hardware = hardwareInfo;

        // 语言特征------------------
        Configuration config = instance.activity.getResources().getConfiguration();
        Locale localeInfo = config.locale;
        String language = localeInfo.getLanguage();
        String script = localeInfo.getScript();
        locale = language;
        if (!TextUtils.isEmpty(script)) {
            locale = language + "_" + script;
        }

        // 初始化广告sdk管理类-----------------------------------------
        Logger.logDebug("Launcher", "初始化广告sdk管理类 start");
        // Both managers are fetched as singletons. showAd reads adsFactory, and AdsLoadTask reads
        // it through this launcher.
        adsSdkManager = SdkManager.getInstance();
        adsFactory = AdsManager.getInstance();
        Logger.logDebug("Launcher", "初始化广告sdk管理类 end");

        // 初始化thinkingData-----------------------------------------
        Logger.logDebug("Launcher", "初始化thinkingData start");
        AnalyticsTracker tracker;
        // The tracker is built only when the ThinkingData SDK class, checked by name, is present.
        // Otherwise thinkingAnalytics becomes null.
        if (SdkAvailability.getInstance().isSdkPresent("cn.thinkingdata.android.ThinkingAnalyticsSDK")) {
            tracker = new AnalyticsTracker(instance.activity);
            ConfigReader configReader = ConfigReader.getInstance();
            String appId = configReader.getConfigValue(tracker.context, "thinkingdata_appid");
            String serverUrl = configReader.getConfigValue(tracker.context, "thinkingdata_server");
            // Both the app id and the server URL from config are required. If either is empty the
            // tracker is still stored, but this block assigns no analyticsSdk. The later code
            // checks analyticsSdk for null before each call.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serverUrl)) {
                tracker.analyticsSdk = ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(tracker.context, appId, serverUrl));
                List autoTrackTypes = tracker.getAutoTrackEventTypes();
                Logger.logDebug("ThinkingDataUitl", "eyuInitThinkingDataSDK: " + autoTrackTypes.toString());
                // Auto-tracking is turned on for the instance looked up by context and appId,
                // which is the one created just above.
                ThinkingAnalyticsSDK.sharedInstance(tracker.context, appId).enableAutoTrack(autoTrackTypes);
                tracker.initialized = true;
                String distinctId = tracker.analyticsSdk.getDistinctId();
                Logger.logDebug("ThinkingDataUitl", "获取 distinctId = " + distinctId);
                // 将ta的distinctId关联到AppsFlyer
                try {
                    // Links the ThinkingData distinct id to AppsFlyer as additional data, with an
                    // empty account id. Any failure is only logged, so startup continues.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ta_distinct_id", distinctId);
                    map.put("ta_account_id", "");
                    AppsFlyerLib.getInstance().setAdditionalData(map);
                } catch (Exception e) {
                    Logger.logDebug("ThinkingDataUitl", "af与ta关联问题 = " + e.getMessage());
                }
            } else {
                Logger.logDebug("ThinkingDataUitl", "参数未获取到，无法初始化");
            }
        } else {
            Logger.logDebug("ThinkingDataHelper", "sdk 不存在 ，不可以初始化 ");
            tracker = null;
        }
        thinkingAnalytics = tracker;
        Logger.logDebug("Launcher", "初始化thinkingData end");

        // 初始化三七sdk-----------------------------------------
        AggregationSdk aggregationSdk = null;
        if (SdkAvailability.getInstance().isSdkPresent("com.lanrato.riversdk.core.RiverSDKApi")) {
            aggregationSdk = new AggregationSdk(instance.activity);
            // Initialization is posted to the main-thread handler, while the FCM token listener
            // and the ad channel callback are registered right away. When initSdks itself runs on
            // the main thread, the posted init runs only after this method returns.
            MainThread.mainHandler.post(new InitSdkTask(aggregationSdk));
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenListener(aggregationSdk));
            Logger.logDebug("AggregationSDKApi", "------用户来源回掉注册-----");
            aggregationSdk.riverSdk.sqSDKSetAdChannelDataCallback(aggregationSdk.activity, new AdChannelCallback(aggregationSdk));
        } else {
            Logger.logDebug("AggregationSDKHelper", "三七sdk不存在，无法初始化");
        }
        // Null when the aggregation SDK class is missing. getAggregationApi returns this value.
        aggregationApi = aggregationSdk;

        // 初始化bugly
        if (CrashReportInitializer.instance == null) {
            // Creates the shared initializer if none exists yet. The Bugly setup below calls
            // CrashReport directly and does not use it.
            synchronized (CrashReportInitializer.class) {
                CrashReportInitializer.instance = new CrashReportInitializer();
            }
        }
        Activity buglyActivity = instance.activity;
        String buglyAppId = ConfigReader.getInstance().getConfigValue(buglyActivity, "bugly");
        Logger.logDebug("CrashInit", "init: " + buglyAppId);
        // The Bugly app id comes from the "bugly" config value, and the third argument turns on
        // debug mode. showAd later reports caught exceptions through this crash reporter.
        CrashReport.initCrashReport(buglyActivity.getApplicationContext(), buglyAppId, true);


        // 登录日志信息上报 ------------------
        try {
            // Holds language, country, device id and plugin version from config. A JSON error
            // skips all of them, because setSuperProperties is inside the same try.
            JSONObject superProperties = new JSONObject();

            superProperties.put("sdk_language", Locale.getDefault().getLanguage());
            superProperties.put("sdk_country_code", Locale.getDefault().getCountry());
            superProperties.put("idfa", Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
            superProperties.put("sdk_plugin_version", ConfigReader.getInstance().getConfigValue(activity, "sdkVersion"));
            // Super properties are attached to every later event, including the g_opengame events
            // tracked below. Without a ThinkingData SDK nothing is sent here or below.
            if (thinkingAnalytics != null && thinkingAnalytics.analyticsSdk != null) {
                thinkingAnalytics.analyticsSdk.setSuperProperties(superProperties);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same device id is also set as a user property. This runs whether or not the super
        // properties above succeeded.
        JSONObject properties = new JSONObject();
        try {
            properties.put("idfa", Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
            Logger.logDebug("Launcher", "设置用户属性 = " + properties);
            if (thinkingAnalytics != null && thinkingAnalytics.analyticsSdk != null) {
                thinkingAnalytics.analyticsSdk.user_set(properties);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /* *

          校验是否从外部打开app
          true: 从链接、推送或其他来源打开app

         * */
        Intent intent = activity.getIntent();
        Bundle bundle = intent.getExtras();
        Logger.logDebug("Launcher", "  data = " + bundle);

        // Launch source is decided in this order. Non-null source bounds means a normal launch.
        // Otherwise, intent data means deeplink. Otherwise, extras with collapse_key mean push,
        // extras with channelID mean a normal launch, and any other extras mean other. No extras
        // means a normal launch. openType stays empty for each normal launch.
        if (intent.getSourceBounds() == null) {
            if (intent.getData() != null) {
                // 通过url打开的app
                isOpenedFromOutside = true;
                openType = "deeplink";
                Logger.logDebug("Launcher", "setOpenGamePoint: 链接启动 ");
            } else if (bundle != null) {
                Set<String> keys = bundle.keySet();
                // 通过推送打开的app
                if (keys.contains("collapse_key")) {
                    isOpenedFromOutside = true;
                    // isPushOpen is set only here, and it picks the tracking branch below.
                    isPushOpen = true;
                    openType = "push";
                    Logger.logDebug("Launcher", "setOpenGamePoint: 通知启动 ");
                } else if (keys.contains("channelID")) {
                    isOpenedFromOutside = false;
                } else {
                    // 其他地方打开
                    isOpenedFromOutside = true;
                    openType = "other";
                    Logger.logDebug("Launcher", "setOpenGamePoint: 其他启动 ");
                }
            } else {
                // 正常启动
                isOpenedFromOutside = false;
                Logger.logDebug("Launcher", "setOpenGamePoint: 正常启动 ");
            }
        } else {
            // 正常启动
            isOpenedFromOutside = false;
            Logger.logDebug("Launcher", "setOpenGamePoint: 正常启动 ");
        }


        //如果是外部启动 给ta传数据
        if (isOpenedFromOutside && thinkingAnalytics != null && thinkingAnalytics.analyticsSdk != null) {
            // Push launches also send g_open_type "3" and log any failure as a warning. Other
            // outside launches send only g_open_push, and track is still called if adding that
            // property fails.
            if (isPushOpen) {
                try {
                    JSONObject openProperties = new JSONObject();
                    openProperties.put("g_open_push", openType);
                    openProperties.put("g_open_type", "3");
                    thinkingAnalytics.analyticsSdk.track("g_opengame", openProperties);
                } catch (Exception e) {
                    Logger.logWarn("Launcher", e.getMessage());
                }
            } else {
                JSONObject openProperties = new JSONObject();
                try {
                    openProperties.put("g_open_push", openType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                thinkingAnalytics.analyticsSdk.track("g_opengame", openProperties);
            }
        } else {
            // Reached for normal launches and whenever no ThinkingData SDK instance is available.
            Logger.logDebug("Launcher", "unity Handling dots");
        }
    }

    /**
     * 展示广告（激励视频、插屏、横幅）
     * @param advertiserType 广告平台
     * @param placement      广告点位
     * @param adsType        广告类型
     */
    public void showAd(String advertiserType, String placement, String adsType) {

        Logger.logDebug("Launcher","显示插屏广告 = " + ("advertiserType =" + advertiserType + "  placement = " + placement + "  adsType = " + adsType));
        // Before initSdks sets adsFactory, the call is silently skipped. Any exception from
        // getting the adapter or showing the ad is logged and reported to Bugly instead of
        // reaching the caller.
        if (adsFactory != null) {
            try {
                adsFactory.getAdapter(advertiserType).showAd(placement, adsType);
            } catch (Exception e) {

                Log.d("Launcher", "加载过去对应广告sdk 不存在 = " + e.getMessage());

                CrashReport.postCatchedException(e);

            }
        }
    }

    /*
     * --------------------------------------------------------------
     *                     get set
     * --------------------------------------------------------------
     * */

    public static SdkLauncher getInstance() {
        return instance;
    }

    public AggregationSdk getAggregationApi() {
        return aggregationApi;
    }
}
