/*
 * Action whose whole config is an upload url. The url is parsed from the mode-1 reply under the
 * action's own name. With a non-empty url the action is valid. Each execute then posts the game
 * id, the user id and the matched rule's id and event fields to that url, and only logs the reply.
 * isRepeatable is not overridden, so every matching event posts.
 */
package com.lanrato.riversdk.core.tcaengine.action.log;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.model.LocaleInfo;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.net.HttpManager;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.core.tcaengine.action.ActionBase;

import org.json.JSONObject;

/**
 * "uploadLog": the init reply may name a url ("uploadLog": {"url": ...}); each event meeting a rule
 * that names this action is then posted there as a log record.
 */
public class UploadLogAction extends ActionBase {

    private static final String TAG = "UploadLogAction";

    /**
     * Null until a parse finds the action's object. An object without "url" sets it to "", which
     * keeps the action invalid.
     */
    private String uploadUrl;

    public UploadLogAction(String actionName) {
        super(actionName);
    }

    @Override
    public boolean isValid() {
        return !StringUtils.isEmpty(uploadUrl);
    }

    @Override
    public void init(Context applicationContext) {
        LogHelper.i(getTag(), "log upload to " + uploadUrl);
    }

    @Override
    public void parse(int triggerMode, JSONObject triggerData, Object extraData) {
        // Registered as "uploadLog", it reads {"uploadLog":{"url":...}} from the reply's data.
        JSONObject info = parseJSON(getActionName(), triggerData);
        // A reply without the object keeps the url from the last parse.
        if (info != null) {
            uploadUrl = info.optString("url");
        }
    }

    @Override
    public void execute(Context activity, Trigger trigger) {
        // Returns early for a dead or non-activity context or an empty url. A repeatable action is
        // not limited to one run here.
        if (!canExecute(activity)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("game_id", SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID"));
        bundle.putString("uid", LocaleInfo.getInstance().getUserId());
        // The trigger is the matched rule, so these are the rule's pattern values. A field the
        // rule leaves open is sent as "".
        bundle.putString("tcaActionId", trigger.getTcaActionId());
        bundle.putString("eventType", trigger.getEventType());
        bundle.putString("eventName", trigger.getEventName());
        bundle.putString("eventValue", trigger.getEventValue());
        // The request uses the application context, not the activity passed in.
        HttpManager.getInstance().request(activity.getApplicationContext(), uploadUrl,
                RequestEntity.obtain(bundle), new JsonCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject result) {
                        LogHelper.i(getTag(), "uploaded: " + StringUtils.toJsonString(result));
                    }

                    @Override
                    public void callbackError(String msg) {
                        LogHelper.w(getTag(), "upload failed: " + msg);
                    }
                });
    }

    @Override
    public int getOnSendMode() {
        // Mode 1, so the url comes from the SDK-init reply.
        return 1;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
