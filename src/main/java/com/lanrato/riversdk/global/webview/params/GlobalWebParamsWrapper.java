/*
 * Builds the query parameters and finished URLs used to open the SDK's web pages. Most builders
 * start from buildCommonBundle, which reads the game config, the login and role state in
 * LocaleInfo, the device platform, the installed apps and a fresh timestamp into a Bundle. Each
 * builder then adds a "url" key and its own page fields, and RequestEntity.obtain turns the Bundle
 * into the Map that WebViewUtil.buildUrl renders as a URL. buildDirLoginParams differs: it builds
 * its own signed Bundle aimed at the dir-login endpoint and can carry another finished page URL as
 * "forward", so several builders nest one URL inside another. Every call reads the current
 * singleton state, so results match whoever is logged in when it runs.
 */
package com.lanrato.riversdk.global.webview.params;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.apps.InstalledApps;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.LocaleInfo;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.net.server.url.ServerUrlProvider;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.model.GlobalConfig;

import java.util.Map;

/**
 * 构建或封装页面中请求接口需要的相关参数，获取用户某些信息作为参数封装
 */
public class GlobalWebParamsWrapper {

    public static final String TAG = "GlobalWebParamsWrapper";

    /**
     * Numeric codes sent as originUserType. getUserTypeCode maps UserType values onto them, and it
     * never produces 3 or 8.
     */
    public static final int USER_TYPE_NORMAL = 0;
    public static final int USER_TYPE_FACEBOOK = 1;
    public static final int USER_TYPE_GOOGLE = 2;
    public static final int USER_TYPE_OTHER = 4;
    public static final int USER_TYPE_TWITTER = 5;
    public static final int USER_TYPE_LINE = 6;
    public static final int USER_TYPE_NAVER = 7;

    public static final int USER_TYPE_HUAWEI = 9;

    //服务条款
    public static String getServiceUrl() {
        // Uses the common parameters with "url" pointing at the service page, built the same way
        // as getPrivacyUrl. The result is the page address with every common parameter attached.
        String customUrl = ServerUrlProvider.getInstance().getBaseUrl(1);
        Bundle params = buildCommonBundle();
        params.putString("url", customUrl + "center/servicePrivicy/service");
        params.putString("skinBrand", GlobalConfig.getInstance().getSkinBrand());
        return WebViewUtil.buildUrl(RequestEntity.obtain(params));
    }

    //服务条款-文本地址
    public static String getServiceVnUrl() {
        // A plain text variant: only the base URL plus a fixed path, with no user or device
        // parameters appended.
        String extUrl = ServerUrlProvider.getInstance().getBaseUrl(3);
        return extUrl + "service/vn.html";
    }

    //隐私策略/协议
    public static String getPrivacyUrl() {
        String customUrl = ServerUrlProvider.getInstance().getBaseUrl(1);
        Bundle params = buildCommonBundle();
        params.putString("url", customUrl + "center/servicePrivicy/privicy");
        params.putString("skinBrand", GlobalConfig.getInstance().getSkinBrand());
        return WebViewUtil.buildUrl(RequestEntity.obtain(params));
    }

    //隐私策略/协议-文本地址
    public static String getPrivacyVnUrl() {
        // Like getServiceVnUrl, this returns a bare address without the common parameters.
        String extUrl = ServerUrlProvider.getInstance().getBaseUrl(3);
        return extUrl + "privicy/vn.html";
    }

    //帮助,客服
    public static String getSupportUrl() {
        // Unlike buildSupportParams, the result is not wrapped in a dir-login request; the support
        // page gets the common parameters directly.
        Bundle parms = buildCommonBundle();
        parms.putString("url", ServerUrlProvider.getInstance().getUrl(3, "platform/support.html#/mylist"));
        return WebViewUtil.buildUrl(RequestEntity.obtain(parms));
    }

    /**
     * 直登链接参数,返回一个链接,如果forwrd参数不为空,打开指定页面
     *
     * @param forwardUrl 直登后的定向加载页面
     */
    public static String getDirLoginUrl(String forwardUrl) {
        // A null or empty forwardUrl gives a dir-login URL without a forward key.
        return WebViewUtil.buildUrl(buildDirLoginParams(forwardUrl));
    }

    public static String getDirLoginUrl() {
        // Behaves like passing an empty string, so no forward parameter is added.
        return WebViewUtil.buildUrl(buildDirLoginParams(""));
    }

