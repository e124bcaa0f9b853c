/*
 * Wraps a JSON network callback for a login or register request, reporting errors to
 * RiverDataMonitor before passing them on. Results pass straight through. setRegister must be
 * called before a response arrives to switch error tracking from login to register.
 */
package com.lanrato.riversdk.core.logincallback;

import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import org.json.JSONObject;

public class LoginNetCallback implements JsonCallback<JSONObject> {
    private UserType userType;
    private JsonCallback<JSONObject> netCallback;
    /**
     * False until setRegister is called, and nothing here resets it.
     */
    private boolean register;

    public LoginNetCallback(UserType userType, JsonCallback<JSONObject> netCallback) {
        this.userType = userType;
        this.netCallback = netCallback;
    }

    @Override
    public void callbackSuccess(JSONObject result) {
        if (netCallback != null) {
            netCallback.callbackSuccess(result);
        }
    }

    @Override
    public void callbackError(String error) {
        // Failures are reported as register or login failures depending on the request kind
        if (register) {
            // A register failure carries no UserType or stage label. A login failure is logged
            // twice with code 10001, the second time tagged request_login_api.
            RiverDataMonitor.getInstance().trackRegisterFailed(10001, error);
        } else {
            RiverDataMonitor.getInstance().trackLoginFailed(userType, 10001, error);
            RiverDataMonitor.getInstance().trackLoginFailed(userType, "request_login_api", 10001, error);
        }
        if (netCallback != null) {
            netCallback.callbackError(error);
        }
    }

    public void setRegister() {
        this.register = true;
    }
}
