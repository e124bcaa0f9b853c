/*
 * A lazily created singleton through which the game reaches start-up, login, purchase, role
 * reports, events and pages. Most methods turn the game's arguments into calls on managers, then
 * turn the outcome into a Map for SDKCallback.onResult. Two pieces of state live here. openViews
 * links a request code to a page callback until onActivityResult removes it, and adChannelCallback
 * lets a campaign arriving later through onCreate or onNewIntent reach the game. sqSDKInit sets up
 * the server URLs, caches and trackers the other methods use, so it comes first.
 */
package com.lanrato.riversdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.auth.cache.LoginCacheManager;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.customdialog.CustomDialogManager;
import com.lanrato.riversdk.core.customdialog.DialogActionCallback;
import com.lanrato.riversdk.core.datastore.DatastorePlugin;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.LocaleInfo;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.net.HttpManager;
import com.lanrato.riversdk.core.net.server.url.ServerUrlProvider;
import com.lanrato.riversdk.core.process.ProcessEvent;
import com.lanrato.riversdk.core.purchase.GooglePlayPurchaseHandler;
import com.lanrato.riversdk.core.purchase.view.PurchaseView;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.constants.ApiPaths;
import com.lanrato.riversdk.global.constants.GlobalConstants;
import com.lanrato.riversdk.global.datastore.upload.OfflineDatumUploader;
import com.lanrato.riversdk.global.event.GlobalEventTracker;
import com.lanrato.riversdk.global.login.manager.GlobalBaseLoginManager;
import com.lanrato.riversdk.global.net.host.GlobalHostManager;
import com.lanrato.riversdk.global.manager.privacy.PrivacyManager;
import com.lanrato.riversdk.global.process.AgeProcesser;
import com.lanrato.riversdk.global.process.PrivacyProcesser;
import com.lanrato.riversdk.global.tca.TcaCoreManager;
import com.lanrato.riversdk.global.webview.params.GlobalWebParamsWrapper;
import com.lanrato.riversdk.global.webview.params.GlobalWebViewUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account SDK's entry for the game: start-up, login, purchase, role report, events and SDK
 * pages, each handed to the part that does it. Results reach the game's SDKCallback with status 1
 * for success.
 */
public class RiverSDKApi {

    private static final String TAG = "RiverSDKApi";

    private static final String SP_NAME = "riversdk_api";

    /**
     * The install campaign is kept in this preference file. The key's presence, not its value,
     * marks that a campaign was stored.
     */
    private static final String KEY_CAMPAIGN = "install_campaign";

    /**
     * Request codes of the SDK pages opened for the game; their result tells the page closed.
     */
    private static final int REQUEST_CODE_FAQ = 14138;
    /**
     * A result with either code is taken by openViews while its page is open, so it then never
     * reaches the login manager.
     */
    private static final int REQUEST_CODE_LINK = 14139;

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile RiverSDKApi instance;

    /**
     * One login manager for the whole SDK; it receives resume, pause and unclaimed activity
     * results.
     */
    private final GlobalBaseLoginManager loginManager = new GlobalBaseLoginManager();

    /**
     * Maps a request code to the page callback waiting for onViewDismiss, guarded by its own lock.
     * A second page opened with the same code replaces the earlier callback.
     */
    private final Map<Integer, ShowViewCallback> openViews = new HashMap<>();

    /**
     * Null until sqSDKSetAdChannelDataCallback; while null, a newly stored campaign is kept but
     * not reported.
     */
    private SDKCallback adChannelCallback;

    private RiverSDKApi() {
    }

    public static RiverSDKApi getInstance() {
        if (instance == null) {
            synchronized (RiverSDKApi.class) {
                if (instance == null) {
                    instance = new RiverSDKApi();
                }
            }
        }
        return instance;
    }

    // ---------------------------------------------------------------- lifecycle

