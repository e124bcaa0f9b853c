/*
 * A TCA action for server-driven popups. parse keeps the "sdkPopup" object, stamped with the
 * trigger mode, along with the role data. init passes that object to PopupManager together with
 * the current activity. execute asks PopupManager to show a popup for the trigger's action id and
 * event. getParams merges the stored role fields into PopupManager's base parameters.
 */
package com.lanrato.riversdk.global.tca.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.core.tcaengine.action.ActionBase;
import com.lanrato.riversdk.global.popup.PopupManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupAction extends ActionBase {

    private static final String TAG = "PopupAction";

    /**
     * Holds the last non-empty sdkPopup object, with "triggerMode" added. It is null until one
     * arrives.
     */
    private JSONObject popInfo;
    /**
     * Kept from the last parse whose extraData was a RoleData.
     */
    private RoleData roleData;

    public PopupAction(String actionName) {
        super(actionName);
    }

    @Override
    public boolean isValid() {
        return popInfo != null;
    }

    @Override
    public Bundle getParams() {
        // Role keys are put directly into the bundle that getBaseParams returns.
        Bundle params = PopupManager.getInstance().getBaseParams();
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
        // Runs even when popInfo is null. The activity comes from RiverSDKApplicationProxy, not
        // from the passed context.
        PopupManager.getInstance().setPopupInfo(RiverSDKApplicationProxy.getCurrentActivity(), popInfo);
    }

    @Override
    public void parse(int triggerMode, JSONObject triggerData,Object extraData) {
        if (triggerData == null) {
            return;
        }

        if (extraData instanceof RoleData) {
            roleData = (RoleData) extraData;
        }

        try {
            JSONObject popJsonInfo = parseJSON("sdkPopup", triggerData);
            // A missing, non-object or empty sdkPopup keeps the earlier popInfo. For example, mode
            // 1 with {"sdkPopup":{"id":3}} stores {"id":3,"triggerMode":1}.
            if (popJsonInfo != null && popJsonInfo.length() > 0) {
                popJsonInfo.put("triggerMode", triggerMode);
                popInfo = popJsonInfo;
            }
        } catch (JSONException e) {
            LogHelper.w(getTag(), "parseJSON error:" + e.getLocalizedMessage());
        }
        LogHelper.i(getTag(), "mode = " + triggerMode + " popInfo :" + StringUtils.toJsonString(popInfo));

    }

    @Override
    public void execute(Context activity,Trigger trigger) {
        // canExecute gates the popup. The context must be an Activity, because it is cast below.
        if (!canExecute(activity)) {
            return;
        }

        PopupManager.getInstance().showPopup(
                (Activity) activity,
                String.valueOf(trigger.getTcaActionId()),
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
    public int getOnSendMode() {
        return 2;
    }

    @Override
    public String getTag() {
        return TAG;
    }

}
