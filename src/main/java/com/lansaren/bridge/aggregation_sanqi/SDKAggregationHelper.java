/*
 * Bridge between a host game and the aggregation SDK. Request methods read the shared
 * SdkLauncher.instance.aggregationApi and either call its riverSdk directly or run task objects on
 * the UI thread. The on* methods pass results to the SDKAggregationListener given at construction.
 * The constructor registers this helper with that API, and ad-channel data is handed over through
 * the API's helper field. Callbacks are dropped without notice when no listener was supplied.
 */
package com.lansaren.bridge.aggregation_sanqi;

import app.text.StringAppender;

import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.lansaren.polymerizationsdk.bean.AggregationBean;
import com.lansaren.polymerizationsdk.bean.ProductRequestBean;
import com.lansaren.polymerizationsdk.bean.ProductResponseBean;
import com.lanrato.riversdk.core.login.model.UserType;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.List;

import app.analytics.SdkLauncher;
import app.channel.AggregationSdk;
import app.channel.AutoLoginTask;
import app.channel.FacebookLoginTask;
import app.channel.FaqTask;
import app.channel.LogoutTask;
import app.channel.PayTask;
import app.channel.ProductDetailsCallback;
import app.channel.ReportServerTask;
import app.channel.UnbindCallback;
import app.channel.WebViewCallback;
import app.util.JsonUtil;
import app.util.Logger;
import app.util.MainThread;

public class SDKAggregationHelper {
    private static final String TAG = "SDKAggregationHelper";
    /**
     * Stays null if the constructor received null, and every on* forwarder then returns early.
     */
    private SDKAggregationListener listener = null;

    public SDKAggregationHelper(SDKAggregationListener listener) {
        if (listener != null) {
            this.listener = listener;
        } else {
            Logger.logDebug(TAG, "监听回调为空");
        }
        // Registers this helper with the API; getSqSDKSetAdChannelData later reads the API's
        // helper field to deliver ad-channel data.
        AggregationSdk sdk = SdkLauncher.getInstance().getAggregationApi();
        sdk.setHelper(this);
    }

    /** 具体平台登录，目前仅支持 Facebook
     * channel 登录渠道*/
    public void thirdLogin(String channel) {
        AggregationSdk sdk = SdkLauncher.instance.aggregationApi;
        // The match ignores case, so "facebook" also works; any other channel does nothing and
        // gives no callback.
        if ("Facebook".equalsIgnoreCase(channel)) {
            try {
                // The catch covers only the post itself; an exception inside the task happens
                // later on the main thread and is not caught here.
                MainThread.mainHandler.post(new FacebookLoginTask(sdk));
            } catch (Exception e) {
                Logger.logDebug("AggregationSDKApi",
                        StringAppender.newBuilder("Facebook 登录异常 = ").append(e.getMessage()).toString());
            }
        }
    }

    /** 登出*/
    public void logout() {
        AggregationSdk sdk = SdkLauncher.instance.aggregationApi;
        MainThread.mainHandler.post(new LogoutTask(sdk));
    }

    /** 谷歌支付
     * productInfo 支付参数*/
    public void googlePay(String productInfo) {
        AggregationSdk sdk = SdkLauncher.instance.aggregationApi;
        // productInfo is JSON mapped onto AggregationBean, and each field is copied into the
        // Bundle under a key of the same name for PayTask.
        AggregationBean bean = JsonUtil.fromJson(productInfo, AggregationBean.class);
        Bundle bundle = new Bundle();
        bundle.putInt("purchaseType", bean.getPurchaseType());
        bundle.putString("roleId", bean.getRoleId());
        bundle.putString("roleName", bean.getRoleName());
        bundle.putString("roleLevel", bean.getRoleLevel());
        bundle.putString("serverId", bean.getServerId());
        bundle.putString("productId", bean.getProductId());
        bundle.putString("cpOrderId", bean.getCpOrderId());
        bundle.putString("cpProductId", bean.getCpProductId());
        bundle.putString("remark", bean.getRemark());
        Logger.logDebug("AggregationSDKApi", "sentGooglePlay: " + bundle.toString());
        try {
            MainThread.mainHandler.post(new PayTask(sdk, bundle));
        } catch (Exception e) {
            // Only posting failures reach Bugly; the payment outcome arrives later through
            // onPayResult if the SDK reports it.
            CrashReport.postCatchedException(e);
        }
    }

    /** Server code 数据上报
     * params 数据上报参数*/
    public void reportServerCode(String params) {
        AggregationSdk sdk = SdkLauncher.instance.aggregationApi;
        Logger.logDebug("AggregationSDKApi", "入服参数 = " + params);
        // params is passed through without parsing, and the task runs later, so this method
        // returns before the report is attempted.
        MainThread.mainHandler.post(new ReportServerTask(sdk, params));
    }

    /** 获取用户登录状态
     * @return true已经登录 false没有登录*/
    public boolean hasLogin() {
        AggregationSdk sdk = SdkLauncher.instance.aggregationApi;
        Log.d("AggregationSDKApi", "hasLogin: " + sdk.riverSdk.sqSDKhasLogin());
        return sdk.riverSdk.sqSDKhasLogin();
    }

    public boolean getOpenGamePointStatus() {
        return SdkLauncher.instance.isOpenedFromOutside;
    }

