/*
 * Logs a user in for a guest device id, a migrate code or several third-party account types, and
 * reports a string map to the game's LoginCallback. doLoginAction dispatches through
 * chooseLoginAction, or when offline replays a cached login via handleLoginError. Each request
 * signs config values, a timestamp and flow ids, sends them through HttpManager and passes the
 * JSON reply on to handleCallbackSuccess. Result 1 saves user data in PrivacyManager, caches fresh
 * replies and calls buildLoginResult; other results clear the cache and go to loginFailedCallback
 * for retry, logout or guest fallback. Network errors can replay the cache through
 * handleCallbackNetError, and onActivityResult drives the user-info dialogs.
 */
package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.DeviceInfo;
import com.lanrato.riversdk.common.utils.DeviceUtils;
import com.lanrato.riversdk.common.utils.NetworkUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.auth.listener.AuthListener;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.customdialog.CustomDialogManager;
import com.lanrato.riversdk.core.datastore.DatastorePlugin;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.logincallback.LoginNetCallback;
import com.lanrato.riversdk.core.logincallback.base.BaseLoginManager;
import com.lanrato.riversdk.core.auth.cache.LoginCache;
import com.lanrato.riversdk.core.auth.cache.LoginCacheManager;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.LocaleInfo;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.net.HttpManager;
import com.lanrato.riversdk.core.net.server.url.ServerUrlProvider;
import com.lanrato.riversdk.core.view.TipDialog;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.manager.privacy.PrivacyManager;
import com.lanrato.riversdk.global.model.GlobalConfig;
import com.lanrato.riversdk.global.view.TransparentViewDialog;
import com.lanrato.riversdk.global.webview.params.GlobalWebViewUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete login manager on top of BaseLoginManager: it overrides the server request hooks for
 * each third-party type and supplies the shared result, cache and failure handling they all lead
 * into. The public no-op methods at the end are hooks for a subclass to fill in.
 */
public class GlobalBaseLoginManager extends BaseLoginManager {

    /**
     * Compared in loginFailedCallback with the server's integer result, which
     * handleCallbackSuccess passes in as errorCode; a match shows the LoginErrorHandler dialog
     * only for NORMAL_TYPE, and the failure is still reported afterwards.
     */
    public static final int ERROR_CODE_SHOW_ERROR_DIALOG = -900209;

    /**
     * String code checked by handleTwitterRequestFailed: on a match the stored TWITTER_TYPE login
     * is cleared and a third-party login starts again; any other code becomes onFailure(0, msg).
     */
    public static final String TWITTER_ERROR_CODE = "89";

    /**
     * Matched in handleFacebookRequestFailed, where equality triggers a FACEBOOK_TYPE platform
     * logout followed, on the logout's success, by a fresh third-party login.
     */
    public static final String FACEBOOK_ERROR_CODE = "190";//FB的错误码

    /**
     * DataBundle keys read by migrateCodeLogin. The code enters the signature and is sent as
     * "code"; the password under KEY_MIGRATE_CODE_PWD is sent as "pw" but is not signed.
     */
    public static final String KEY_MIGRATE_CODE = "MIGRATE_CODE";

    public static final String KEY_MIGRATE_CODE_PWD = "MIGRATE_CODE_PWD";

    public static final String KEY_FB_LOGIN_BEHAVIOR = "FB_LOGINBEHAVIOR";

    public static final int REQUEST_CODE_RESERVED = 14135;

    /**
     * Request code handled in onActivityResult together with RESULT_CODE_SHOW_USER_INFO_TIP and
     * RESULT_CODE_REFRESH_DIALOG; other result codes under it are ignored.
     */
    public static final int REQUEST_CODE_CUSTOM_DIALOG = 14136;

    /**
     * Passed to GlobalWebViewUtil.startWebForResult by openWriteUserInfoPage and matched again in
     * onActivityResult, so both uses must stay equal and distinct from REQUEST_CODE_CUSTOM_DIALOG.
     */
    public static final int REQUEST_CODE_WRITE_USER_INFO = 14137;
    /**
     * These two result codes are only examined when the request code is
     * REQUEST_CODE_CUSTOM_DIALOG; the same values returned under another request code do nothing
     * here.
     */
    public static final int RESULT_CODE_SHOW_USER_INFO_TIP = 0x012d;    // 显示信息完善弹窗
    public static final int RESULT_CODE_REFRESH_DIALOG = 0x012e;    // 读取新的弹窗
    /**
     * Event names handed to RiverDataMonitor.trackEvent with an empty parameter map: completion on
     * result 100 from the user-info page, each display of the tip dialog, and each display of the
     * transparent overlay.
     */
    public static final String EVENT_COMPLETE_USER_INFO = "custom_complete_user_info";
    public static final String EVENT_SHOW_USERINFO_TIP_DIALOG = "custom_show_userinfo_tip_dialog";
    public static final String EVENT_SHOW_TRANSPARENT_VIEW = "custom_show_transparent_view";



    public static final String KEY_USER_TYPE = "USERTYPE";

    public static final String KEY_LOGIN_USERNAME = "LOGIN_USERNAME";

    public static final String KEY_LOGIN_PWD = "LOGIN_PWD";

    public static final String TAG = "GlobalBaseLoginManager";

    /**
     * Builds the device-scoped id sent as autoLoginId or loginId: package id, underscore, gpid. An
     * empty configured package id falls back to the activity's package name, and an empty gpid is
     * replaced by the encrypted device id, which is not written back to SdkContext here. Example:
     * package id com.example.game with gpid abc gives com.example.game_abc.
     */
    private String buildLoginId(Activity activity) {
        String applicationId = SdkContext.getInstance().getPackageId();
        if (StringUtils.isEmpty(applicationId)) {
            applicationId = activity.getPackageName();
        }

        String gpid = SdkContext.getInstance().getGpid();
        if (StringUtils.isEmpty(gpid)) {
            gpid = DeviceUtils.getDeviceId(activity);
            gpid = EncryptUtils.encrypt(gpid);
        }
        return applicationId + "_" + gpid;
    }


    /**
     * Auto login by device: the request carries the buildLoginId value as autoLoginId and the
     * SdkContext gpid as is, without the fallback buildLoginId applies. The reply and any network
     * error are handled under the caller's userType with loginId as the cache key, while the
     * LoginNetCallback and onRequestSent are tagged ANYNOMOUS_TYPE whatever userType is.
     */
    protected void serverCacheLogin(final Activity activity, final UserType userType,
            final LoginCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "serverCacheLogin"
                + " activity=" + activity
                + " type=" + userType
                + " loginCallback=" + loginCallback);
        // Channel label kept in the LocaleInfo singleton; each flow overwrites it before building
        // its request, so it reflects the most recent attempt, including the silent rerun started
        // from handleLoginCache.
        LocaleInfo.getInstance().setLoginChannel("auto_login");
        String timeStamp = CommonUtils.getTimeStamp();
        String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        String gamePid = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SdkContext.getInstance().getGameConfig().getStringData("SECRETKEY");
        String gpid = SdkContext.getInstance().getGpid();

        String loginId = buildLoginId(activity);
        // The signed string is a plain concatenation in this fixed order with no separators, so
        // the server must rebuild it identically. Example: PRODUCTID 10, GAMECODE g, timestamp
        // 1700, key k and loginId p_x give 10g1700kp_x, which EncryptUtils.encrypt turns into the
        // sign field. Reordering or adding a term changes every sign this method sends.
        String paramsUnEncrypt = gamePid + gameCode + timeStamp + secretKey + loginId;
        //签名
        String sign = EncryptUtils.encrypt(paramsUnEncrypt);

