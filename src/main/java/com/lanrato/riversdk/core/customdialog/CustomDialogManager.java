/*
 * Fetches a server-defined prompt for the current player and shows it either as a CustomDialog or
 * as a webview. fetchDialogConfig sends game, account and role data; a reply with result 1 hands
 * its data string to showDialogFromConfig, which parses a CustomConfig and either schedules the
 * dialog after showDelay and reports the display through reportDialogShown, or opens the
 * configured webview. Links and webviews go out through the DialogActionCallback on the singleton,
 * and nothing opens without one. A show rule is stored separately through SpUtils and read back by
 * the rule checks.
 */
package com.lanrato.riversdk.core.customdialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonHolder;
import com.lanrato.riversdk.common.utils.SpUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.constant.ConstantKeys;
import com.lanrato.riversdk.core.customdialog.model.CustomConfig;
import com.lanrato.riversdk.core.customdialog.model.WebviewParams;
import com.lanrato.riversdk.core.model.LocaleInfo;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.net.HttpManager;
import com.lanrato.riversdk.core.net.server.url.ServerUrlProvider;
import com.lanrato.riversdk.core.webveiew.model.WebviewOptions;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

public class CustomDialogManager {
    public static final String TAG = "CustomDialogManager";

    /**
     * Groups the stored rule under its own storage name so its key is kept apart from other stored
     * SDK values.
     */
    private static final String SP_STORAGE_NAME = "RIVERSDK_CUSTOM_DIALOG_SP_STORAGE";

    public static final String PROMPT_USER_DIALOG = "prompt_user_dialog";

    /**
     * These are the values saveDialogRule stores; getDialogRule returns 0 when nothing has been
     * stored, which matches neither rule, so both checks stay false until a rule is saved.
     */
    public static final int RULE_SHOW_ONCE = 1;
    public static final int RULE_SHOW_EVERY_TIME = 2;

    private DialogActionCallback actionCallback;


    public DialogActionCallback getActionCallback() {
        return actionCallback;
    }

    /**
     * Public entry point for the fetch; the Activity passed in is the one the dialog is later
     * shown on.
     */
    public void requestDialogConfig(Activity activity) {
        fetchDialogConfig(activity);
    }

    /**
     * Sends the same game, account and role fields as fetchDialogConfig to the show-callback path;
     * the reply and any error are only logged, so a failed report does not affect the dialog.
     */
    public static void reportDialogShown(Activity activity) {
        // The HTTP call gets the application context, so the request itself does not hold the
        // Activity.
        Context context = activity.getApplicationContext();
        LogHelper.i(TAG, "reportShowDialog");
        String productId = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String localAccount = LocaleInfo.getInstance().getLoginAccount();

        Bundle bundle = new Bundle();
        bundle.putString("gameId", productId);
        bundle.putString("loginAccount", localAccount);

        String roleId = LocaleInfo.getInstance().getRoleId();
        String serverId = LocaleInfo.getInstance().getServerId();
        String roleLevel = LocaleInfo.getInstance().getRoleLevel();
        String roleName = LocaleInfo.getInstance().getRoleName();
        bundle.putString("roleId", roleId);
        bundle.putString("roleLevel", roleLevel);
        bundle.putString("serverId", serverId);
        bundle.putString("roleName", roleName);
        RequestEntity entity = RequestEntity.obtain(bundle);
        String url = ServerUrlProvider.getInstance().getUrl(7, "sdkDialog/showCallback");
        JsonCallback<JSONObject> callback = new JsonCallback<JSONObject>() {

            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "reportShowDialog error :" + error);
            }