    /** 获取广告数据：已就绪则立即回调，否则标记为待回调*/
    public void getSqSDKSetAdChannelData() {
        AggregationSdk sdk = SdkLauncher.instance.aggregationApi;
        // Ad-channel data is a one-shot handshake. If the data is already present, it is delivered
        // now and the flag is cleared so it is not delivered twice. Otherwise adChannelRequested
        // records that the caller is waiting, and this call returns without a callback.
        if (sdk.adChannelDone) {
            SDKAggregationHelper helper = sdk.helper;
            // With no registered helper, adChannelDone stays true and nothing is delivered, so a
            // later call can still pick the data up.
            if (helper != null) {
                sdk.adChannelDone = false;
                // Delivery goes through the API's registered helper, which is not necessarily this
                // instance.
                helper.onSqSDKSetAdChannelDataCallback(sdk.campaign);
            }
        } else {
            sdk.adChannelRequested = true;
        }
    }

    /**
     * Attaches the analytics distinct and account IDs to AppsFlyer as additional data under
     * ta_distinct_id and ta_account_id; any failure is only logged.
     */
    public void setAfAndTa(String distinct_id, String accountId) {
        Logger.logDebug("AggregationSDKApi", "获取 distinctId = " + distinct_id);
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ta_distinct_id", distinct_id);
            map.put("ta_account_id", accountId);
            AppsFlyerLib.getInstance().setAdditionalData(map);
        } catch (Exception e) {
            Logger.logDebug("AggregationSDKApi",
                    StringAppender.newBuilder("af与ta关联问题 = ").append(e.getMessage()).toString());
        }
    }

    public void autoLogin() {
        AggregationSdk sdk = SdkLauncher.instance.aggregationApi;
        Logger.logDebug("AggregationSDKApi", " ------------- autoLogin start ------------------");
        try {
            // Unlike the mainHandler posts in thirdLogin, logout, googlePay and reportServerCode,
            // runOnUiThread runs the task at once when already on the UI thread. Auto-login and
            // the FAQ view both need the stored activity to be set.
            sdk.activity.runOnUiThread(new AutoLoginTask(sdk));
        } catch (Exception e) {
            Logger.logDebug("AggregationSDKApi",
                    StringAppender.newBuilder("自动登录异常 = ").append(e.getMessage()).toString());
        }
    }

    public void showPresentFAQView() {
        AggregationSdk sdk = SdkLauncher.instance.aggregationApi;
        sdk.activity.runOnUiThread(new FaqTask(sdk));
    }
/**
     * 上报游戏事件
     * */
    public void trackGameEvent(String eventName,String currencyType,String currency) {
        // Runs on the caller's thread with no main-thread hop, and no result is returned or
        // forwarded.
        SdkLauncher.instance.aggregationApi.riverSdk.sqSDKTrackGameEvent(eventName,currencyType,currency);
    }
/**
     * 通过SDK打开链接
     * @param url 链接
     * */
    public void sqSDKOpenLink(String url) {
        AggregationSdk sdk = SdkLauncher.instance.aggregationApi;
        // Runs on the calling thread, and the outcome goes to a WebViewCallback built around the
        // API.
        sdk.riverSdk.sqSDKOpenLink(sdk.activity, url, new WebViewCallback(sdk));
    }

    /**
     * 获取在线上架的商品
     * @param jsonData 参数
     * {"productIdList":["goods1","goods2","goods3"]}
     */
    public void sqSDKRequestGoogleSkuDetail(String jsonData) {
        AggregationSdk sdk = SdkLauncher.instance.aggregationApi;
        Logger.logDebug("AggregationSDKApi", "---productId = " + jsonData);
        // Input such as {"productIdList":["goods1","goods2"]} yields the list [goods1, goods2]. An
        // empty response bean is handed to ProductDetailsCallback along with the request.
        List<String> productIdList = JsonUtil.fromJson(jsonData, ProductRequestBean.class).getProductIdList();
        sdk.riverSdk.sqSDKRequestGoogleSkuDetail(sdk.activity, 1, productIdList, new ProductDetailsCallback(sdk, new ProductResponseBean()));
    }

    /**
     * 解绑定
     * @param unlink 解绑定类型，11 为 Facebook
     */
    public void sqSDKUnbindPlatform(int unlink) {
        AggregationSdk sdk = SdkLauncher.instance.aggregationApi;
        // Only type 11 is handled, mapping to UserType.FACEBOOK_TYPE; any other value is ignored
        // with no callback.
        if (unlink == 11) {
            sdk.riverSdk.sqSDKUnbindPlatform(sdk.activity, UserType.FACEBOOK_TYPE, new UnbindCallback(sdk));
        }
    }

    /**
     * Each forwarder passes its arguments to the listener unchanged, and discards them when no
     * listener was given.
     */
    public void onLogin(int code, int result, int stage, String data, String token, String msg, String recommend, String logMsg) {
        if (listener == null) {
            return;
        }
        listener.onLogin(code, result, stage, data, token, msg, recommend, logMsg);
    }

    public void onLogout(int code, String message) {
        if (listener == null) {
            return;
        }
        listener.onLogout(code, message);
    }

    public void onPayResult(int code, String orderId, String productId, String debugMsg) {
        if (listener == null) {
            return;
        }
        listener.onPayResult(code, orderId, productId, debugMsg);
    }

    public void onSqSDKSetAdChannelDataCallback(String message) {
        if (listener == null) {
            return;
        }
        listener.onSqSDKSetAdChannelDataCallback(message);
    }

    public void onSqSDKRequestGoogleSkuDetail(int code, String productList) {
        if (listener == null) {
            return;
        }
        listener.onSqSDKRequestGoogleSkuDetail(code, productList);
    }

    public void onSqSDKUnbindPlatform(int code, String message) {
        if (listener == null) {
            return;
        }
        listener.onSqSDKUnbindPlatform(code, message);
    }
}
