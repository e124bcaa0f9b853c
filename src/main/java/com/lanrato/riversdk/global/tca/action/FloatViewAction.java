/*
 * A TCA action for the floating helper view. parse takes the "riverSdk" object and the role data
 * from a trigger. getParams combines GameHelperRequest's role parameters with the stored role
 * fields. init shows the floating view on an activity once both the config and the role data are
 * present. execute is empty, so all visible work happens in init.
 */
package com.lanrato.riversdk.global.tca.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.core.tcaengine.action.ActionBase;
import com.lanrato.riversdk.global.floatview.FloatViewManager;
import com.lanrato.riversdk.global.floatview.request.GameHelperRequest;

import org.json.JSONObject;

public class FloatViewAction extends ActionBase {

    private static final String TAG = "FloatViewAction";

    /**
     * Overwritten on every parse with non-null triggerData. A response without the object
     * therefore replaces earlier config with whatever the base parseJSON returns.
     */
    private JSONObject floatViewInfo;
    /**
     * Kept from the last parse whose extraData was a RoleData.
     */
    private RoleData roleData;

    public FloatViewAction(String actionName) {
        super(actionName);
    }

    @Override
    public boolean isValid() {
        return floatViewInfo != null;
    }

    @Override
    public Bundle getParams() {
        // When roleData is present, its fields overwrite any same-named keys that buildRoleParams
        // already put in the bundle.
        Bundle params = GameHelperRequest.buildRoleParams();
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
        // Both the config and the role are required; if either is missing, nothing is shown.
        if (floatViewInfo == null || roleData == null) {
            return;
        }

        Activity activity;
        // The passed context is used when it is an Activity. Otherwise the current activity from
        // RiverSDKApplicationProxy is used.
        if (applicationContext instanceof Activity) {
            activity = (Activity) applicationContext;
        } else {
            activity = RiverSDKApplicationProxy.getCurrentActivity();
        }
        // An activity that CommonUtils.isValidActivity rejects stops the flow here, before
        // FloatViewManager is touched.
        if (!CommonUtils.isValidActivity(activity)) {
            return;
        }
        // The manager is initialised with the application context first, then the view is shown on
        // the activity.
        FloatViewManager.getInstance().init(activity.getApplicationContext());
        FloatViewManager.getInstance().show(activity, roleData ,floatViewInfo);
    }

    @Override
    public void parse(int triggerMode, JSONObject triggerData,Object extraData) {
        if (triggerData == null) {
            return;
        }

        if (extraData instanceof RoleData) {
            roleData = (RoleData) extraData;
        }

        floatViewInfo = parseJSON("riverSdk", triggerData);
        LogHelper.i(getTag(), "functionInfo :" + StringUtils.toJsonString(floatViewInfo));
    }

    @Override
    public void execute(Context activity,Trigger trigger) {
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
