/*
 * A TCA action for the in-app review prompt. parse stores the "appScore" object from the server
 * data together with the role data. init hands that config to GameReviewManager and installs a
 * listener that opens review links in the SDK web view. getParams builds request parameters from
 * the review config plus role fields, and execute shows the review dialog for a trigger. The
 * action is valid only on the two listed platforms and is marked non-repeatable.
 */
package com.lanrato.riversdk.global.tca.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.review.GameReviewManager;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.core.tcaengine.action.ActionBase;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.webview.params.GlobalWebParamsWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class AppScoreAction extends ActionBase {

    private static final String TAG = "AppScoreAction";

    /**
     * Holds the last accepted appScore object, with "triggerMode" added. It stays null until a
     * parse sees a non-empty one.
     */
    private JSONObject scoreInfo;
    /**
     * Holds the role from the most recent parse whose extraData was a RoleData. It is kept across
     * later parses that bring none.
     */
    private RoleData roleData;

    public AppScoreAction(String actionName) {
        super(actionName);
    }

    @Override
    public boolean isValid() {
        PlatformInfo.Platform platform = SdkContext.getInstance().getPlatform();
        // Both conditions must hold: a parsed config exists, and the platform is GOOGLEPLAY or
        // ONESTORE.
        return scoreInfo != null && (platform == PlatformInfo.Platform.GOOGLEPLAY||platform == PlatformInfo.Platform.ONESTORE);
    }

    @Override
    public Bundle getParams() {
        // The review manager's parameters may be null, in which case a fresh Bundle is used. Role
        // fields are then put into whichever bundle is returned.
        Bundle params = GameReviewManager.getInstance().getSDKReviewConfigParams();
        if (params == null) {
            params = new Bundle();
        }
        if (roleData != null) {
            String roleName = roleData.getRoleName();
            String roleId = roleData.getRoleId();
            String roleLevel = roleData.getRoleLevel();
            String serverId = roleData.getServerId();
            String castleLevel = roleData.getCastleLevel();
            String vipLevel = roleData.getVipLevel();
            String diamondsOwn = roleData.getDiamonds();

            params.putString("roleId", roleId);
            params.putString("roleLevel", roleLevel);
            params.putString("serverId", serverId);
            params.putString("roleName", roleName);
            params.putString("castleLevel", castleLevel);
            params.putString("vipLevel", vipLevel);
            params.putString("diamonds", diamondsOwn);
        }
        return params;
    }

    @Override
    public void init(Context applicationContext) {
        // Without a parsed config, neither the review config nor the dialog listener is set.
        if (scoreInfo != null) {
            GameReviewManager.getInstance().setSDKReviewConfig(applicationContext, scoreInfo);

            GameReviewManager.getInstance().setReviewDialogListener(new GameReviewManager.ReviewDialogListener() {
                @Override
                public void openBrowserWithSession(Activity activity, String url) {
                    // Review URLs pass through GlobalWebParamsWrapper.buildUrlParams before the
                    // web view opens them.
                    WebViewUtil.openWebView(activity, GlobalWebParamsWrapper.buildUrlParams(url));
                }
            });
        }
    }

    @Override
    public void parse(int triggerMode, JSONObject triggerData,Object extraData) {
        if (triggerData == null) {
            return;
        }

        // The role is replaced only when extraData is a RoleData; any other type keeps the
        // previous role.
        if (extraData instanceof RoleData) {
            roleData = (RoleData) extraData;
        }

        try {
            JSONObject scoreJsonInfo = parseJSON("appScore", triggerData);
            // A missing, non-object or empty appScore leaves the earlier scoreInfo in place. For
            // example, mode 2 with {"appScore":{"level":5}} stores {"level":5,"triggerMode":2},
            // and a later {"appScore":{}} keeps that value.
            if (scoreJsonInfo != null && scoreJsonInfo.length() > 0) {
                scoreJsonInfo.put("triggerMode", triggerMode);
                scoreInfo = scoreJsonInfo;
            }
        } catch (JSONException e) {
            LogHelper.w(getTag(), "parseJSON error:" + e.getLocalizedMessage());
        }
        LogHelper.i(getTag(), "mode = " + triggerMode + " scoreInfo:" + StringUtils.toJsonString(scoreInfo));
    }

    @Override
    public void execute(Context activity, Trigger trigger) {
        // canExecute from the base class gates the dialog. The context must be an Activity,
        // because it is cast below.
        if (!canExecute(activity)) {
            return;
        }

        GameReviewManager.getInstance().tcaShowReviewDialog(
                (Activity) activity,
                trigger.getEventName(),
                trigger.getEventValue());
    }

    @Override
    protected JSONObject parseJSON(String actionName, JSONObject jsonObject) {
        if (jsonObject == null || StringUtils.isEmpty(actionName)) {
            return null;
        }
        try {
            return jsonObject.optJSONObject(actionName);
        } catch (Exception e) {
            LogHelper.e(getTag(), "parseJSON e:" + e.getMessage());
        }
        return null;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public int getOnSendMode() {
        return 2;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