    //找回密码
    public static String getFindPwdUrl() {
        // Goes through buildUserCenterParams, so opening this page also records an "open"
        // user-center event and adds originUserType.
        String url = ServerUrlProvider.getInstance().getUrl(3, "platform/passport.html#/findPwd");
        Map<String, String> params = buildUserCenterParams(url);
        return WebViewUtil.buildUrl(params);
    }
    public static String getInstallServiceUrl() {
        String customUrl = ServerUrlProvider.getInstance().getBaseUrl(3);
        Bundle params = buildCommonBundle();
        params.putString("url", customUrl + "platform/passport.html#/installService");
        return WebViewUtil.buildUrl(RequestEntity.obtain(params));
    }
    /**
     * 用户中心参数
     */
    public static Map<String, String> buildUserCenterParams(String customUrl) {
        // The tracking call runs on every call, before any parameter is read. That includes calls
        // from getFindPwdUrl and from the ACCOUNT web type.
        RiverDataMonitor.getInstance().trackUserCenter("open");

        Bundle params = buildCommonBundle();
        // This timestamp replaces the one buildCommonBundle stored, because Bundle.putString
        // overwrites an existing key.
        String timeStamp = CommonUtils.getTimeStamp();
        params.putString("timeStamp", timeStamp);
        params.putString("url", customUrl);

        //用户类型：0-normal、1-facebook、2-google、4-其他、5-twitter、6-line、7-naver、9-huawei
        int type = getUserTypeCode();
        // Sent as the decimal string of the code. For example, NORMAL_TYPE is sent as "0", and any
        // unlisted type is sent as "4".
        params.putString("originUserType", String.valueOf(type));

        return RequestEntity.obtain(params);
    }

    //充值
    public static Map<String, String> buildRechargeParams(Context context, Bundle bundle) {
        // Requires bundle to hold a PurchaseInfo under "purchase_info", the key openSelectRecharge
        // uses when it stores one.
        PurchaseInfo purchaseInfo = (PurchaseInfo) bundle.getSerializable("purchase_info");

        // Uses the same builder as buildSelectRechargeParams; only the page route differs (#/pay
        // versus #/select).
        String url = ServerUrlProvider.getInstance().getUrl(3, "platform/store.html#/pay");

        Bundle params = buildPurchaseBundle(url, purchaseInfo);

        return RequestEntity.obtain(params);
    }

    //选择充值方式
    public static Map<String, String> buildSelectRechargeParams(Context context, Bundle bundle) {
        PurchaseInfo purchaseInfo = (PurchaseInfo) bundle.getSerializable("purchase_info");

        String url = ServerUrlProvider.getInstance().getUrl(3, "platform/store.html#/select");

        Bundle params = buildPurchaseBundle(url, purchaseInfo);

        return RequestEntity.obtain(params);
    }

    /**
     * Adds the order fields of purchaseInfo to the common parameters. serverId, roleId, roleName
     * and roleLevel from the purchase overwrite the LocaleInfo values under the same keys, and
     * timeStamp is refreshed.
     */
    private static Bundle buildPurchaseBundle(String url, PurchaseInfo purchaseInfo) {
        Bundle bundle = buildCommonBundle();

        bundle.putString("url", url);
        bundle.putString("productId", purchaseInfo.getProductId());
        bundle.putString("serverId", purchaseInfo.getServerId());
        bundle.putString("roleId", purchaseInfo.getRoleId());
        bundle.putString("roleName", purchaseInfo.getRoleName());
        bundle.putString("roleLevel", purchaseInfo.getRoleLevel());
        bundle.putString("cpOrderId", purchaseInfo.getCpOrderId());
        bundle.putString("cpProductId", purchaseInfo.getCpProductId());
        bundle.putString("remark", purchaseInfo.getRemark());
        bundle.putString("tagCurrency", purchaseInfo.getTagCurrency());
        bundle.putString("tagMoney", purchaseInfo.getTagMoney());
        bundle.putString("productDesc", purchaseInfo.getProductDesc());
        bundle.putString("timeStamp", CommonUtils.getTimeStamp());

        return bundle;
    }

    //通知界面
    public static Map<String, String> buildNotificationParams(Context context, Bundle bundle) {
        // The inner page URL gets a few extra keys on top of the common ones. origin, cid and scid
        // are fixed to "sdk", and sdkToken is the same deep-link runtime value buildCommonBundle
        // stores.
        Bundle params = buildCommonBundle();

        String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        String language = LocaleInfo.getInstance().getLanguage();
        String appLanguage = LocaleInfo.getInstance().getLanguage();
        String platform = String.valueOf(SdkContext.getInstance().getPlatform());

        params.putString("origin", "sdk");
        params.putString("sdkToken", SdkContext.getInstance().getRuntimeData().getStringData("RiverSDK.DeepLink"));
        params.putString("gameCode", gameCode);
        params.putString("plat", platform);
        params.putString("language", language);
        params.putString("appLanguage", appLanguage);
        params.putString("cid", "sdk");
        params.putString("scid", "sdk");
        // The target page comes from the caller's bundle entry "url".
        params.putString("url", bundle.getString("url"));

        // The finished page URL is not returned directly. It becomes the forward value of a
        // dir-login request, so the map returned points at login/dirLogin and carries this page
        // URL as "forward".
        String url = WebViewUtil.buildUrl(RequestEntity.obtain(params));

        return buildDirLoginParams(url);
    }