        //request
        Bundle data = new Bundle();
        data.putString("autoLoginId", loginId);
        data.putString("timeStamp", timeStamp);
        data.putString("gpid", gpid);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gamePid);
        data.putString("sign", sign);
        // Kept final because the error callback hands this same entity to handleCallbackNetError,
        // which on a cache hit writes cached user fields into it and saves it as login data.
        final RequestEntity requestEntity = RequestEntity.obtain(data);
        String url = ServerUrlProvider.getInstance().getUrl(1, "auto_login_v2/sdk_login");
        // Both outcomes use the caller's userType and the derived loginId, so a success saved here
        // and a later network failure for the same type and device resolve to the same cache
        // entry.
        JsonCallback<JSONObject> requestCallback = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginResult(activity, userType, loginId, result, loginCallback);
            }

            @Override
            public void callbackError(String errorMsg) {
                LogHelper.w(TAG, "callbackError error=" + errorMsg);
                handleCallbackNetError(activity, userType, loginId, requestEntity,
                        10001, errorMsg, loginCallback);
            }

        };

        LoginNetCallback netCallback
                = new LoginNetCallback(UserType.ANYNOMOUS_TYPE, requestCallback);
        HttpManager.getInstance().sendRequest(activity, url, requestEntity, true, netCallback);

        // Called once sendRequest returns, independently of the reply; the VK_TYPE, HUAWEI_TYPE
        // and migrate-code requests make no such call.
        onRequestSent(UserType.ANYNOMOUS_TYPE);
    }


    /**
     * Guest login keyed by gpid. If SdkContext has no gpid yet, one is taken from DeviceInfo and
     * passed to setGpid; buildLoginId and the offline ANYNOMOUS_TYPE lookup in handleLoginError
     * both read getGpid, and this gpid is the cache key for the reply saved here.
     */
    protected void directLogin(final Activity activity, final LoginCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "directLogin"
                + " activity=" + activity
                + " loginCallback=" + loginCallback);
        LocaleInfo.getInstance().setLoginChannel("mac");
        String timeStamp = CommonUtils.getTimeStamp();
        String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        String gamePid = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SdkContext.getInstance().getGameConfig().getStringData("SECRETKEY");

        String gpid = SdkContext.getInstance().getGpid();
        if (StringUtils.isEmpty(gpid)) {
            DeviceInfo deviceInfo = new DeviceInfo(activity);
            gpid = deviceInfo.getDeviceId().toString();
            SdkContext.getInstance().setGpid(activity, gpid);
        }
        // Nothing follows secretKey here because the device id is already the first term. Example:
        // gpid d1, GAMECODE g, timestamp 1700 and key k give d1g1700k before encryption; PRODUCTID
        // is sent as gameId without being signed.
        String paramsUnEncrypt = gpid + gameCode + timeStamp + secretKey;
        String sign = EncryptUtils.encrypt(paramsUnEncrypt);


        //request
        Bundle data = new Bundle();
        //固定传"gpid"
        data.putString("loginId", gpid);
        data.putString("timeStamp", timeStamp);
        data.putString("gpid", gpid);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gamePid);
        data.putString("sign", sign);
        final RequestEntity requestEntity = RequestEntity.obtain(data);
        String url = ServerUrlProvider.getInstance().getUrl(1, "direct_login");
        // Final copy for the anonymous callbacks; it becomes the uniqueId under which a successful
        // reply is cached and under which a network failure looks for one.
        final String loginId = gpid;
        JsonCallback<JSONObject> requestCallback = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginResult(activity, UserType.ANYNOMOUS_TYPE, loginId, result, loginCallback);
            }

            @Override
            public void callbackError(String errorMsg) {
                LogHelper.w(TAG, "callbackError error=" + errorMsg);
                handleCallbackNetError(activity, UserType.ANYNOMOUS_TYPE, loginId, requestEntity,
                        10001, errorMsg, loginCallback);
            }

        };
        LoginNetCallback netCallback = new LoginNetCallback(UserType.ANYNOMOUS_TYPE, requestCallback);
        HttpManager.getInstance().sendRequest(activity, url, requestEntity, true, netCallback);

        onRequestSent(UserType.ANYNOMOUS_TYPE);
    }

    /**
     * Offline path of doLoginAction. ANYNOMOUS_TYPE replays the cache kept under the current gpid,
     * the same value directLogin uses as its cache key. FACEBOOK_TYPE first calls authorize,
     * because the cache key is the account's user id and the authorization result supplies it. The
     * errorCode and errorMsg reach the caller only when no cached entry exists.
     */
    private void handleLoginError(Activity activity, final UserType loginType, DataBundle dataBundle,
                                  int errorCode, String errorMsg, LoginCallback<Map<String, String>> callback) {
        switch (loginType) {
            case ANYNOMOUS_TYPE:
                String gpid = SdkContext.getInstance().getGpid();
                handleLoginCache(activity, loginType, gpid, dataBundle, errorCode, errorMsg, callback);
                break;
            case FACEBOOK_TYPE:
                final Context applicationContext = activity.getApplicationContext();
                // A null DataBundle becomes an empty Bundle, so authorize receives a non-null
                // query in this branch.
                Bundle queryBundle = dataBundle == null ? new Bundle() : dataBundle.getData();
                authorize(activity, 0, queryBundle, new AuthListener<Bundle>() {

                    @Override
                    public void onSuccess(Bundle bundle) {
                        // The userId from authorization is the cache key; requestServerForFacebook
                        // saves replies under its fbUid, so the two must name the same account id
                        // for a hit.
                        String userId = bundle.getString("userId");
                        handleLoginCache(activity, loginType, userId, dataBundle, errorCode, errorMsg, callback);
                    }

                    @Override
                    public void onCancel() {
                        // A user cancel is reported as onFailure with code -1 and the localized
                        // r1_user_cancel text; onError is folded into onFailure with the
                        // third-party code as the message, so authorization problems reach the
                        // caller only as onFailure.
                        String cancelErrorMsg = ResourceUtils.getString(applicationContext, "r1_user_cancel");
                        onFailure(-1, cancelErrorMsg);
                    }

                    @Override
                    public void onError(int unifiedCode, String thirdCode, Map<String, String> extMap) {
                        onFailure(unifiedCode, thirdCode);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        callback.onFailure(statusCode, errorMsg);
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * 登陆入口: 无网络时使用登陆缓存, 否则按登陆方式发起登陆
     */
    public void doLoginAction(Activity activity, final UserType loginType, DataBundle dataBundle,
                              final LoginCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "doLoginAction"
                + " activity=" + activity
                + " loginType=" + loginType
                + " dataBundle=" + dataBundle
                + " callback=" + callback);
        // Only this connectivity check selects the offline path; a request that fails after
        // sending is handled by that flow's callbackError. The 10001 code and the localized
        // network notice handed to handleLoginError surface to the caller only when no cached
        // login can be replayed.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            LogHelper.i(TAG, "doLoginAction NO NETWORK,handleNetworkInvalidedLogin");
            String errorMsg = ResourceUtils.getString(activity, "g1_network_error_notice");
            handleLoginError(activity, loginType, dataBundle, 10001, errorMsg, callback);
        } else {
            LogHelper.i(TAG, "doLoginAction chooseLoginOrReportAction");
            chooseLoginAction(activity, loginType, dataBundle, callback);
        }
    }

    /**
     * Signature: authCode, idToken, gameCode, timeStamp, secretKey, autoLoginId in that order;
     * PRODUCTID goes out as gameId unsigned. The userId parameter is never sent; it only keys the
     * GOOGLE_TYPE login cache on success and on network error. isAutoLogin is only logged, as in
     * the other request methods.
     */
    @Override
    public void requestServerForGoogle(final Activity activity, final String userId, String authCode, String idToken,
                                       boolean isAutoLogin, final LoginCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "requestServerForGoogle"
                + " activity=" + activity
                + " userId=" + userId
                + " isAutoLogin=" + (isAutoLogin ? 1 : 0)
                + " callback=" + loginCallback);
        LocaleInfo.getInstance().setLoginChannel("google");
        String timeStamp = CommonUtils.getTimeStamp();
        String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        String gamePid = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SdkContext.getInstance().getGameConfig().getStringData("SECRETKEY");
        String autoLoginId = buildLoginId(activity);
        String paramsUnEncrypt = authCode + idToken + gameCode + timeStamp + secretKey + autoLoginId;
        String sign = EncryptUtils.encrypt(paramsUnEncrypt);
        //request
        Bundle data = new Bundle();
        data.putString("code", authCode);
        data.putString("autoLoginId", autoLoginId);
        data.putString("idToken", idToken);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gamePid);
        data.putString("sign", sign);
        final RequestEntity requestEntity = RequestEntity.obtain(data);
        String url = ServerUrlProvider.getInstance().getUrl(1, "google/sdk_login");
        JsonCallback<JSONObject> requestCallback = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginResult(activity, UserType.GOOGLE_TYPE, userId, result, loginCallback);
            }

            @Override
            public void callbackError(String errorMsg) {
                handleCallbackNetError(activity, UserType.GOOGLE_TYPE, userId, requestEntity,
                        10001, errorMsg, loginCallback);
            }

        };

        LoginNetCallback netCallback = new LoginNetCallback(UserType.GOOGLE_TYPE, requestCallback);
        HttpManager.getInstance().sendRequest(activity, url, requestEntity, true, netCallback);

        onRequestSent(UserType.GOOGLE_TYPE);
    }

    /**
     * Maps each UserType to one request path. FACEBOOK_TYPE is the only third-party type that
     * forwards the caller's DataBundle contents, via requestThirdPartyLoginWithBundle; the other
     * seven listed types call prepareLogin then requestThirdPartyLogin with only the type. Types
     * not listed, such as NULL_TYPE, send nothing and call no callback. handleLoginCache calls
     * this with a null callback to rerun a login after replaying its cache, so that rerun has no
     * caller to notify.
     */
    private void chooseLoginAction(Activity activity, UserType loginType,
                                   DataBundle dataBundle, LoginCallback<Map<String, String>> callback) {
        switch (loginType) {
            case NORMAL_TYPE:
                doNormalLogin(activity, dataBundle, callback);
                break;
            case ANYNOMOUS_TYPE:
                directLogin(activity, callback);
                break;
            case FACEBOOK_TYPE:
                Bundle queryBundle = dataBundle == null ? new Bundle() : dataBundle.getData();
                prepareLogin(loginType);
                requestThirdPartyLoginWithBundle(activity, loginType, queryBundle, callback);
                break;
            case GOOGLE_TYPE:
            case NAVER_TYPE:
            case VK_TYPE:
            case LINE_TYPE:
            case TWITTER_TYPE:
            case HUAWEI_TYPE:
            case DMM_TYPE:
                prepareLogin(loginType);
                requestThirdPartyLogin(activity, loginType, callback);
                break;
            case MIGRATE_CODE:
                migrateCodeLogin(activity, dataBundle, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Signature: vkUid, gameCode, timeStamp, secretKey; autoLoginId and accessToken are sent but
     * are not part of it. A network error goes straight to callback.onError(10001, errorMsg)
     * without the cache replay most other flows get, and no onRequestSent follows the send. vkUid
     * keys the cache when a successful reply is saved.
     */
    @Override
    protected void requestServerForVK(final Activity activity, final String accessToken,
                                      final String vkUid, boolean isAutoLogin,
                                      final LoginCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "requestServerForVK"
                + " activity=" + activity
                + " vkUserId=" + vkUid
                + " isAutoLogin=" + (isAutoLogin ? 1 : 0)
                + " callback=" + callback);
        LocaleInfo.getInstance().setLoginChannel("vk");
        final String timeStamp = CommonUtils.getTimeStamp();
        final String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        final String gamePid = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SdkContext.getInstance().getGameConfig().getStringData("SECRETKEY");
        String autoLoginId = buildLoginId(activity);
        String paramsUnEncrypt = vkUid + gameCode + timeStamp + secretKey;
        String sign = EncryptUtils.encrypt(paramsUnEncrypt);

        //request
        Bundle data = new Bundle();
        data.putString("autoLoginId", autoLoginId);
        data.putString("accessToken", accessToken);
        data.putString("vkUid", vkUid);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gamePid);
        data.putString("sign", sign);
        RequestEntity requestEntity = RequestEntity.obtain(data);
        String url = ServerUrlProvider.getInstance().getUrl(1, "vk/sdk_login");
        JsonCallback<JSONObject> requestCallback = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginResult(activity, UserType.VK_TYPE, vkUid, result, callback);
            }

            @Override
            public void callbackError(String errorMsg) {
                callback.onError(10001, errorMsg);
            }

        };

        LoginNetCallback netCallback = new LoginNetCallback(UserType.VK_TYPE, requestCallback);
        HttpManager.getInstance().sendRequest(activity, url, requestEntity, true, netCallback);
    }


    /**
     * Opens the WRITE_USER_INFO web page for a result under REQUEST_CODE_WRITE_USER_INFO, so its
     * outcome comes back through onActivityResult. A null activity is logged and no page opens.
     */
    private static void openWriteUserInfoPage(Activity activity)
    {
        if (activity == null) {
            LogHelper.i(TAG, "openWriteUserInfoPage activity is null!");
            return;
        }
        GlobalWebViewUtil.startWebForResult(activity, WebViewUtil.WebType.WRITE_USER_INFO, null, REQUEST_CODE_WRITE_USER_INFO);
    }

    /**
     * Signature: token, secret, gameCode, timeStamp, secretKey, autoLoginId. userId is not sent
     * and userName is only logged; userId serves purely as the TWITTER_TYPE cache key for the
     * reply and for a network-error replay.
     */
    @Override
    public void requestServerForTwitter(final Activity activity, final String userId, String userName, String token,
                                        String secret, boolean isAutoLogin,
                                        final LoginCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "requestServerForTwitter"
                + " activity=" + activity
                + " userId=" + userId
                + " userName=" + userName
                + " isAutoLogin=" + (isAutoLogin ? 1 : 0)
                + " callback=" + loginCallback);
        LocaleInfo.getInstance().setLoginChannel("tw");
        String timeStamp = CommonUtils.getTimeStamp();
        String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        String gamePid = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SdkContext.getInstance().getGameConfig().getStringData("SECRETKEY");
        String autoLoginId = buildLoginId(activity);
        String paramsUnEncrypt = token + secret + gameCode + timeStamp + secretKey + autoLoginId;
        String sign = EncryptUtils.encrypt(paramsUnEncrypt);
        //request
        Bundle data = new Bundle();
        data.putString("timeStamp", timeStamp);
        data.putString("authToken", token);
        data.putString("authSecret", secret);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gamePid);
        data.putString("autoLoginId", autoLoginId);
        data.putString("sign", sign);
        final RequestEntity requestEntity = RequestEntity.obtain(data);
        String url = ServerUrlProvider.getInstance().getUrl(1, "twitter/sdk_login");
        JsonCallback<JSONObject> requestCallback = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginResult(activity, UserType.TWITTER_TYPE, userId, result, loginCallback);
            }

            @Override
            public void callbackError(String errorMsg) {
                handleCallbackNetError(activity, UserType.TWITTER_TYPE, userId, requestEntity,
                        10001, errorMsg, loginCallback);
            }

        };

        LoginNetCallback netCallback = new LoginNetCallback(UserType.TWITTER_TYPE, requestCallback);
        HttpManager.getInstance().sendRequest(activity, url, requestEntity, true, netCallback);

        onRequestSent(UserType.TWITTER_TYPE);
    }


    /**
     * The super call comes first so BaseLoginManager still sees every result. From the user-info
     * page, result 100 records completion; any other result, including a cancelled one, shows the
     * transparent overlay. From the custom dialog, RESULT_CODE_SHOW_USER_INFO_TIP shows the tip
     * dialog and RESULT_CODE_REFRESH_DIALOG asks CustomDialogManager to fetch its dialog config
     * again.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        super.onActivityResult(activity,requestCode,resultCode,data);
        if (requestCode == REQUEST_CODE_WRITE_USER_INFO) {
            if(resultCode == 100){
                // 信息完善
                RiverDataMonitor.getInstance().trackEvent(EVENT_COMPLETE_USER_INFO, new HashMap<String, String>());
            }else {
                // 打开透明浮层
                showTransparentView(activity);
            }
        } else if (requestCode == REQUEST_CODE_CUSTOM_DIALOG) {
            if (resultCode == RESULT_CODE_SHOW_USER_INFO_TIP) {
                // 显示信息完善弹窗
                showUserInfoTipDialog(activity);
            } else if(resultCode == RESULT_CODE_REFRESH_DIALOG){
                // 请求重刷弹窗开关
                CustomDialogManager.getInstance().requestDialogConfig(activity);
            }
        }
    }

    /**
     * Static so the overlay's touch callback can reopen it without a manager instance. The write
     * button opens the user-info page and then dismisses; the close button dismisses and then
     * shows the transparent overlay, whose touch reopens this dialog. Closing the page without
     * result 100 also leads back here through the overlay. The show event is tracked after show(),
     * once per display.
     */
    public static void showUserInfoTipDialog(final Activity aty) {
        final TipDialog tipDialog = new TipDialog(aty);
        tipDialog.setTitle(ResourceUtils.getString(aty, "g1_sdk_tip"));
        tipDialog.setMessage(ResourceUtils.getString(aty, "g1_sdk_require_write_info_text"));
        tipDialog.setPositiveButton(ResourceUtils.getString(aty, "g1_sdk_write"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //上报view点击event
                RiverDataMonitor.getInstance().trackViewClick(this, view);

                openWriteUserInfoPage(aty);
                tipDialog.dismiss();
            }
        });
        tipDialog.setNegativeButton(ResourceUtils.getString(aty, "g1_sdk_close"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //上报view点击event
                RiverDataMonitor.getInstance().trackViewClick(this, view);

                tipDialog.dismiss();
                // 打开透明浮层
                showTransparentView(aty);
            }
        });
        tipDialog.show();
        // 上报事件
        RiverDataMonitor.getInstance().trackEvent(EVENT_SHOW_USERINFO_TIP_DIALOG, new HashMap<String, String>());
    }

    /**
     * Shows a TransparentViewDialog whose touch callback opens the tip dialog first and then
     * dismisses the overlay. Each display tracks EVENT_SHOW_TRANSPARENT_VIEW; nothing here limits
     * how many times the overlay and the tip dialog alternate.
     */
    private static void showTransparentView(final Activity aty)
    {
        new TransparentViewDialog(aty, new TransparentViewDialog.TouchCallback() {
            @Override
            public void onTouch(Dialog dialog){
                // 弹窗提示完善信息
                showUserInfoTipDialog(aty);
                dialog.dismiss();
            }
        }).show();
        // 上报事件
        RiverDataMonitor.getInstance().trackEvent(EVENT_SHOW_TRANSPARENT_VIEW, new HashMap<String, String>());
    }


    /**
     * Fallback to guest login: directLogin is sent first with the caller's callback, so the guest
     * reply is what the caller receives, and only afterwards is the failed type logged out through
     * platformLogout with a callback that ignores every outcome. mUserType is the type of the
     * login that failed, as passed from loginFailedCallback.
     */
    protected void handleLoginErrorCode(final Activity activity, UserType mUserType,
            final LoginCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "handleLoginErrorCode1"
                + " activity=" + activity
                + " userType=" + mUserType
                + " callback=" + loginCallback);
        directLogin(activity, loginCallback);
        platformLogout(activity, mUserType, new LoginCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> result) {

            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }





    /**
     * Facebook login, cached under fbUid. The signature covers appId, businessToken, accessToken,
     * the current LocaleInfo uid, gameCode, timeStamp and secretKey. autoLoginId is sent but not
     * signed. This is the only login here that passes false as the fourth argument of sendRequest.
     */
    @Override
    protected void requestServerForFacebook(final Activity activity, final String fbUid,
                                            String accessToken, String businessToken,
                                            boolean isAutoLogin, final LoginCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "requestServerForFacebook"
                + " activity=" + activity
                + " userId=" + fbUid
                + " isAutoLogin=" + (isAutoLogin ? 1 : 0)
                + " callback=" + loginCallback);
        LocaleInfo.getInstance().setLoginChannel("fb");
        String timeStamp = CommonUtils.getTimeStamp();
        String appId = SdkContext.getInstance().getGameConfig().getStringData("FACEBOOK_APP_ID");
        String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        String gamePid = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        // fbUid itself is never sent; the uid field and its signature term come from LocaleInfo,
        // which clearLoginState clears after a server-side logout.
        String uid = LocaleInfo.getInstance().getUserId();
        String autoLoginId = buildLoginId(activity);
        String secretKey = SdkContext.getInstance().getGameConfig().getStringData("SECRETKEY");
        String paramsUnEncrypt = appId + businessToken + accessToken + uid + gameCode + timeStamp + secretKey;
        String sign = EncryptUtils.encrypt(paramsUnEncrypt);

        //request

        Bundle data = new Bundle();
        data.putString("autoLoginId", autoLoginId);
        data.putString("uid", uid);
        data.putString("accessToken", accessToken);
        data.putString("appId", appId);
        data.putString("businessToken", businessToken);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gamePid);
        data.putString("sign", sign);
        final RequestEntity requestEntity = RequestEntity.obtain(data);
        String url = ServerUrlProvider.getInstance().getUrl(1, "facebook/sdk_login_v2");
        JsonCallback<JSONObject> requestCallback = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                // fbUid is the cache key here; the offline FACEBOOK_TYPE path in handleLoginError
                // looks the cache up with the userId that authorize returns.
                handleLoginResult(activity, UserType.FACEBOOK_TYPE, fbUid, result, loginCallback);
            }

            @Override
            public void callbackError(String errorMsg) {
                handleCallbackNetError(activity, UserType.FACEBOOK_TYPE, fbUid, requestEntity,
                        10001, errorMsg, loginCallback);
            }

        };

        LoginNetCallback netCallback = new LoginNetCallback(UserType.FACEBOOK_TYPE, requestCallback);
        HttpManager.getInstance().sendRequest(activity, url, requestEntity, false, netCallback);

        onRequestSent(UserType.FACEBOOK_TYPE);
    }

    /**
     * Resets the signed-in state held outside LoginCacheManager: LocaleInfo, GlobalConfig and the
     * PrivacyManager user data, logged-in flag and user type, which becomes NULL_TYPE. Cached
     * login replies are not touched here. Called from logoutFacebookOnServer only after the server
     * accepts the logout.
     */
    protected void clearLoginState(Context context) {
        LocaleInfo.getInstance().clear();
        GlobalConfig.getInstance().clearConfig();
        PrivacyManager.getInstance().clearUserData(context);
        PrivacyManager.getInstance().setLoggedIn(context, false);
        PrivacyManager.getInstance().setUserType(context, UserType.NULL_TYPE);
    }

    /**
     * Signature: accessToken, gameCode, timeStamp, secretKey, autoLoginId; userId is not sent and
     * only keys the LINE_TYPE cache. userId is read inside the anonymous callback without being
     * declared final, which compiles only because it is never reassigned.
     */
    @Override
    protected void requestServerForLine(final Activity activity, String userId, String accessToken,
                                        boolean isAutoLogin, final LoginCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "requestServerForLine"
                + " activity=" + activity
                + " userId=" + userId
                + " isAutoLogin=" + (isAutoLogin ? 1 : 0)
                + " callback=" + callback);

        LocaleInfo.getInstance().setLoginChannel("line");
        String timeStamp = CommonUtils.getTimeStamp();
        String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        String gamePid = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SdkContext.getInstance().getGameConfig().getStringData("SECRETKEY");
        final String autoLoginId = buildLoginId(activity);
        String paramsUnEncrypt = accessToken + gameCode + timeStamp + secretKey + autoLoginId;
        String sign = EncryptUtils.encrypt(paramsUnEncrypt);
        //request
        final Bundle data = new Bundle();
        data.putString("autoLoginId", autoLoginId);
        data.putString("accessToken", accessToken);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gamePid);
        data.putString("sign", sign);
        final RequestEntity requestEntity = RequestEntity.obtain(data);
        String url = ServerUrlProvider.getInstance().getUrl(1, "line/sdk_login");
        JsonCallback<JSONObject> requestCallback = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginResult(activity, UserType.LINE_TYPE, userId, result, callback);
            }

            @Override
            public void callbackError(String errorMsg) {
                handleCallbackNetError(activity, UserType.LINE_TYPE, userId, requestEntity,
                        10001, errorMsg, callback);
            }

        };

        LoginNetCallback netCallback
                = new LoginNetCallback(UserType.LINE_TYPE, requestCallback);
        HttpManager.getInstance().sendRequest(activity, url, requestEntity, true, netCallback);

        onRequestSent(UserType.LINE_TYPE);
    }

    /** 请求服务器 Naver 登陆 */
    @Override
    protected void requestServerForNaver(final Activity activity, String accessToken, boolean isAutoLogin,
            final LoginCallback<Map<String, String>> loginCallback) {
        // No account id reaches this method, so an empty string is passed as uniqueId both when a
        // reply is cached and when a network error looks for one, meaning all NAVER_TYPE replies
        // are saved and looked up under the same id. The signature follows requestServerForLine:
        // accessToken, gameCode, timeStamp, secretKey, autoLoginId.
        LogHelper.d(TAG, "requestServerForNaver"
                + " activity=" + activity
                + " isAutoLogin=" + (isAutoLogin ? 1 : 0)
                + " callback=" + loginCallback);
        LocaleInfo.getInstance().setLoginChannel("naver");
        String timeStamp = CommonUtils.getTimeStamp();
        String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        String gamePid = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SdkContext.getInstance().getGameConfig().getStringData("SECRETKEY");
        String autoLoginId = buildLoginId(activity);
        String paramsUnEncrypt = accessToken + gameCode + timeStamp + secretKey + autoLoginId;
        String sign = EncryptUtils.encrypt(paramsUnEncrypt);
        //request
        Bundle data = new Bundle();
        data.putString("autoLoginId", autoLoginId);
        data.putString("accessToken", accessToken);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gamePid);
        data.putString("sign", sign);
        final RequestEntity requestEntity = RequestEntity.obtain(data);
        String url = ServerUrlProvider.getInstance().getUrl(1, "naver/sdk_login");
        JsonCallback<JSONObject> requestCallback = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginResult(activity, UserType.NAVER_TYPE, "", result, loginCallback);
            }

            @Override
            public void callbackError(String errorMsg) {
                handleCallbackNetError(activity, UserType.NAVER_TYPE, "", requestEntity,
                        10001, errorMsg, loginCallback);
            }

        };

        LoginNetCallback netCallback
                = new LoginNetCallback(UserType.NAVER_TYPE, requestCallback);
        HttpManager.getInstance().sendRequest(activity, url, requestEntity, true, netCallback);

        onRequestSent(UserType.NAVER_TYPE);
    }

    /**
     * Receives the reply's data object, not the whole reply, and copies twelve fixed keys with
     * optString, so a missing key arrives as an empty string rather than being absent. USER_TYPE
     * is the enum's toString and msg is the reply-level message. Success is reported with code 1;
     * a null callback skips reporting. Example: data {UID:42, AREA:jp} yields UID 42, AREA jp and
     * empty strings for the other ten keys.
     */
    protected void buildLoginResult(Activity activity, UserType loginType, String msg, JSONObject result,
                                    LoginCallback<Map<String, String>> loginCallback) {
        //登陆成功,回调游戏
        Map<String, String> resultMap = new HashMap<String, String>();
        String uid = result.optString("UID");
        String timeStamp = result.optString("TIMESTAMP");
        String loginAccount = result.optString("LOGIN_ACCOUNT");
        String gameToken = result.optString("GAME_TOKEN");
        String loginToken = result.optString("LOGIN_TOKEN");
        String sid = result.optString("SID");
        String pid = result.optString("PID");
        String needComplete = result.optString("NEED_COMPLETE");
        String remark = result.optString("REMARK");
        String isUpgrade = result.optString("IS_UPGRADE");
        String upgradeName = result.optString("UPGRADE_NAME");
        String area = result.optString("AREA");
        //userType合并到了result
        resultMap.put("USER_TYPE", loginType.toString());
        resultMap.put("UID", uid);
        resultMap.put("msg", msg);
        resultMap.put("TIMESTAMP", timeStamp);
        resultMap.put("LOGIN_ACCOUNT", loginAccount);
        resultMap.put("GAME_TOKEN", gameToken);
        resultMap.put("LOGIN_TOKEN", loginToken);
        resultMap.put("SID", sid);
        resultMap.put("PID", pid);
        resultMap.put("NEED_COMPLETE", needComplete);
        resultMap.put("REMARK", remark);
        resultMap.put("IS_UPGRADE", isUpgrade);
        resultMap.put("UPGRADE_NAME", upgradeName);
        resultMap.put("AREA", area);
        if (loginCallback != null) {
            loginCallback.onSuccess(1, resultMap);
        }
    }

    /**
     * Signature runs huaweiAppId, ts, playerId, playerLevel, playerSign, gameCode, timeStamp,
     * secretKey, autoLoginId. If substring throws, huaweiAppId stays null: string concatenation
     * then inserts the text null into the signed string, and the appId field is put as null. A
     * network error reports onError(10001) directly with no cache replay, and no onRequestSent
     * follows. huaweiPlayerId keys the cache.
     */
    @Override
    protected void requestServerForHuawei(final Activity activity, String ts, String huaweiPlayerId,
            String playerLevel, String playerSign, boolean isAutoLogin,
            final LoginCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "requestServerForHuawei"
                + " activity=" + activity
                + " ts=" + ts
                + " playerId=" + huaweiPlayerId
                + " playerLevel=" + playerLevel
                + " playerSign=" + playerSign
                + " isAutoLogin=" + (isAutoLogin ? 1 : 0)
                + " callback=" + loginCallback);
        LocaleInfo.getInstance().setLoginChannel("huawei");
        String timeStamp = CommonUtils.getTimeStamp();
        String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        String gamePid = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SdkContext.getInstance().getGameConfig().getStringData("SECRETKEY");
        String autoLoginId = buildLoginId(activity);
        // This value comes from the platform config, unlike GAMECODE, PRODUCTID and SECRETKEY,
        // which come from the game config.
        String huaweiConfig = SdkContext.getInstance().getPlatformConfig().getStringData("com.huawei.hms.client.appid");
        String huaweiAppId = null;
        try {
            // the app id follows a six-character prefix in the config value
            huaweiAppId = huaweiConfig.substring(6);
        } catch (Exception err) {
            err.printStackTrace();
            LogHelper.e(TAG, "original text:" + huaweiConfig + " huaweiConfig.subString exception:"
                    + err.getMessage());
        }
        String paramsUnEncrypt = huaweiAppId + ts + huaweiPlayerId + playerLevel + playerSign + gameCode
                + timeStamp + secretKey + autoLoginId;
        String sign = EncryptUtils.encrypt(paramsUnEncrypt);
        //request
        Bundle data = new Bundle();
        data.putString("autoLoginId", autoLoginId);
        data.putString("appId", huaweiAppId);
        data.putString("ts", ts);
        data.putString("playerId", huaweiPlayerId);
        data.putString("playerLevel", playerLevel);
        data.putString("playerSign", playerSign);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gamePid);
        data.putString("sign", sign);
        RequestEntity requestEntity = RequestEntity.obtain(data);
        String url = ServerUrlProvider.getInstance().getUrl(1, "hw_login/sdk_login");

        JsonCallback<JSONObject> requestCallback = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginResult(activity, UserType.HUAWEI_TYPE, huaweiPlayerId, result, loginCallback);
            }

            @Override
            public void callbackError(String errorMsg) {
                loginCallback.onError(10001, errorMsg);
            }

        };

        LoginNetCallback netCallback
                = new LoginNetCallback(UserType.HUAWEI_TYPE, requestCallback);
        HttpManager.getInstance().sendRequest(activity, url, requestEntity, true, netCallback);

    }


    /**
     * For TWITTER_ERROR_CODE the stored TWITTER_TYPE login is cleared with a null callback and a
     * new third-party login is started right after that call returns, so the caller's callback
     * receives the new login's outcome. Any other code ends in onFailure(0, msg).
     */
    protected void handleTwitterRequestFailed(Activity activity, String errorCode, String msg, LoginCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "handleTwitterRequestFailed"
                + " activity=" + activity
                + " errorCode=" + errorCode
                + " msg=" + msg
                + " callback=" + loginCallback);
        if (TWITTER_ERROR_CODE.equals(errorCode)) {
            //clear twitter cache data
            UserType mUserType = UserType.TWITTER_TYPE;
            clearThirdPartyLogin(activity, mUserType, null);
            //login twitter
            requestThirdPartyLogin(activity, mUserType, loginCallback);


        } else {
            loginCallback.onFailure(0, msg);
        }
    }

    /**
     * Reads the PrivacyManager logged-in flag, the same flag clearLoginState sets to false.
     */
    public boolean isLoggedIn(Context ctx) {
        return PrivacyManager.getInstance().isLoggedIn(ctx);
    }

    /**
     * 登出各平台
     */
    public void platformLogout(Context ctx, UserType userType, final LoginCallback<Map<String, String>> callback) {
        // ctx is cast to Activity, so a non-Activity context throws ClassCastException. ANYNOMOUS,
        // FACEBOOK, TWITTER, NAVER, HUAWEI and VK types are cleared through clearThirdPartyLogin
        // and then report onSuccess(1) here; GOOGLE and LINE only pass the callback on to
        // clearThirdPartyLogin; any other type reports onSuccess(0) without clearing. A null
        // callback is allowed, and the response map is always empty.
        LogHelper.d(TAG, "platformLogout context=" +ctx + " userType=" + userType + " callback=" + callback);
        HashMap<String, String> response = new HashMap<String, String>();
        Activity activity = (Activity) ctx;
        switch (userType) {
            case ANYNOMOUS_TYPE:
            case FACEBOOK_TYPE:
            case TWITTER_TYPE:
                clearThirdPartyLogin(activity, userType, callback);
                if (callback != null) {
                    callback.onSuccess(1, response);
                }
                break;
            case GOOGLE_TYPE:
                clearThirdPartyLogin(activity, userType, callback);
                break;
            case LINE_TYPE:
                clearThirdPartyLogin(activity, userType, callback);
                break;
            case NAVER_TYPE:
                clearThirdPartyLogin(activity, userType, callback);
                if (callback != null) {
                    callback.onSuccess(1, response);
                }
                break;
            case HUAWEI_TYPE:
            case VK_TYPE:
                clearThirdPartyLogin(activity, userType, callback);
                if (callback != null) {
                    callback.onSuccess(1, response);
                }
                break;
            default:
                if (callback != null) {
                    callback.onSuccess(0, response);
                }
                break;
        }
    }


    /**
     * dataBundle must be non-null because it is read at once. Signature: migrateCode, gpid,
     * gameCode, timeStamp, secretKey; the password goes out as pw unsigned. Success goes through
     * handleMigrateCodeLoginCallback; a network error reaches handleCallbackNetError, which for
     * MIGRATE_CODE reports onError without using any cache.
     */
    protected void migrateCodeLogin(final Activity activity, DataBundle dataBundle,
                                    final LoginCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "migrateCodeLogin"
                + " activity=" + activity
                + " bundle=" + dataBundle
                + " callback=" + loginCallback);
        String migrateCode = dataBundle.getStringData(KEY_MIGRATE_CODE);
        String migratePwd = dataBundle.getStringData(KEY_MIGRATE_CODE_PWD);
        LocaleInfo.getInstance().setLoginChannel("migrate_code");
        String timeStamp = CommonUtils.getTimeStamp();
        String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        String gamePid = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SdkContext.getInstance().getGameConfig().getStringData("SECRETKEY");
        String gpid = SdkContext.getInstance().getGpid();
        // The fallback id from PrivacyManager is used for this request only and is not stored back
        // in SdkContext, unlike the setGpid call in directLogin.
        if (StringUtils.isEmpty(gpid)) {
            gpid = PrivacyManager.getInstance().getLoginId(activity);
        }

        String paramsUnEncrypt = migrateCode + gpid + gameCode + timeStamp + secretKey;
        //签名
        String sign = EncryptUtils.encrypt(paramsUnEncrypt);


        //request
        Bundle data = new Bundle();
        data.putString("timeStamp", timeStamp);
        data.putString("code", migrateCode);
        data.putString("pw", migratePwd);
        data.putString("loginId", gpid);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gamePid);
        data.putString("sign", sign);
        final RequestEntity requestEntity = RequestEntity.obtain(data);
        String url = ServerUrlProvider.getInstance().getUrl(1, "migrate_code");
        JsonCallback<JSONObject> requestCallback = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleMigrateCodeLoginCallback(activity, result, loginCallback);
            }

            @Override
            public void callbackError(String errorMsg) {
                handleCallbackNetError(activity, UserType.MIGRATE_CODE, "", requestEntity,
                        10001, errorMsg, loginCallback);
            }

        };

        LoginNetCallback netCallback = new LoginNetCallback(UserType.MIGRATE_CODE, requestCallback);
        HttpManager.getInstance().sendRequest(activity, url, requestEntity, true, netCallback);
    }

    /**
     * On result 1 it marks migration enabled and turns auto login off in PrivacyManager before the
     * shared success path runs, then delegates with an empty uniqueId whatever the result.
     * saveLoginCache files the reply under ANYNOMOUS_TYPE, so a migrated account's cache sits with
     * the guest type. A null reply skips the flags and reaches handleLoginResult, where
     * handleCallbackSuccess does nothing for null.
     */
    protected void handleMigrateCodeLoginCallback(Activity activity, JSONObject callbackData,
                                                  LoginCallback<Map<String, String>> loginCallback) {
        LogHelper.i(TAG, " handleMgCodeLoginCallbackSucc"
                + "  result = " + StringUtils.toJsonString(callbackData));
        if (callbackData != null) {
            int result = callbackData.optInt("result");
            if (result == 1) {
                PrivacyManager.getInstance().setMigrateEnabled(activity, true);
                PrivacyManager.getInstance().setAutoLoginEnabled(activity, false);
            }
        }
        handleLoginResult(activity, UserType.MIGRATE_CODE, "", callbackData, loginCallback);
    }

    /**
     * Entry for a fresh server reply: mIsReuse is false, so a successful reply is written to the
     * login cache. Replays call handleCallbackSuccess with true instead, which keeps a cached
     * reply from being saved again.
     */
    protected void handleLoginResult(Activity activity, UserType mUserType, String uniqueId,
            JSONObject resultData, LoginCallback<Map<String, String>> loginCallback) {
        handleCallbackSuccess(activity, mUserType, uniqueId, resultData, false, loginCallback);
    }

    /**
     * Shared by fresh replies and cache replays. For result 1 the order is: save user and account
     * info, enable auto login for third-party types, track a registration when FIRST_PLAY is "1"
     * (also on replay, since that check ignores mIsReuse), cache the whole reply unless replaying,
     * then report through buildLoginResult. Any other result deletes that type's cache and hands
     * the integer result, msg and data to loginFailedCallback as a login, not register, failure. A
     * null reply returns without calling back.
     */
    private void handleCallbackSuccess(Activity activity, UserType mUserType, String uniqueId,
            JSONObject resultData, boolean mIsReuse,
                                       LoginCallback<Map<String, String>> loginCallback) {
        LogHelper.i(TAG, " handleCallbackSuccess"
                + " userType = " + mUserType
                + " result = " + StringUtils.toJsonString(resultData));
        Context applicationContext = activity.getApplicationContext();
        if (resultData != null) {
            int result = resultData.optInt("result");
            String msg= resultData.optString("msg");
            JSONObject loginSuccessData = resultData.optJSONObject("data");
            // Example: {"result":1,"msg":"ok","data":{"UID":"42","FIRST_PLAY":"0"}} for a fresh
            // GOOGLE_TYPE login saves user data, skips registration tracking, caches the reply and
            // reports onSuccess(1) with UID 42 and msg ok. The same JSON with result 0 instead
            // deletes the GOOGLE_TYPE cache and calls loginFailedCallback with errorCode 0.
            if (result == 1) {
                //update datastore
                PrivacyManager.getInstance().saveUserInfo(applicationContext, mUserType,
                        loginSuccessData);
                PrivacyManager.getInstance().saveAccountInfo(applicationContext, "",
                        "", mUserType);
                PrivacyManager.getInstance().saveSdkUserInfo(applicationContext, mUserType, loginSuccessData);
                // loginSuccessData must be non-null when result is 1, since optString is called on
                // it directly.
                String firstPlay = loginSuccessData.optString("FIRST_PLAY");
                // isThirdPartyType decides whether auto login is switched on here; for
                // MIGRATE_CODE, handleMigrateCodeLoginCallback has already turned it off just
                // before this runs.
                boolean isThirdParty = BaseLoginManager.isThirdPartyType(mUserType);
                if (isThirdParty) {
                    PrivacyManager.getInstance().setAutoLoginEnabled(applicationContext, true);
                }
                if ("1".equals(firstPlay)) {
                    RiverDataMonitor.getInstance().trackSDKRegister(mUserType);
                }

                // Replays skip saving, so a cached reply keeps the content it had when first
                // stored.
                if (!mIsReuse) {
                    saveLoginCache(applicationContext, mUserType, uniqueId, resultData);
                }
                buildLoginResult(activity, mUserType, msg,loginSuccessData, loginCallback);
            } else {
                clearLoginCache(applicationContext, mUserType);
                loginFailedCallback(activity, mUserType, false,
                        result, msg,loginSuccessData, loginCallback);
            }
        }
    }

    /**
     * Stores the whole reply (result, msg and data), not just data, so a replay can run it through
     * handleCallbackSuccess as is. The RiverSDK.OpenLoginCache platform flag, true when unset,
     * disables saving entirely. MIGRATE_CODE replies are stored as ANYNOMOUS_TYPE with the
     * uniqueId given.
     */
    protected void saveLoginCache(Context context, UserType mUserType, String uniqueId,
            JSONObject result) {
        if (!SdkContext.getInstance().getPlatformConfig().getBoolData("RiverSDK.OpenLoginCache", true)) {
            LogHelper.d(TAG, "saveLoginCache use cache not open!!");
            return;
        }
        //引继码登陆按游客登陆保存cache
        if (mUserType == UserType.MIGRATE_CODE) {
            mUserType = UserType.ANYNOMOUS_TYPE;
        }
        LoginCache cache = new LoginCache.Builder().setLoginType(mUserType).setLoginUniqueId(uniqueId)
                .setLoginResult(result).build();
        LoginCacheManager.putCache(context, mUserType, cache);
    }

    /**
     * Takes no unique id: handleCallbackSuccess calls this with only the type whenever the server
     * returns a result other than 1.
     */
    protected void clearLoginCache(Context context, UserType mUserType) {
        LoginCacheManager.deleteCache(context, mUserType);
    }

    /**
     * Cache hit: the stored reply is replayed with mIsReuse true under the type recorded in the
     * cache, the reuse is tracked with the original error text, and chooseLoginAction then reruns
     * the same login with a null callback, whose outcome is not reported to this caller. Miss: the
     * caller gets onError with the errorCode and errorMsg given, which from doLoginAction are
     * 10001 and the localized network notice, so callback must be non-null on a miss.
     */
    protected void handleLoginCache(Activity activity, UserType loginType, String uniqueId, DataBundle dataBundle,
            int errorCode, String errorMsg, LoginCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "handleLoginCache"
                + " activity=" + activity
                + " type=" + loginType
                + " uniqueId=" + uniqueId
                + " bundle=" + dataBundle
                + " errorCode=" + errorCode
                + " errorMsg=" + errorMsg
                + " callback=" + callback);
        //check login result cache
        Context appCtx = activity.getApplicationContext();
        LoginCache cache = LoginCacheManager.getCache(appCtx, loginType, uniqueId);
        if (cache != null) {
            JSONObject resultData = cache.getLoginResult();
            LogHelper.d(TAG, "use cache:" + cache.getLoginType());
            handleCallbackSuccess(activity, cache.getLoginType(), uniqueId, resultData, true, callback);

            LoginCacheManager.trackUseCache(loginType, errorMsg, cache);
            //re request login
            chooseLoginAction(activity, loginType, dataBundle, null);
        } else {
            callback.onError(errorCode, errorMsg);
        }
    }

    /**
     * Decides what a network failure means. With the cache flag off and a caller present, the
     * caller gets onError. Otherwise a cached reply for this type and uniqueId is replayed as a
     * success after updateLoginEntity has copied its user fields into the failed request; without
     * a cache the error is reported. Example: a GOOGLE_TYPE request for user u1 fails while a
     * cached reply for u1 exists, so the caller receives onSuccess(1) built from the cached data.
     */
    protected void handleCallbackNetError(Activity activity, UserType mUserType, String uniqueId,
            RequestEntity requestEntity, int errorCode,
                                          String errorMsg, LoginCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "handleCallbackNetError"
                + " activity=" + activity
                + " type=" + mUserType
                + " uniqueId=" + uniqueId
                + " requestEntity=" + requestEntity
                + " errorCode=" + errorCode
                + " errorMsg=" + errorMsg
                + " callback=" + loginCallback);
        if (!SdkContext.getInstance().getPlatformConfig().getBoolData("RiverSDK.OpenLoginCache", true)
                && loginCallback != null) {
            LogHelper.d(TAG, "handleCallbackNetError use cache not open!!");
            //cache 关闭 登陆失败
            loginCallback.onError(errorCode, errorMsg);
            return;
        }
        // Migrate-code logins return here before any cache lookup, even though a successful
        // migrate reply was cached under ANYNOMOUS_TYPE.
        if (mUserType == UserType.MIGRATE_CODE) {
            loginCallback.onError(errorCode, errorMsg);
            return;
        }
        Context applicationContext = activity.getApplicationContext();
        LoginCache cache = LoginCacheManager.getCache(applicationContext, mUserType, uniqueId);
        //check login result cache
        if (cache != null) {
            JSONObject resultData = cache.getLoginResult();
            //update Cache Entity
            updateLoginEntity(resultData, requestEntity);
            LogHelper.d(TAG, "use cache:" + cache.getLoginType());
            handleCallbackSuccess(activity, cache.getLoginType(), uniqueId, resultData, true, loginCallback);
            LoginCacheManager.trackUseCache(mUserType, errorMsg, cache);
        } else if (loginCallback != null) {
            //no cache,report callback
            loginCallback.onError(errorCode, errorMsg);
        }
    }

    /**
     * Reads the data object of the cached reply and adds uid, loginAccount, pid, originUserType,
     * registerTime and remark to the request entity beside the fields already sent, then saves it
     * under the login business key. Missing keys become empty strings through optString. Example:
     * cached data {UID:42, PID:7} adds uid 42 and pid 7 plus four empty fields.
     */
    private void updateLoginEntity(JSONObject cache, RequestEntity requestEntity) {
        JSONObject loginData = cache.optJSONObject("data");
        String loginAccount = loginData.optString("LOGIN_ACCOUNT");
        String uid = loginData.optString("UID");
        String pid = loginData.optString("PID");
        String originUserType = loginData.optString("ORIGIN_USER_TYPE");
        String registerTime = loginData.optString("REGISTER_TIME");
        String remark = loginData.optString("REMARK");
        requestEntity.put("uid", uid);
        requestEntity.put("loginAccount", loginAccount);
        requestEntity.put("pid", pid);
        requestEntity.put("originUserType", originUserType);
        requestEntity.put("registerTime", registerTime);
        requestEntity.put("remark", remark);
        DatastorePlugin.getInstance().saveBizDataSync("login", requestEntity);
    }

    /**
     * Tracking uses code 10002 whatever errorCode is; handleCallbackSuccess passes isRegister
     * false. Every report below goes through the wrapper from wrapFailureCallback, which replaces
     * the code and message given to onFailure with the errorCode and errorMsg captured here, so
     * the 0 in finalCallback.onFailure(0, ...) never reaches the game.
     */
    protected void loginFailedCallback(Activity activity, UserType loginType, boolean isRegister, int errorCode,
                                       String errorMsg,JSONObject data, LoginCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "loginFailedCallback"
                + " activity=" + activity
                + " type=" + loginType
                + " isRegister=" + (isRegister ? 1 : 0)
                + " code=" + errorCode
                + " msg=" + errorMsg
                + " data=" + data
                + " callback=" + callback);
        if (isRegister) {
            RiverDataMonitor.getInstance().trackRegisterFailed(10002, errorMsg);
        } else {
            RiverDataMonitor.getInstance().trackLoginFailed(loginType, 10002, errorMsg);
            RiverDataMonitor.getInstance().trackLoginFailed(
                    loginType, "request_login_api", 10002, errorMsg);
        }
        // Built once and handed to every branch below, so the guest fallback and the third-party
        // retries report through the same wrapper.
        final LoginCallback<Map<String, String>> finalCallback = wrapFailureCallback(errorCode, errorMsg, data, callback);
        if (data != null) {
            String errorCodeV1 = data.optString("ERROR_CODE");
            UserType lastUserType = UserType.toUserType(PrivacyManager.getInstance().getLastUserType(activity));
            // ERROR_CODE "1" leads to the guest fallback only when the last recorded user type is
            // third-party; the type passed on for logout is the failed loginType.
            if ("1".equals(errorCodeV1) && BaseLoginManager.isThirdPartyType(lastUserType)) {
                //logout, then fall back to guest login
                handleLoginErrorCode(activity, loginType, finalCallback);
                return;
            }

            String errorCodeV2 = data.optString("ERROR_CODE_V2");

            boolean isAutoLogin = PrivacyManager.getInstance().isAutoLoginEnabled(activity);
            // ERROR_CODE_V2 "200" retries the third-party login. Example with auto login on: the
            // first 200 turns auto login off and retries without logging out; if that retry also
            // returns 200, auto login is now off, so the platform is logged out first and then
            // retried. This check runs only when ERROR_CODE did not trigger the guest fallback.
            if ("200".equals(errorCodeV2)) {
                boolean needClearToken = false;
                if (isAutoLogin) {
                    PrivacyManager.getInstance().setAutoLoginEnabled(activity, false);
                } else {
                    needClearToken = true;
                }

                handleThirdTypeRequestFailed(activity, loginType, needClearToken, errorMsg, finalCallback);
            } else {
                // The dialog for ERROR_CODE_SHOW_ERROR_DIALOG is shown only for NORMAL_TYPE, and
                // the failure is reported in either case.
                if (errorCode == ERROR_CODE_SHOW_ERROR_DIALOG) {
                    if( loginType == UserType.NORMAL_TYPE ){
                        LoginErrorHandler.getInstance().showDialog(activity);
                    }
                }
                finalCallback.onFailure(0, errorMsg);
            }
        } else {
            finalCallback.onFailure(0, errorMsg);
        }
    }

    /**
     * Wraps the caller's callback for one failed login. onSuccess and onError pass straight
     * through; only onFailure is rewritten. A null callback (the silent retry after a cache
     * replay) gets nothing.
     */
    protected LoginCallback wrapFailureCallback(final int errorCode, final String errorMsg,
            final JSONObject data, final LoginCallback<Map<String, String>> callback) {
        return new LoginCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> result) {
                if (callback == null) {
                    return;
                }
                callback.onSuccess(code, result);
            }

            @Override
            public void onError(int code, String message) {
                if (callback == null) {
                    return;
                }
                callback.onError(code, message);
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback == null) {
                    return;
                }

                // The code and message arguments are ignored; the errorCode and errorMsg captured
                // at creation are sent instead. With reply data present the message becomes a JSON
                // string with NEED_POPUP, POPUP_BTN_URL, POPUP_BTN_TEXT and msg, each popup key
                // empty when the reply lacks it. Example: data {NEED_POPUP:"1"} and errorMsg bad
                // give NEED_POPUP 1, both button keys empty and msg bad. A JSONException falls
                // back to the plain errorMsg.
                if (data != null) {
                    String needPopup = data.optString("NEED_POPUP");
                    String popupBtnUrl = data.optString("POPUP_BTN_URL");
                    String popupBtnText = data.optString("POPUP_BTN_TEXT");
                    JSONObject customData = new JSONObject();
                    try {
                        // 特殊情况处理
                        customData.put("NEED_POPUP", needPopup);
                        customData.put("POPUP_BTN_URL", popupBtnUrl);
                        customData.put("POPUP_BTN_TEXT", popupBtnText);
                        customData.put("msg", errorMsg);

                        callback.onFailure(errorCode, customData.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(errorCode, errorMsg);
                    }
                } else {
                    callback.onFailure(errorCode, errorMsg);
                }

            }
        };
    }

    /**
     * With clearToken the platform logout runs first, and the third-party login is requested again
     * only from its onSuccess; logout errors and failures go to the caller unchanged. Without
     * clearToken the login is requested again at once. Either way the retried login reports to the
     * same callback, which from loginFailedCallback is the failure wrapper.
     */
    protected void handleThirdTypeRequestFailed(final Activity activity, final UserType loginType,
                                                boolean clearToken, String msg, final LoginCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "handleThirdTypeRequestFailed"
                + " activity=" + activity
                + " type=" + loginType
                + " clearToken=" + (clearToken ? 1 : 0)
                + " msg=" + msg
                + " callback=" + callback);
        if (clearToken) {
            platformLogout(activity, loginType, new LoginCallback<Map<String, String>>() {
                @Override
                public void onSuccess(int code, Map<String, String> result) {
                    requestThirdPartyLogin(activity, loginType, callback);
                }

                @Override
                public void onError(int code, String message) {
                    callback.onError(code, message);
                }

                @Override
                public void onFailure(int code, String message) {
                    callback.onFailure(code, message);
                }
            });
        } else {
            requestThirdPartyLogin(activity, loginType, callback);
        }
    }

    /**
     * Same logout-then-retry shape as handleThirdTypeRequestFailed, fixed to FACEBOOK_TYPE and
     * triggered only by FACEBOOK_ERROR_CODE; any other code becomes onFailure(0, msg). callback
     * must be non-null on every path.
     */
    protected void handleFacebookRequestFailed(final Activity activity, String errorCode, String msg, final LoginCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "handleFacebookRequestFailed"
                + " activity=" + activity
                + " errorCode=" + errorCode
                + " msg=" + msg
                + " callback=" + callback);
        if (FACEBOOK_ERROR_CODE.equals(errorCode)) {
            //directly logout
            platformLogout(activity, UserType.FACEBOOK_TYPE, new LoginCallback<Map<String, String>>() {
                @Override
                public void onSuccess(int code, Map<String, String> result) {
                    requestThirdPartyLogin(activity, UserType.FACEBOOK_TYPE, callback);
                }

                @Override
                public void onError(int code, String message) {
                    callback.onError(code, message);
                }

                @Override
                public void onFailure(int code, String message) {
                    callback.onFailure(code, message);
                }
            });
        } else {
            callback.onFailure(0, msg);
        }
    }

    /**
     * Signature: uid, loginId, applicationId, gpid, gameCode, timeStamp, secretKey. applicationId
     * and gpid are the raw SdkContext values, without the fallbacks buildLoginId applies, and are
     * signed but not sent as fields. Result 1 calls clearLoginState before onSuccess(1, {msg});
     * any other result reports onFailure(0, msg); a null reply reports nothing; a network error
     * reports onError(0). The login cache is not touched.
     */
    @Override
    protected void logoutFacebookOnServer(final Activity activity, final LoginCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "requestServerLogoutFacebook"
                + " activity=" + activity +
                " callback=" + callback);

        final Context appContext = activity.getApplicationContext();
        LocaleInfo.getInstance().setLoginChannel("fb");
        String timeStamp = CommonUtils.getTimeStamp();
        String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        String gamePid = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SdkContext.getInstance().getGameConfig().getStringData("SECRETKEY");
        String applicationId = SdkContext.getInstance().getPackageId();
        String gpid = SdkContext.getInstance().getGpid();
        String uid = LocaleInfo.getInstance().getUserId();
        String loginId = buildLoginId(activity);

        String paramsUnEncrypt = uid + loginId + applicationId + gpid + gameCode + timeStamp + secretKey;
        String sign = EncryptUtils.encrypt(paramsUnEncrypt);

        //request
        Bundle data = new Bundle();
        data.putString("uid", uid);
        data.putString("loginId", loginId);
        data.putString("timeStamp", timeStamp);
        data.putString("gameId", gamePid);
        data.putString("gameCode", gameCode);
        data.putString("sign", sign);
        final RequestEntity requestEntity = RequestEntity.obtain(data);
        String url = ServerUrlProvider.getInstance().getUrl(1, "facebook/sdk_logout_v2");


        JsonCallback<JSONObject> requestCallback = new JsonCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                if (null != result) {
                    int code = result.optInt("result");
                    String msg = result.optString("msg");
                    Map<String, String> responseMap = new HashMap<>();
                    responseMap.put("msg", msg);
                    if (code == 1) {
                        //清除本地登录信息
                        clearLoginState(appContext);
                        // clearLoginState runs before onSuccess, so the caller already sees the
                        // logged-out PrivacyManager state inside its callback.
                        callback.onSuccess(1, responseMap);
                    } else {
                        callback.onFailure(0, msg);
                    }
                }

            }

            @Override
            public void callbackError(String errorMsg) {
                callback.onError(0, errorMsg);
            }

        };

        LoginNetCallback netCallback = new LoginNetCallback(UserType.FACEBOOK_TYPE, requestCallback);
        HttpManager.getInstance().sendRequest(activity, url, requestEntity, true, netCallback);


    }

    /**
     * Clears every cached login first, then refuses to log out only when there is no guest cache
     * and no network, reporting onFailure(0) with the network notice. Otherwise the current
     * platform is logged out with a null callback and a guest login starts right away on the same
     * context, which must be an Activity; the caller's callback receives that guest login's
     * result, not a separate logout confirmation.
     */
    public void logout(Context context, UserType mUserType, final LoginCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "logout context=" +context + " userType=" + mUserType + " callback=" + callback);
        //每次登出,旧的记录需要清除
        LoginCacheManager.clearAll();
        // Read after clearAll, so it reflects whatever LoginCacheManager still holds once that
        // call has run.
        boolean guestLogin = LoginCacheManager.hasAnonymousCache();
        if(!guestLogin && !NetworkUtils.isNetworkAvailable(context)){
            LogHelper.i(TAG, "NOT exist Guest Login Record&Network inValid");
            //不存在游客登陆
            //且网络失效,不允许登出
            String localNotice = ResourceUtils.getString(context, "g1_network_error_notice");
            callback.onFailure(0,localNotice);
            return;
        }
        platformLogout(context, mUserType, null);
        // doLoginAction checks the network again: offline, it replays the guest cache through
        // handleLoginError; online, it sends a fresh directLogin.
        doLoginAction((Activity) context, UserType.ANYNOMOUS_TYPE, null, callback);
    }

    /**
     * Empty hooks in this class; a subclass supplies their behaviour, and until it does they send
     * nothing and call no callback.
     */
    public void doLoginWithCallback(Activity activity,
                                    LoginCallback<Map<String, String>> loginCallback){}

    public void onLoginError(Activity activity, int errorCode, String errorMsg, SDKCallback callback){}

    public void doSdkLogin(Activity activity, DataBundle dataBundle,
                           LoginCallback<Map<String, String>> loginCallback){}

    public void onAccountChanged(Activity activity){}

    /**
     * chooseLoginAction sends NORMAL_TYPE here, so without an override that type sends no request
     * and the caller's callback is never invoked.
     */
    public void doNormalLogin(Activity activity, DataBundle dataBundle,
            LoginCallback<Map<String, String>> loginCallback) {}

}