    public void onCreate(Activity activity) {
        // keepCampaign runs first, so the campaign is stored even when no callback is set yet. It
        // is reported later by sqSDKSetAdChannelDataCallback.
        if (keepCampaign(activity, activity.getIntent()) && adChannelCallback != null) {
            reportCampaign(activity, adChannelCallback);
        }
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
        loginManager.onResume(activity);
    }

    public void onPause(Activity activity) {
        loginManager.onPause(activity);
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // Covers a link that arrives while the activity already exists. It is stored and reported
        // only if no campaign was stored before.
        if (keepCampaign(activity, intent) && adChannelCallback != null) {
            reportCampaign(activity, adChannelCallback);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ShowViewCallback viewCallback;
        // Removal under the lock means a page's callback hears onViewDismiss at most once.
        // resultCode is not checked, so any result for that code counts as closed.
        synchronized (openViews) {
            viewCallback = openViews.remove(requestCode);
        }
        if (viewCallback != null) {
            viewCallback.onViewDismiss();
            return;
        }
        // Codes that no open page claims go on to the login manager.
        loginManager.onActivityResult(activity, requestCode, resultCode, data);
    }

    // ---------------------------------------------------------------- start-up

    /**
     * Hands the host policy to the server URLs, reads the settings, starts the login cache, the
     * offline datastore, resupply, event tracking, the TCA init trigger and the custom dialogs,
     * then runs the privacy and age checks: status 1 once they pass, 0 when the user refuses.
     */
    public void sqSDKInit(final Activity activity, final SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKInit activity=" + activity);
        // Managers that live beyond the activity get the application context, so they do not keep
        // the activity.
        Context appContext = activity.getApplicationContext();
        // The URL provider gets its host policy before anything below can build a request URL.
        ServerUrlProvider.getInstance().init(new GlobalHostManager());
        SdkContext.getInstance().getGameConfig();
        SdkContext.getInstance().getPlatformConfig();
        // The UI language comes from the activity's configuration as a language tag, e.g. "en-US".
        LocaleInfo.getInstance().setLanguage(
                activity.getResources().getConfiguration().locale.toLanguageTag());

        LoginCacheManager.getInstance().init(appContext);
        DatastorePlugin.getInstance().init(appContext, new OfflineDatumUploader());
        ResupplyManager.getInstance().init(appContext);
        RiverDataMonitor.getInstance().setEventHandler(new GlobalEventTracker(appContext));
        TcaCoreManager.getInstance().trigger(activity, 1, null, null);

        // A dialog link that asks for parameters gets the SDK's common web parameters.
        CustomDialogManager.getInstance().setActionCallback(new DialogActionCallback() {
            @Override
            public void openBrowser(Activity context, String url, boolean needLogin, boolean appendParams) {
                WebViewUtil.openInBrowser(context, appendParams ? GlobalWebParamsWrapper.buildUrlParams(url) : url);
            }

            @Override
            public void openWebview(Activity context, String url, boolean needLogin, boolean appendParams,
                                    Bundle options) {
                GlobalWebViewUtil.openUrlWithConfig(context,
                        appendParams ? GlobalWebParamsWrapper.buildUrlParams(url) : url, options);
            }
        });
        // The action callback above is set before the dialog config is requested, so dialogs
        // already have it.
        CustomDialogManager.getInstance().requestDialogConfig(activity);

        // Privacy runs first and hands on to the age check; the age check's next is null, so it
        // ends the chain.
        PrivacyProcesser chain = new PrivacyProcesser(activity, new AgeProcesser(activity, null));
        chain.handle(new ProcessEvent(new ProcessEvent.OnFinishListener() {
            @Override
            public void onFinish(int code) {
                Map<String, String> result = new HashMap<>();
                // Chain code 0 means both checks passed and becomes status 1. Any other code, e.g.
                // 1, becomes status 0 with the refusal message.
                if (code == 0) {
                    result.put("msg", "init success");
                    callback.onResult(1, result);
                } else {
                    result.put("msg", "privacy terms refused");
                    callback.onResult(0, result);
                }
            }
        }));
    }

    /**
     * Keeps the callback: it hears the install campaign now when it is known (status 1,
     * "campaign"), else status 0 now and status 1 once an opening link brings one.
     */
    public void sqSDKSetAdChannelDataCallback(Activity activity, SDKCallback callback) {
        // Replaced on every call, so only the latest callback hears campaigns that arrive later.
        adChannelCallback = callback;
        reportCampaign(activity, callback);
    }

    private void reportCampaign(Context context, SDKCallback callback) {
        // Reads "" when no campaign was ever stored, which takes the status 0 branch.
        String campaign = preferences(context).getString(KEY_CAMPAIGN, "");
        Map<String, String> result = new HashMap<>();
        if (StringUtils.isEmpty(campaign)) {
            result.put("msg", "no install campaign");
            callback.onResult(0, result);
        } else {
            result.put("campaign", campaign);
            callback.onResult(1, result);
        }
    }

    /**
     * Stores the utm_campaign of the link that opened the app, the first one only. True when
     * it is stored now.
     */
    private boolean keepCampaign(Context context, Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        // getQueryParameter throws on opaque URIs (a scheme with no slashes), so those count as
        // having no campaign. A link whose query has utm_campaign=spring gives "spring".
        String campaign = data == null || !data.isHierarchical() ? null : data.getQueryParameter("utm_campaign");
        SharedPreferences sp = preferences(context);
        // Only the first campaign is kept. After "spring" is stored, a later link with
        // utm_campaign=summer returns false and changes nothing.
        if (StringUtils.isEmpty(campaign) || sp.contains(KEY_CAMPAIGN)) {
            return false;
        }
        // apply updates the in-memory values at once, so the next contains already sees the key.
        sp.edit().putString(KEY_CAMPAIGN, campaign).apply();
        return true;
    }

    private static SharedPreferences preferences(Context context) {
        // Uses the application context, so every caller shares the same preferences file.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- login

    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        login(activity, UserType.ANYNOMOUS_TYPE, callback);
    }

    public void sqSDKFacebookLogin(Activity activity, SDKCallback callback) {
        login(activity, UserType.FACEBOOK_TYPE, callback);
    }

    /**
     * Status 1 with userType, userId, sign (the login token), msg, timeStamp, is_fb_bind and area;
     * else status 0 with the login type and the failure's msg.
     */
    private void login(final Activity activity, final UserType userType, final SDKCallback callback) {
        loginManager.doLoginAction(activity, userType, null, new LoginCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> data) {
                // The user info is read only for is_fb_bind; optString gives "" when the flag is
                // absent.
                JSONObject userInfo = PrivacyManager.getInstance().getSdkUserInfo(activity);
                Map<String, String> result = new HashMap<>();
                // Keys missing from data become null values in the result map.
                result.put("userType", data.get("USER_TYPE"));
                result.put("userId", data.get("UID"));
                result.put("sign", data.get("LOGIN_TOKEN"));
                result.put("msg", data.get("msg"));
                result.put("timeStamp", data.get("TIMESTAMP"));
                result.put("is_fb_bind", userInfo.optString("IS_BIND_FB"));
                result.put("area", data.get("AREA"));
                callback.onResult(1, result);
            }

            @Override
            public void onError(int code, String msg) {
                // Errors and failures give the game the same status 0 map.
                onFailure(code, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                Map<String, String> result = new HashMap<>();
                result.put("userType", userType.toString());
                result.put("msg", msg);
                callback.onResult(0, result);
            }
        });
    }