    //浮标游戏中心界面,这link和通知一样
    public static Map<String, String> buildFloatViewParams(Context context, Bundle bundle) {
        // Builds the same parameters as buildNotificationParams; the two uses differ only in the
        // url the caller supplies in bundle.
        Bundle params = buildCommonBundle();

        String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        String language = LocaleInfo.getInstance().getLanguage();
        String appLanguage = LocaleInfo.getInstance().getLanguage();
        String platform = String.valueOf(SdkContext.getInstance().getPlatform());

        params.putString("origin", "sdk");
        params.putString("sdkToken", SdkContext.getInstance().getRuntimeData().getStringData("RiverSDK.DeepLink"));
        params.putString("gameCode", gameCode);
        params.putString("plat", platform);
        params.putString("language", language);
        params.putString("appLanguage", appLanguage);
        params.putString("cid", "sdk");
        params.putString("scid", "sdk");
        params.putString("url", bundle.getString("url"));

        String url = WebViewUtil.buildUrl(RequestEntity.obtain(params));

        return buildDirLoginParams(url);
    }

    /**
     * 直登界面
     */
    public static Map<String, String> buildDirLoginParams(String forwardUrl) {
        // Only a non-empty forward value is expanded with getFullUrl. An empty or null value is
        // left as is and is skipped when the keys are added below.
        if (StringUtils.isNotEmpty(forwardUrl)) {
            forwardUrl = ServerUrlProvider.getInstance().getFullUrl(forwardUrl);
        }

        // Unlike the other builders, this does not start from buildCommonBundle. The dir-login
        // request carries only the ten keys below, plus forward when one is given.
        String gameId = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        String secretKey = SdkContext.getInstance().getGameConfig().getStringData("SECRETKEY");
        String userAreaCode = LocaleInfo.getInstance().getLanguage();
        String serverId = LocaleInfo.getInstance().getServerId();
        String time = CommonUtils.getTimeStamp();
        String userAccount = LocaleInfo.getInstance().getLoginAccount();
        String uid = LocaleInfo.getInstance().getUserId();
        String tokenStr = LocaleInfo.getInstance().getLoginToken();
        //读取结果未使用
        SdkContext.getInstance().getGameConfig().getStringData("PASSPORTKEY");
        Bundle params = new Bundle();
        // The signed string is a plain concatenation in a fixed order. For example, uid "12",
        // token "ab", gameCode "g", time "99" and secret "k" give "12abg99k". Reordering the
        // parts, or signing with a time other than the timeStamp sent, makes sign disagree with
        // the uid, loginToken, gameCode and timeStamp sent alongside it.
        String originStr = uid + tokenStr + gameCode + time + secretKey;
        String sign = EncryptUtils.encrypt(originStr);

        params.putString("url", ServerUrlProvider.getInstance().getUrl(1, "login/dirLogin"));
        params.putString("loginName", userAccount);
        params.putString("loginToken", tokenStr);
        params.putString("uid", uid);
        params.putString("sign", sign);
        params.putString("timeStamp", time);
        params.putString("zone", userAreaCode);
        params.putString("serverId", serverId);
        params.putString("gameId", gameId);
        params.putString("gameCode", gameCode);

        // forward is added only when non-empty, so the dir-login URL from getDirLoginUrl() carries
        // no forward key.
        if (StringUtils.isNotEmpty(forwardUrl)) {
            params.putString("forward", forwardUrl);
        }

        return RequestEntity.obtain(params);
    }

    //用户登录信息写入界面
    public static Map<String, String> buildWriteUserInfoParams(Context context) {
        // Builds the registProfile page URL with its own token: the encryption of account +
        // timestamp + PASSPORTKEY. For example, account "a", time "5" and key "p" sign "a5p". That
        // page URL then becomes the forward value of a dir-login request.
        Bundle params = buildCommonBundle();
        String time = CommonUtils.getTimeStamp();
        String userAccount = LocaleInfo.getInstance().getLoginAccount();
        String passportKey = SdkContext.getInstance().getGameConfig().getStringData("PASSPORTKEY");
        String originStr = userAccount + time + passportKey;
        String sign = EncryptUtils.encrypt(originStr);

        params.putString("loginName", userAccount);
        params.putString("token", sign);
        params.putString("timeStamp", time);
        params.putString("url", ServerUrlProvider.getInstance().getUrl(3, "platform/passport.html#/registProfile") + "?");

        return buildDirLoginParams(WebViewUtil.buildUrl(RequestEntity.obtain(params)));
    }

