/*
 * Builds and sends HTTP requests for the floating game-helper menu through HttpManager, with form
 * fields carried in a Bundle wrapped by RequestEntity. Most calls go to the "river_sdk/execute"
 * path, where the "action" field picks the operation and a "params" field holds a JSON string with
 * the device info, the user id and call-specific ids. reportClick instead sends short-keyed fields
 * to the "ps.gif" path. Responses arrive asynchronously in a JsonCallback, and a request succeeds
 * only when the response's "result" field is 1. getSdkParam and getShareReward pass outcomes on to
 * a LoginCallback, while reportClick and clearRedPoint only log them.
 */
package com.lanrato.riversdk.global.floatview.request;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.model.LocaleInfo;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.net.HttpManager;
import com.lanrato.riversdk.core.net.server.url.ServerUrlProvider;

import org.json.JSONObject;

public class GameHelperRequest {
    public static final String TAG = "a";

    /**
     * These values go in the "action" field. Within this class only get_sdk_param, clear_red_point
     * and fb_share are used; the other constants are not referenced here.
     */
    public static final String ACTION_GET_SDK_PARAM            = "get_sdk_param";
    public static final String ACTION_CLEAR_RED_POINT          = "clear_red_point";
    public static final String ACTION_FB_SHARE                 = "fb_share";

    public static final String ACTION_SHOW_WINDOW              = "show_window";
    public static final String ACTION_OPEN_WINDOW              = "open_window";
    public static final String ACTION_HIDE_WINDOW              = "hide_window";

    public static final String ACTION_SUPPORT                  = "support";

    public static final String ACTION_SERIAL_EXCHANGE          = "serial_exchange";
    public static final String ACTION_USER_CENTER              = "user_center";
    public static final String ACTION_USER_POLICY              = "user_policy";
    public static final String ACTION_BIND_AWARD               = "bind_award";

    public static final String ACTION_CUSTOM                   = "custom";

    @Deprecated
    public static void getSdkParam(Context context, final LoginCallback<JSONObject> callback) {
        // PRODUCTID from the game config is sent as game_id, and the role fields are read from
        // LocaleInfo at call time.
        String gid = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String roleId = LocaleInfo.getInstance().getRoleId();
        String serverId = LocaleInfo.getInstance().getServerId();
        String roleLevel = LocaleInfo.getInstance().getRoleLevel();
        String roleName = LocaleInfo.getInstance().getRoleName();
        Bundle bundle = new Bundle();
        bundle.putString("game_id", gid);

        JSONObject paramJson = new JSONObject();
        // A failure while filling the JSON is only printed. The request is still sent with
        // whatever keys were added before it.
        try {
            paramJson.put("device", SdkContext.getInstance().getDeviceInfo());
            paramJson.put("user", LocaleInfo.getInstance().getUserId());
            paramJson.put("role_id", LocaleInfo.getInstance().getRoleId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The role id is sent twice: as role_id inside the params JSON and as the top-level roleId
        // field, next to the other role values.
        bundle.putString("params", paramJson.toString());
        bundle.putString("action", ACTION_GET_SDK_PARAM);
        bundle.putString("roleId", roleId);
        bundle.putString("roleLevel", roleLevel);
        bundle.putString("serverId", serverId);
        bundle.putString("roleName", roleName);

        // This is the same endpoint as clearRedPoint and getShareReward; only action and params
        // differ between them.
        String url = ServerUrlProvider.getInstance().getUrl(7, "river_sdk/execute");
        JsonCallback<JSONObject> jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                // Failures reported through callbackError reach the caller as onError with the
                // fixed code 10001.
                LogHelper.e(TAG, "getFunctionList[action = " + ACTION_GET_SDK_PARAM + "] callbackError! " + "msg = " + msg);
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "getFunctionList[url = " + ACTION_GET_SDK_PARAM + "] result = "
                        + StringUtils.toJsonString(result));
                // A null body returns without invoking the callback, so the caller gets neither
                // success nor failure.
                if(result == null) {
                    return;
                }
                // optInt yields 0 for a missing key, so a body without "result" is treated as
                // failure. onFailure then also gets code 0 if "code" is absent.
                int resultCode = result.optInt("result");
                String msg = result.optString("msg");
                int code = result.optInt("code");
                if (resultCode == 1) {
                    LogHelper.i(TAG, "getFunctionList[action = " + ACTION_GET_SDK_PARAM + "] callbackSuccess!");
                    // On success the caller receives the "data" object, which optJSONObject
                    // returns as null when that key is missing or not an object.
                    callback.onSuccess(1, result.optJSONObject("data"));
                } else {
                    LogHelper.i(TAG, "getFunctionList[action = " + ACTION_GET_SDK_PARAM + "] fail! msg = " + msg);
                    callback.onFailure(code, msg);
                }
            }
        };