            @Override
            public void callbackSuccess(JSONObject reply) {
                LogHelper.w(TAG, "reportShowDialog callbackSuccess result:" + (reply == null ? "null" : reply.toString()));
                if (reply != null) {
                    reply.optInt(ConstantKeys.RESULT_KEY);
                }
            }
        };

        HttpManager.getInstance().sendRequest(context, url, entity, false, callback);
    }

    public static boolean isRuleShowOnce(Context context) {
        return RULE_SHOW_ONCE == getDialogRule(context);
    }

    public static boolean isRuleShowEveryTime(Context context) {
        return RULE_SHOW_EVERY_TIME == getDialogRule(context);
    }

    private static class SingletonHolder {
        /**
         * Created when the holder class is first loaded, on the first getInstance call, so every
         * caller shares one instance and one actionCallback.
         */
        private static CustomDialogManager INSTANCE = new CustomDialogManager();
    }

    /**
     * 保存弹窗规则
     */
    public static void saveDialogRule(Context context, int rule) {
        SpUtils.putInt(context, SP_STORAGE_NAME, "PREF_CUSTOM_DIALOG_RULE", rule);
    }

    /**
     * 获取弹窗规则
     *
     */
    public static int getDialogRule(Context context) {
        return SpUtils.getInt(context, SP_STORAGE_NAME, "PREF_CUSTOM_DIALOG_RULE", 0);
    }

    public static CustomDialogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setActionCallback(DialogActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * Reads the identifiers at call time, so a call made before a role is known sends whatever
     * LocaleInfo holds at that moment.
     */
    private void fetchDialogConfig(final Activity activity) {
        Context context = activity.getApplicationContext();
        LogHelper.i(TAG, "getDialogConfig");
        String productId = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String localAccount = LocaleInfo.getInstance().getLoginAccount();

        Bundle bundle = new Bundle();
        bundle.putString("gameId", productId);
        bundle.putString("loginAccount", localAccount);

        String roleId = LocaleInfo.getInstance().getRoleId();
        String serverId = LocaleInfo.getInstance().getServerId();
        String roleLevel = LocaleInfo.getInstance().getRoleLevel();
        String roleName = LocaleInfo.getInstance().getRoleName();
        bundle.putString("roleId", roleId);
        bundle.putString("roleLevel", roleLevel);
        bundle.putString("serverId", serverId);
        bundle.putString("roleName", roleName);
        RequestEntity entity = RequestEntity.obtain(bundle);
        String url = ServerUrlProvider.getInstance().getUrl(7, "sdkDialog/getInfo");
        JsonCallback<JSONObject> callback = new JsonCallback<JSONObject>() {

            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "getDialogConfig error :" + error);
            }

            @Override
            public void callbackSuccess(JSONObject reply) {
                LogHelper.w(TAG, "getDialogConfig callbackSuccess result:" + (reply == null ? "null" : reply.toString()));
                // optInt gives 0 when result is absent, so only an explicit 1 leads on to a
                // dialog; any other value, a null reply and an error are just logged.
                if (reply != null) {
                    int result = reply.optInt(ConstantKeys.RESULT_KEY);
                    if (result == 1) {
                        // optString returns an empty string when data is missing, which Gson
                        // parses to null, and showDialogFromConfig then returns without showing
                        // anything.
                        String data = reply.optString(ConstantKeys.DATA);
                        showDialogFromConfig(activity, data);
                    }
                }
            }
        };

        HttpManager.getInstance().sendRequest(context, url, entity, false, callback);
    }

    private void showDialogFromConfig(final Activity context, String data) {
        try {
            // Only JsonSyntaxException is caught here, so a malformed data string is printed and
            // dropped, while other runtime errors reach the caller.
            final CustomConfig customConfig = GsonHolder.getInstance().fromJson(data, CustomConfig.class);
            if (customConfig == null)
                return;

            // Dialog params win: when both dialog and webview params are present, only the dialog
            // is shown.
            if (customConfig.getDialogParams() != null) {
                // Display is deferred by the config's showDelay through TaskExecutor. The Activity
                // is captured and used when the task runs, unless it is finishing or gone by then.
                TaskExecutor.getInstance().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (context.isFinishing() || context.isDestroyed()) {
                            return;
                        }
                        CustomDialog dialog = new CustomDialog(context, customConfig.getDialogParams()).setOpenLinkAction(
                                new CustomDialog.OpenLinkListener() {
                            @Override
                            public void openLink(Activity context, String link, boolean byBrowser) {
                                // Like the webview config branch, nothing opens without an
                                // actionCallback.
                                if (actionCallback == null) {
                                    return;
                                }
                                if (byBrowser) {
                                    actionCallback.openBrowser(context, link, true, true);
                                }  else {
                                    // Passes true in the positions where the webview-config branch
                                    // passes needLogin and appendParams, and no options Bundle;
                                    // the field is read at click time, so a callback set after
                                    // scheduling is still used.
                                    actionCallback.openWebview(context, link, true, true, null);
                                }
                            }
                        });
                        // The tag marks the dialog as PROMPT_USER_DIALOG, and the report is sent
                        // only after show, so a dialog skipped for a finished Activity is never
                        // reported.
                        dialog.setTag(PROMPT_USER_DIALOG).show();
                        reportDialogShown(context);
                    }
                }, customConfig.getShowDelay());

            } else {
                WebviewParams webviewParams = customConfig.getWebviewParams();
                // Without an actionCallback the webview config is dropped with no log.
                if (webviewParams != null && actionCallback != null) {
                    WebviewOptions webviewOptions = new WebviewOptions();
                    // Each flag is on only for the exact string "1"; null, "0" or any other text
                    // leaves it off.
                    webviewOptions.setTransparent("1".equals(webviewParams.getTransparent()));
                    webviewOptions.setBackToFinish("1".equals(webviewParams.getBackToFinish()));
                    webviewOptions.setHideToolbar("1".equals(webviewParams.getHideToolbar()));

                    boolean needLogin = "1".equals(webviewParams.getNeedLogin());
                    boolean appendParams = "1".equals(webviewParams.getAppendParams());

                    Bundle optionsParam = new Bundle();
                    // The options go into the Bundle passed to openWebview as a Parcelable under
                    // "WEBVIEW_OPTIONS".
                    optionsParam.putParcelable("WEBVIEW_OPTIONS", webviewOptions);
                    actionCallback.openWebview(context, webviewParams.getUrl(), needLogin, appendParams, optionsParam);
                }

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


}