    /**
     * 公共参数
     */
    private static Bundle buildCommonBundle() {
        // Every value is read again on each call, so the bundle reflects the current login, role
        // and locale; nothing is cached between builders.
        String gameId = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String zone = LocaleInfo.getInstance().getLanguage();
        String country = SdkContext.getInstance().getCountry();
        String serverId = LocaleInfo.getInstance().getServerId();
        String roleId = LocaleInfo.getInstance().getRoleId();
        String roleName = LocaleInfo.getInstance().getRoleName();
        String roleLevel = LocaleInfo.getInstance().getRoleLevel();
        String platform = String.valueOf(SdkContext.getInstance().getPlatform());
        String userName = LocaleInfo.getInstance().getLoginAccount();
        String loginUid = LocaleInfo.getInstance().getUserId();
        String loginTimestamp = LocaleInfo.getInstance().getLoginTimestamp();
        String loginSign = LocaleInfo.getInstance().getLoginToken();
        String gpid = SdkContext.getInstance().getGpid();
        String apps = InstalledApps.getInstance().getAppList();
        String sdkToken = SdkContext.getInstance().getRuntimeData().getStringData("RiverSDK.DeepLink");
        String timeStamp = CommonUtils.getTimeStamp();
        String skinBrand = GlobalConfig.getInstance().getSkinBrand();

        Bundle bundle = new Bundle();
        bundle.putString("devicePlate", platform);
        bundle.putString("gameId", gameId);
        bundle.putString("serverId", serverId);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        bundle.putString("roleLevel", roleLevel);
        bundle.putString("zone", zone);
        bundle.putString("country", country);
        // userName drops every "MVFN:" occurrence, while loginAccount below keeps the account
        // string unchanged.
        bundle.putString("userName", userName.replace("MVFN:", ""));
        bundle.putString("apps", apps);
        bundle.putString("gpid", gpid);
        bundle.putString("loginUID", loginUid);
        bundle.putString("loginSign", loginSign);
        bundle.putString("loginTimestamp", loginTimestamp);
        bundle.putString("loginAccount", userName);
        // userId and loginUID carry the same LocaleInfo user id.
        bundle.putString("userId", LocaleInfo.getInstance().getUserId());
        bundle.putString("sdkToken", sdkToken);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("skinBrand", skinBrand);
        return bundle;
    }

    /**
     * A general helper that attaches the common parameters to any url the caller supplies.
     */
    public static String buildUrlParams(String url){
        Bundle params = buildCommonBundle();
        params.putString("url",url);
        return WebViewUtil.buildUrl(RequestEntity.obtain(params));
    }


    public static String buildWebParams(String url, Bundle bundle) {
        Bundle params = buildCommonBundle();
        params.putString("url", url);
        // putAll runs last, so the caller's keys win, "url" included. A bundle holding url "x"
        // sends the page to x instead of the url argument.
        params.putAll(bundle);

        return WebViewUtil.buildUrl(RequestEntity.obtain(params));
    }

    //客服专用参数
    public static Map<String, String> buildSupportParams() {
        // Builds the support page URL with the common parameters, then wraps it as the forward
        // value of a dir-login request; the FAQ web type uses this path.
        Bundle params = buildCommonBundle();
        params.putString("url", ServerUrlProvider.getInstance().getUrl(3, "platform/support.html#/mylist"));
        return buildDirLoginParams(WebViewUtil.buildUrl(RequestEntity.obtain(params)));
    }

    public static int getUserTypeCode() {
        UserType type = LocaleInfo.getInstance().getUserType();
        // USER_TYPE_OTHER is the fallback for any UserType constant the switch does not list.
        int userType = USER_TYPE_OTHER;
        switch (type) {
            case NORMAL_TYPE:
                userType = USER_TYPE_NORMAL;
                break;
            case FACEBOOK_TYPE:
                userType = USER_TYPE_FACEBOOK;
                break;
            case GOOGLE_TYPE:
                userType = USER_TYPE_GOOGLE;
                break;
            case TWITTER_TYPE:
                userType = USER_TYPE_TWITTER;
                break;
            case LINE_TYPE:
                userType = USER_TYPE_LINE;
                break;
            case NAVER_TYPE:
                userType = USER_TYPE_NAVER;
                break;
            case HUAWEI_TYPE:
                userType = USER_TYPE_HUAWEI;
                break;

        }
        return userType;
    }
}