        RequestEntity entity = RequestEntity.obtain(bundle);
        // The application context is passed to HttpManager, not the context given by the caller.
        HttpManager.getInstance().request(context.getApplicationContext(), url, entity, jsonCallback);
    }

    // Role parameters without game id or action
    public static Bundle buildRoleParams(){
        // Produces the same params JSON and top-level role fields that getSdkParam builds. Nothing
        // is sent here, and each call returns a new Bundle.
        String roleId = LocaleInfo.getInstance().getRoleId();
        String serverId = LocaleInfo.getInstance().getServerId();
        String roleLevel = LocaleInfo.getInstance().getRoleLevel();
        String roleName = LocaleInfo.getInstance().getRoleName();
        Bundle bundle = new Bundle();

        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("device", SdkContext.getInstance().getDeviceInfo());
            paramJson.put("user", LocaleInfo.getInstance().getUserId());
            paramJson.put("role_id", LocaleInfo.getInstance().getRoleId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        bundle.putString("params", paramJson.toString());
        bundle.putString("roleId", roleId);
        bundle.putString("roleLevel", roleLevel);
        bundle.putString("serverId", serverId);
        bundle.putString("roleName", roleName);
        return bundle;
    }

    /**
     * Reports a menu click with no result given back to the caller; both callbacks only log. gid
     * is the product id, la the user id, id is fixed at "1", ext is passed through, e1 is the
     * function type and e2 the function name.
     */
    public static void reportClick(Context context, String ext, String functionName, String functionType) {
        String gid = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");

        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        bundle.putString("la", LocaleInfo.getInstance().getUserId());
        bundle.putString("id", "1");
        bundle.putString("ext", ext);
        bundle.putString("e1", functionType);
        bundle.putString("e2", functionName);

        // This path differs from the execute-style calls, and the fields are sent directly rather
        // than inside a params JSON with an action.
        String url = ServerUrlProvider.getInstance().getUrl(8, "ps.gif");
        JsonCallback<JSONObject> jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "reportClick[url = " + url + "] callbackError! msg = "
                        + msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "reportClick[url = " + url + "] result = "
                        + StringUtils.toJsonString(result));
                if(result == null) {
                    return;
                }
                // As elsewhere, only result == 1 counts as success, and either outcome is only
                // logged.
                int code = result.optInt("result");
                String msg = result.optString("msg");
                result.optInt("code");
                if (code == 1) {
                    LogHelper.i(TAG, "reportClick[url = " + url + "] callbackSuccess!");
                } else {
                    LogHelper.i(TAG, "reportClick[url = " + url + "] fail! msg = " + msg);
                }
            }
        };

        RequestEntity entity = RequestEntity.obtain(bundle);
        HttpManager.getInstance().request(context.getApplicationContext(), url, entity, jsonCallback);
    }

    /**
     * Sends the clear_red_point action with configId in params. The outcome is only logged and no
     * local data changes here, so a red dot shown by GameHelperAdapter stays until its item is
     * rebound with HAS_RED_POINT other than "1".
     */
    public static void clearRedPoint(Activity activity, final String configId) {
        String gid = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");

        Bundle bundle = new Bundle();
        bundle.putString("game_id", gid);

        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("device", SdkContext.getInstance().getDeviceInfo());
            paramJson.put("user", LocaleInfo.getInstance().getUserId());
            paramJson.put("config_id", configId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        bundle.putString("params", paramJson.toString());
        bundle.putString("action", ACTION_CLEAR_RED_POINT);

        String url = ServerUrlProvider.getInstance().getUrl(7, "river_sdk/execute");
        JsonCallback<JSONObject> jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] callbackError! msg = "
                        + msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] result = "
                        + StringUtils.toJsonString(result));
                if(result == null) {
                    return;
                }
                int code = result.optInt("result");
                String msg = result.optString("msg");
                int errCode = result.optInt("code");
                if (code == 1) {
                    LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] callbackSuccess!");
                } else {
                    LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] fail! msg = " + msg + " code = " + errCode);
                }
            }
        };

        RequestEntity entity = RequestEntity.obtain(bundle);
        // Unlike the other requests in this class, the Activity itself is passed to HttpManager.
        HttpManager.getInstance().request(activity, url, entity, jsonCallback);
    }

    /**
     * Sends the fb_share action for the given role and forwards the outcome to the callback the
     * same way getSdkParam does.
     */
    public static void getShareReward(Context context, RoleData roleData,final LoginCallback<JSONObject> callback){
        String gid = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        Bundle bundle = new Bundle();
        bundle.putString("game_id", gid);
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("device", SdkContext.getInstance().getDeviceInfo());
            paramJson.put("user", LocaleInfo.getInstance().getUserId());
            // Role values go only into the params JSON here, under role_name, role_id, role_level
            // and sid. A null roleData sends empty strings for all four rather than leaving the
            // keys out.
            paramJson.put("role_name",roleData==null? "":roleData.getRoleName());
            paramJson.put("role_id",roleData==null? "":roleData.getRoleId());
            paramJson.put("role_level",roleData==null? "":roleData.getRoleLevel());
            paramJson.put("sid",roleData==null? "":roleData.getServerId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        bundle.putString("params", paramJson.toString());
        bundle.putString("action", ACTION_FB_SHARE);

        String url = ServerUrlProvider.getInstance().getUrl(7, "river_sdk/execute");
        JsonCallback<JSONObject> jsonCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "getShareReward callbackError! " +
                        "msg = " + msg);
                // This uses the same fixed 10001 code as the error path of getSdkParam.
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "doRequest[url = " + ACTION_GET_SDK_PARAM + "] result = "
                        + StringUtils.toJsonString(result));
                // A null body again returns without notifying the callback.
                if(result == null){
                    return;
                }
                int resultCode = result.optInt("result");
                String msg = result.optString("msg");
                int code = result.optInt("code");
                if (resultCode == 1) {
                    LogHelper.i(TAG, "getShareReward callbackSuccess!");
                    // Success hands back the "data" object, or null if it is absent. Any other
                    // result value goes to onFailure with the server's "code" and "msg".
                    callback.onSuccess(1, result.optJSONObject("data"));
                } else {
                    LogHelper.i(TAG, "getShareReward fail! msg = " + msg);
                    callback.onFailure(code, msg);
                }
            }
        };

        RequestEntity entity = RequestEntity.obtain(bundle);
        HttpManager.getInstance().request(context.getApplicationContext(), url, entity, jsonCallback);
    }
}
