/*
 * Exposes the ThinkingData analytics SDK to the game through plain-string calls. Property strings
 * go through the tracker's parseJson, and the result is handed to the matching
 * ThinkingAnalyticsSDK method. init must run first, since it builds the AnalyticsTracker, stores
 * it on SdkLauncher.instance and in this helper, and reports 0 or 1 to the listener.
 * calibrateTime, calibrateTimeWithNtp and enableTrackLog are static SDK calls and do not use the
 * tracker.
 */
package com.lansaren.bridge.thinkingdata;

import app.text.StringAppender;

import android.text.TextUtils;
import android.webkit.WebView;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.TDFirstEvent;
import cn.thinkingdata.android.TDOverWritableEvent;
import cn.thinkingdata.android.TDUpdatableEvent;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.SdkLauncher;
import app.util.ConfigReader;
import app.util.Logger;
import app.util.SdkAvailability;

import analytics.AnalyticsTracker;
import analytics.DynamicPropertyTracker;

/**
 * 打点数打到tdcs 上
 */
public class SDKThinkingdataHelper {

    private static final String TAG = "ThinkingdataHelper";

    private SDKThinkingdataListener listener;

    /**
     * Null until init runs, and still null after init when the SDK class is absent; otherwise it
     * is the same object as SdkLauncher.instance.thinkingAnalytics.
     */
    private AnalyticsTracker thinkingDataSDKApi;

    /**
     * 埋点事件
     */
    public void sendEvent(String eventName, String eventProperties) {
        // Every method taking a property string converts it with the tracker's parseJson before
        // the SDK call.
        thinkingDataSDKApi.analyticsSdk.track(eventName, thinkingDataSDKApi.parseJson(eventProperties));
    }

    public void sendTimeEvent(final String eventName, final String eventProperties) {
        // Like sendEvent, but the event carries the device time and default time zone read at call
        // time.
        thinkingDataSDKApi.analyticsSdk.track(eventName, thinkingDataSDKApi.parseJson(eventProperties), new Date(), TimeZone.getDefault());
    }

    public String getDeviceId() {
        return thinkingDataSDKApi.analyticsSdk.getDeviceId();
    }


    public void setLoginId(final String loginId) {
        thinkingDataSDKApi.analyticsSdk.login(loginId);

    }

    public void logoutId() {
        thinkingDataSDKApi.analyticsSdk.logout();
    }

    public String getUserId() {
        return thinkingDataSDKApi.analyticsSdk.getDistinctId();
    }

    public void enableTracking(final boolean enabled) {
        thinkingDataSDKApi.analyticsSdk.enableTracking(enabled);

    }

    public void calibrateTime(final long myTime) {
        // Static call that does not touch thinkingDataSDKApi, so it can run before init.
        ThinkingAnalyticsSDK.calibrateTime(myTime);
    }

    public void calibrateTimeWithNtp() {
        // Calibrates against a fixed NTP host instead of a caller-given time.
        ThinkingAnalyticsSDK.calibrateTimeWithNtp("time.apple.com");
    }

    public void enableTrackLog(final boolean enabled) {
        ThinkingAnalyticsSDK.enableTrackLog(enabled);
    }

    public void unsetSuperProperty(final String key) {
        thinkingDataSDKApi.analyticsSdk.unsetSuperProperty(key);
    }

    public void setTDFirstEvent(final String eventName, final String eventProperties) {
        thinkingDataSDKApi.analyticsSdk.track(new TDFirstEvent(eventName, thinkingDataSDKApi.parseJson(eventProperties)));
    }

    public void setTDUpdatableEvent(final String eventName, final String eventProperties, final String key) {
        thinkingDataSDKApi.analyticsSdk.track(new TDUpdatableEvent(eventName, thinkingDataSDKApi.parseJson(eventProperties), key));
    }

    public void setTDOverWritableEvent(final String eventName, final String eventProperties, final String key) {
        thinkingDataSDKApi.analyticsSdk.track(new TDOverWritableEvent(eventName, thinkingDataSDKApi.parseJson(eventProperties), key));
    }

    public void optOutTrackingAndDeleteUser() {
        thinkingDataSDKApi.analyticsSdk.optOutTrackingAndDeleteUser();
    }

    public void optOutTracking() {
        thinkingDataSDKApi.analyticsSdk.optOutTracking();
    }

    public void optInTracking() {
        thinkingDataSDKApi.analyticsSdk.optInTracking();
    }

    //user property 上传其他设置
    public void setUserId(final String userId) {
        thinkingDataSDKApi.analyticsSdk.identify(userId);
    }

    public void setUserOnce(final String userProperties) {
        thinkingDataSDKApi.analyticsSdk.user_setOnce(thinkingDataSDKApi.parseJson(userProperties));
    }

    public void setUserSet(final String userProperties) {
        thinkingDataSDKApi.analyticsSdk.user_set(thinkingDataSDKApi.parseJson(userProperties));
    }

