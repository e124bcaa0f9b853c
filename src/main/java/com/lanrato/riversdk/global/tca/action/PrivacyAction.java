/*
 * A TCA action that forwards privacy-related server configuration to PrivacyDataManager during
 * init. It has no execute behaviour and, unlike the other global actions, reports send mode 1.
 */
package com.lanrato.riversdk.global.tca.action;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.core.tcaengine.action.ActionBase;
import com.lanrato.riversdk.global.privacy.PrivacyDataManager;

import org.json.JSONObject;

public class PrivacyAction extends ActionBase {

    private static final String TAG = "PrivacyAction";

    /**
     * Replaced on every parse with non-null triggerData. A null value makes the action invalid and
     * skips init.
     */
    private JSONObject serverInfo;

    public PrivacyAction(String actionName) {
        super(actionName);
    }

    @Override
    public boolean isValid() {
        return serverInfo != null;
    }

    @Override
    public void init(Context applicationContext) {
        if (serverInfo!=null) {
            PrivacyDataManager.getInstance().updateServerConfig(applicationContext, serverInfo);
        }
    }

    @Override
    public void parse(int triggerMode, JSONObject triggerData, Object extraData) {
        if (triggerData == null) {
            return;
        }
        // The lookup goes through the base parseJSON with an empty action name, not the name given
        // at construction.
        serverInfo = parseJSON("",triggerData);
        LogHelper.i(getTag(), "serverInfo :" + StringUtils.toJsonString(serverInfo));
    }

    @Override
    public void execute(Context activity, Trigger trigger) {
        //not use
    }

    @Override
    public int getOnSendMode() {
        return 1;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
