/*
 * Static shortcuts to the ThinkingData tracker held by SdkLauncher.instance: reportNumber tracks
 * one sdk_close_session event, and getThinkingAnalyticsSDK returns the SDK object. Both need
 * thinkingAnalytics and its analyticsSdk to be set, as a successful SDKThinkingdataHelper.init
 * does.
 */
package com.lansaren.bridge.thinkingdata;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.AnalyticsTracker;
import app.analytics.SdkLauncher;

public class SDKThinkingDataHelperInstance {


    public static void reportNumber(int number) {
        AnalyticsTracker tracker = SdkLauncher.instance.thinkingAnalytics;
        // Sent as a string property, so 12 becomes "12" under sdk_level_count.
        String count = String.valueOf(number);
        JSONObject properties = new JSONObject();
        try {
            properties.put("sdk_level_count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tracker.analyticsSdk.track("sdk_close_session", properties);
    }


    public static ThinkingAnalyticsSDK getThinkingAnalyticsSDK() {
        return SdkLauncher.instance.thinkingAnalytics.analyticsSdk;
    }



}