    public void setUserAppend(final String appendName) {
        try {
            // appendName must be a JSON array string, and it is wrapped under the single key
            // user_list, so ["a","b"] appends both to user_list. A parse failure prints the stack
            // trace and appends nothing.
            JSONArray userList = new JSONArray(appendName);
            JSONObject properties = new JSONObject();
            properties.put("user_list", userList);
            thinkingDataSDKApi.analyticsSdk.user_append(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setUserAdd(final String addProperties) {
        thinkingDataSDKApi.analyticsSdk.user_add(thinkingDataSDKApi.parseJson(addProperties));
    }

    public void setUserUnset(final String[] userUnset) {
        thinkingDataSDKApi.analyticsSdk.user_unset(userUnset);
    }

    public void userDelete() {
        thinkingDataSDKApi.analyticsSdk.user_delete();
    }

    public void setNetworkType() {
        // Always sets Wi-Fi; callers cannot choose another network type.
        thinkingDataSDKApi.analyticsSdk.setNetworkType(ThinkingAnalyticsSDK.ThinkingdataNetworkType.NETWORKTYPE_WIFI);
    }

    public void setUnifyProperty(final String name) {

    }

    public void setDynamicSuperPropertiesTracker(final String gameName, final String serverId) {
        thinkingDataSDKApi.analyticsSdk.setDynamicSuperPropertiesTracker(new DynamicPropertyTracker(thinkingDataSDKApi, gameName, serverId));
    }

    public void thinkingDataAndH5(WebView webView) {
        thinkingDataSDKApi.analyticsSdk.setJsBridge(webView);
    }

    public JSONObject getSuperProperties() {
        return thinkingDataSDKApi.analyticsSdk.getSuperProperties();
    }

    public void clearSuperProperties() {
        thinkingDataSDKApi.analyticsSdk.clearSuperProperties();
    }

    /**
     * 开始计时并上报事件
     */
    public void timeEvent(String eventName, String eventProperties) {
        // Tracks the event right away with the parsed properties and then starts its timer, so the
        // next track of eventName carries the duration.
        thinkingDataSDKApi.analyticsSdk.track(eventName, thinkingDataSDKApi.parseJson(eventProperties));
        thinkingDataSDKApi.analyticsSdk.timeEvent(eventName);
    }

    /**
     * Unity 端初始化自己的实现接口
     */
    public SDKThinkingdataHelper(SDKThinkingdataListener listener) {
        // A null listener is logged but accepted; init results are then dropped by onInitResult.
        if (listener == null) {
            Logger.logDebug(TAG, "unity 暂未实现接口");
        }
        this.listener = listener;
    }

    /**
     * 触发 init 的结果的回调
     */
    public void onInitResult(int errorCode, String errorMessage) {
        // Code 0 means success and 1 means failure, as sent by init.
        if (listener != null) {
            listener.onInitAdsResult(errorCode, errorMessage);
        }
    }

    /**
     * Checks by class name whether the ThinkingData SDK is present, reads appid and server from
     * ConfigReader, and on success creates the SDK instance and enables auto-tracking. Every path
     * ends by storing the tracker.
     */
    public void init() {
        SdkLauncher launcher = SdkLauncher.instance;
        AnalyticsTracker tracker;
        // When the SDK class is absent, failure is reported and the stored tracker is null.
        if (SdkAvailability.getInstance().isSdkPresent("cn.thinkingdata.android.ThinkingAnalyticsSDK")) {
            // The tracker is built from the launcher's activity, and its context then serves the
            // config reads and SDK setup.
            tracker = new AnalyticsTracker(SdkLauncher.instance.activity);
            ConfigReader configReader = ConfigReader.getInstance();
            String appId = configReader.getConfigValue(tracker.context, "thinkingdata_appid");
            String serverUrl = configReader.getConfigValue(tracker.context, "thinkingdata_server");
            // If appid or server is empty, the tracker is still stored but analyticsSdk is not
            // assigned here, and code 1 is sent.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serverUrl)) {
                // The instance built from appId and serverUrl becomes tracker.analyticsSdk, which
                // the instance methods here use.
                tracker.analyticsSdk = ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(tracker.context, appId, serverUrl));
                List autoTrackTypes = tracker.getAutoTrackEventTypes();
                Logger.logDebug("ThinkingDataUitl",
                        StringAppender.newBuilder("acmeInitThinkingDataSDK: ").append(autoTrackTypes.toString()).toString());
                // Auto-tracking is enabled on the instance looked up by context and appId, with
                // event types supplied by the tracker.
                ThinkingAnalyticsSDK.sharedInstance(tracker.context, appId).enableAutoTrack(autoTrackTypes);
                // Set only on this path; the failure paths here do not touch it.
                tracker.initialized = true;
                onInitResult(0, "thinkingdata init success");
            } else {
                Logger.logDebug("ThinkingDataUitl", "参数未获取到，无法初始化");
                onInitResult(1, "thinkingdata init failed");
            }
        } else {
            onInitResult(1, "thinkingdata init failed");
            tracker = null;
        }
        // Runs on every path, so a failed init replaces any tracker the launcher held before.
        launcher.thinkingAnalytics = tracker;
        // Read back from the launcher so the helper and SdkLauncher.instance share one tracker.
        thinkingDataSDKApi = SdkLauncher.instance.thinkingAnalytics;
    }


}
