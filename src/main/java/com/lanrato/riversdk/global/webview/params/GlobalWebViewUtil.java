/*
 * Opens SDK web pages in WebViewActivity. buildWebUrl turns a WebType into a full URL by picking
 * the matching GlobalWebParamsWrapper builder. The start and open methods pass that URL to
 * buildIntent, which adds the JS method class, the injected object name, the presenter and the
 * content view as string extras. An empty URL stops the chain: buildIntent logs and returns null,
 * and the start methods then launch nothing.
 */
package com.lanrato.riversdk.global.webview.params;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.net.server.url.ServerUrlProvider;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;

public class GlobalWebViewUtil extends WebViewUtil {
    public static final String TAG = "GlobalWebViewUtil";

    /**
     * requestCode comes back to the caller's onActivityResult, and the page uses the
     * GlobalWebContentView content view.
     */
    public static void startWebForResult(Activity activity, WebType webType, Bundle bundle, int requestCode) {
        String url = buildWebUrl(activity, webType, bundle);
        openUrlForResult(activity, url, requestCode);
    }

    public static void startWeb(Activity activity, WebType webType, Bundle bundle) {
        String url = buildWebUrl(activity, webType, bundle);
        openUrl(activity, url);
    }

//    <editor-fold desc="打开带不带参数的web，调用方的接口">

    //选择支付方式
    public static void openSelectRecharge(Activity activity, PurchaseInfo purchaseInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("purchase_info", purchaseInfo);
        // bundle serves both as the URL builder's input and as the intent config, so the
        // PurchaseInfo also reaches the activity as the "purchase_info" extra.
        startWebActivity(activity, buildWebUrl(activity, WebType.SELECT_RECHARGE, bundle),
                "com.lanrato.riversdk.global.webview.view.GlobalWebContentView", bundle);
    }

    public static void openUrl(Activity activity, String url) {
        startWebActivity(activity, url, "com.lanrato.riversdk.global.webview.view.GlobalWebContentView", null);
    }

    public static void openUrlWithConfig(Activity activity, String url, Bundle config) {
        startWebActivity(activity, url, "com.lanrato.riversdk.global.webview.view.GlobalWebContentView", config);
    }

    public static void openUrlForResult(Activity activity, String url, int requestCode) {
        startWebActivityForResult(activity, url, "com.lanrato.riversdk.global.webview.view.GlobalWebContentView", null, requestCode);
    }

    private static void startWebActivity(Activity activity, String url, String contentViewType, Bundle config) {
        Intent intent = buildIntent(activity, url, contentViewType, config);
        if (intent == null) {
            return;
        }else {
            activity.startActivity(intent);
        }
    }

    private static void startWebActivityForResult(Activity activity,String url,String contentViewType,Bundle config,int requestCode){
        Intent intent = buildIntent(activity,url,contentViewType,config);
        if (intent != null){
            activity.startActivityForResult(intent,requestCode);
        }
    }

    public static Intent buildIntent(Activity activity,
                                      String url,
                                      String contentViewType,
                                      Bundle config){
        // An empty URL returns null instead of an intent; both start methods check for null and
        // launch nothing.
        if (StringUtils.isEmpty(url)) {
            LogHelper.i(TAG, "openWebView the url is empty!");
            return null;
        }
        // Class names are passed as strings, so renaming or moving those classes is not caught at
        // compile time.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("JS_METHOD_CLASS_PATH",
                "com.lanrato.riversdk.global.webview.model.GlobalJSMethod");
        intent.putExtra("INJECT_OBJECT_NAME",
                "sdkCtrl");
        intent.putExtra("ACTIVITY_PRESENTER_CLASS_PATH",
                "com.lanrato.riversdk.global.webview.presenter.WVActivityPresenter");
        intent.putExtra("CONTENT_VIEW_PATH",
               contentViewType);
        intent.putExtra("URL", url);

        // The config extras are copied after the fixed extras, so a config key such as "URL"
        // replaces the value set above.
        if (config != null) {
            intent.putExtras(config);
        }
        return intent;
    }

    public static void openWeb(Activity activity, WebType webType, Bundle bundle) {
        String url = buildWebUrl(activity, webType, bundle);
        // This path hands the URL to the inherited WebViewUtil.openWebView instead of buildIntent,
        // so none of the extras this class sets are applied here.
        WebViewUtil.openWebView(activity, url);
    }

    public static String buildWebUrl(Context context, WebType webType, Bundle bundle) {
        // Only one case appends, so the builder holds at most one URL. A WebType with no case
        // yields "", and startWeb and startWebForResult then open nothing.
        StringBuilder sb = new StringBuilder();
        switch (webType) {
            case FAQ:
                sb.append(WebViewUtil.buildUrl(GlobalWebParamsWrapper.buildSupportParams()));
                break;
            case RECHARGE:
                sb.append(WebViewUtil.buildUrl(GlobalWebParamsWrapper.buildRechargeParams(context,bundle)));
                break;
            case ACCOUNT:
                // ACCOUNT goes through buildUserCenterParams, so it also records the user-center
                // "open" event and adds originUserType.
                sb.append(WebViewUtil.buildUrl(GlobalWebParamsWrapper.buildUserCenterParams(
                        ServerUrlProvider.getInstance().getUrl(3,"platform/passport.html#/home"))));
                break;
            case NOTIFICATION_FUNCTION:
                sb.append(WebViewUtil.buildUrl(GlobalWebParamsWrapper.buildNotificationParams(context,bundle)));
                break;
            case SELECT_RECHARGE:
                sb.append(WebViewUtil.buildUrl(GlobalWebParamsWrapper.buildSelectRechargeParams(context,bundle)));
                break;
            case FLOATVIEW_MENU:
                sb.append(WebViewUtil.buildUrl(GlobalWebParamsWrapper.buildFloatViewParams(context,bundle)));
                break;
            case WRITE_USER_INFO:
                sb.append(WebViewUtil.buildUrl(GlobalWebParamsWrapper.buildWriteUserInfoParams(context)));
                break;
            default:
                break;
        }
        return sb.toString();
    }
//    </editor-fold>

}