    /**
     * Logs out of the current account, which ends in a guest login: status 1 with msg, else 0.
     */
    public void sqSDKLogout(Activity activity, final SDKCallback callback) {
        // Logs out the login type stored in LocaleInfo, not one the game passes.
        loginManager.logout(activity, LocaleInfo.getInstance().getUserType(),
                new LoginCallback<Map<String, String>>() {
                    @Override
                    public void onSuccess(int code, Map<String, String> data) {
                        Map<String, String> result = new HashMap<>();
                        result.put("msg", data.get("msg"));
                        callback.onResult(1, result);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        onFailure(code, msg);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Map<String, String> result = new HashMap<>();
                        result.put("msg", msg);
                        callback.onResult(0, result);
                    }
                });
    }

    public boolean sqSDKhasLogin() {
        // Takes its context from RiverSDKApplicationProxy, so it can be asked without an activity.
        return loginManager.isLoggedIn(RiverSDKApplicationProxy.getContext());
    }

    /**
     * Unbinds the platform's account from the logged-in user on the server: status 1 with msg,
     * else 0.
     */
    public void sqSDKUnbindPlatform(Activity activity, UserType userType, final SDKCallback callback) {
        // Shared with the request callback below, which fills in msg.
        final Map<String, String> result = new HashMap<>();
        String path = unbindPath(userType);
        // Types not in unbindPath get status 0 at once and send no request. ANYNOMOUS_TYPE is one
        // of them, since it has no case there.
        if (path == null) {
            result.put("msg", "no unbind for " + userType);
            callback.onResult(0, result);
            return;
        }
        String timeStamp = CommonUtils.getTimeStamp();
        String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        String gamePid = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SdkContext.getInstance().getGameConfig().getStringData("SECRETKEY");
        String uid = LocaleInfo.getInstance().getUserId();

        Bundle data = new Bundle();
        data.putString("uid", uid);
        data.putString("timeStamp", timeStamp);
        data.putString("gameId", gamePid);
        data.putString("gameCode", gameCode);
        // The sign is the MD5 hex of uid, gameCode, timeStamp and secretKey joined in that order;
        // the key itself is never sent. For uid 7, gameCode g, timeStamp 1234 and key k, the
        // hashed text is "7g1234k".
        data.putString("sign", EncryptUtils.encrypt(uid + gameCode + timeStamp + secretKey));
        String url = ServerUrlProvider.getInstance().getUrl(1, path);
        HttpManager.getInstance().sendRequest(activity, url, RequestEntity.obtain(data), true,
                new JsonCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject reply) {
                        result.put("msg", reply == null ? "" : reply.optString("msg"));
                        // Status 1 only for a reply whose result field is 1. A missing field reads
                        // as 0, and a null reply gives status 0 with an empty msg.
                        callback.onResult(reply != null && reply.optInt("result") == 1 ? 1 : 0, result);
                    }

                    @Override
                    public void callbackError(String errorMsg) {
                        result.put("msg", errorMsg);
                        callback.onResult(0, result);
                    }
                });
    }

    private static String unbindPath(UserType userType) {
        switch (userType) {
            case FACEBOOK_TYPE:
                return ApiPaths.FACEBOOK_UNBIND_PATH;
            case GOOGLE_TYPE:
                return ApiPaths.GOOGLE_UNBIND_PATH;
            case TWITTER_TYPE:
                return ApiPaths.TWITTER_UNBIND_PATH;
            case LINE_TYPE:
                return ApiPaths.LINE_UNBIND_PATH;
            case NAVER_TYPE:
                return ApiPaths.NAVER_UNBIND_PATH;
            case HUAWEI_TYPE:
                return ApiPaths.HW_UNBIND_PATH;
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- purchase

    /**
     * The purchase the bundle names, through the purchase view: status 1 paid, -1 cancelled, 0
     * failed; msg, productId, cpOrderId, and errorCode and errorMsg on failure.
     */
    public void sqSDKInAppPurchase(Activity activity, Bundle bundle, SDKCallback callback) {
        // Bundle and callback go unchanged to the purchase view, which reports the result itself.
        PurchaseView.startPurchase(activity, GlobalConstants.PURCHASE_VIEW_CLASS, bundle, callback);
    }

    /**
     * The store's details of the products: status 1 with one JSON object a product (productId,
     * price, currencyCode, priceMicros), keyed by product id.
     */
    public void sqSDKRequestGoogleSkuDetail(Activity activity, int productType, List<String> productIds,
                                            SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKRequestGoogleSkuDetail type=" + productType + " ids=" + productIds);
        GooglePlayPurchaseHandler.queryProductDetails(activity, productIds, callback);
    }

    // ---------------------------------------------------------------- role and events

    /**
     * The role entering a server (serverCode, roleId, roleName, roleLevel, vipLevel, diamonds,
     * castleLevel): kept as the current role, sent to TCA and the datastore, and unfinished
     * purchases are resupplied.
     */
    public void sqSDKReportServerCode(Activity activity, Bundle bundle) {
        // A key missing from the bundle gives null for that field.
        String serverId = bundle.getString("serverCode");
        String roleId = bundle.getString("roleId");
        String roleName = bundle.getString("roleName");
        String roleLevel = bundle.getString("roleLevel");
        // LocaleInfo takes serverId first. The RoleData constructor below takes the ids in another
        // order: roleId, roleName, roleLevel, serverId, then vipLevel, diamonds and castleLevel.
        LocaleInfo.getInstance().setRoleInfo(serverId, roleId, roleName, roleLevel);
        RoleData roleData = new RoleData(roleId, roleName, roleLevel, serverId,
                bundle.getString("vipLevel"), bundle.getString("diamonds"), bundle.getString("castleLevel"));
        // The user id comes from LocaleInfo, so it is whatever user is logged in when the role is
        // reported.
        String uid = LocaleInfo.getInstance().getUserId();

        Map<String, String> ext = new HashMap<>();
        ext.put("uid", uid);
        // TCA gets the role together with the user id in ext.
        TcaCoreManager.getInstance().trigger(activity, 2, roleData, ext);

        RequestEntity entity = new RequestEntity();
        entity.put("timeStamp", CommonUtils.getTimeStamp());
        entity.put("uid", uid);
        entity.put("loginAccount", LocaleInfo.getInstance().getLoginAccount());
        entity.put("gameServerId", roleData.getServerId());
        entity.put("roleId", roleData.getRoleId());
        entity.put("roleName", roleData.getRoleName());
        entity.put("roleLevel", roleData.getRoleLevel());
        entity.put("vipLevel", roleData.getVipLevel());
        // The record is saved under "enterServer" with the account, server and role fields.
        DatastorePlugin.getInstance().saveBizDataSync("enterServer", entity);

        // Resupply runs last, after the role has been recorded in LocaleInfo.
        ResupplyManager.getInstance().handleEnterServer(activity);
    }

    /**
     * A game event for the SDK's tracking and its TCA rules; currency is the event's value.
     */
    public void sqSDKTrackGameEvent(String eventName, String currencyType, String currency) {
        LogHelper.d(TAG, "sqSDKTrackGameEvent " + eventName + " " + currencyType + " " + currency);
        RiverDataMonitor.getInstance().trackGameEvent(eventName, currency);
    }

    // ---------------------------------------------------------------- pages

    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
        // The FAQ page URL is built for this activity. If it comes back empty, openPage opens
        // nothing.
        openPage(activity, GlobalWebViewUtil.buildWebUrl(activity, WebViewUtil.WebType.FAQ, null),
                REQUEST_CODE_FAQ, callback);
    }

    public void sqSDKOpenLink(Activity activity, String url, ShowViewCallback callback) {
        openPage(activity, url, REQUEST_CODE_LINK, callback);
    }

    /**
     * Opens the page for a result: the callback hears onViewShow now and onViewDismiss when the
     * page's result comes back through onActivityResult. An empty url opens nothing.
     */
    private void openPage(Activity activity, String url, int requestCode, ShowViewCallback callback) {
        // An empty url returns before the callback is stored, so it hears neither onViewShow nor
        // onViewDismiss.
        if (StringUtils.isEmpty(url)) {
            LogHelper.i(TAG, "openPage the url is empty!");
            return;
        }
        // The callback is registered before the page opens, so a result can never come back before
        // its callback is known.
        synchronized (openViews) {
            openViews.put(requestCode, callback);
        }
        GlobalWebViewUtil.openUrlForResult(activity, url, requestCode);
        // onViewShow is called right after the open request, from the calling thread.
        callback.onViewShow();
    }
}
