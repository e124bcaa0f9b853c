/*
 * Wraps a third-party auth listener so that each cancel, error or failure is reported to
 * RiverDataMonitor before it is passed on unchanged. Success is passed on with no tracking. The
 * UserType given at construction tags every report, and a null inner listener means the event is
 * only tracked.
 */
package com.lanrato.riversdk.core.logincallback;

import android.os.Bundle;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.auth.listener.AuthListener;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import java.util.Map;

public class LoginAuthCallback implements AuthListener<Bundle> {
    private UserType userType;
    private AuthListener authListener;

    public LoginAuthCallback(UserType userType, AuthListener authListener) {
        this.userType = userType;
        this.authListener = authListener;
    }

    @Override
    public void onSuccess(Bundle result) {
        if (authListener != null) {
            authListener.onSuccess(result);
        }
    }

    @Override
    public void onCancel() {
        // Cancel brings no message of its own, so the text is read from the string resource named
        // r1_user_cancel.
        String errorMsg = ResourceUtils.getString(RiverSDKApplicationProxy.getContext(), "r1_user_cancel");
        // Each failing path records the failure twice, once by user type alone and once under the
        // stage label third_auth. The monitor code is fixed per path (-1 here, 10001 in onError,
        // -2 in onFailure), whatever errorCode arrives.
        RiverDataMonitor.getInstance().trackLoginFailed(userType, -1, errorMsg);
        RiverDataMonitor.getInstance().trackLoginFailed(userType, "third_auth", -1, errorMsg);
        if (authListener != null) {
            authListener.onCancel();
        }
    }

    @Override
    public void onError(int errorCode, String msg, Map<String, String> params) {
        RiverDataMonitor.getInstance().trackLoginFailed(userType, 10001, msg);
        RiverDataMonitor.getInstance().trackLoginFailed(userType, "third_auth", 10001, msg);
        if (authListener != null) {
            authListener.onError(errorCode, msg, params);
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        RiverDataMonitor.getInstance().trackLoginFailed(userType, -2, msg);
        RiverDataMonitor.getInstance().trackLoginFailed(userType, "third_auth", -2, msg);
        if (authListener != null) {
            authListener.onFailure(errorCode, msg);
        }
    }
}
