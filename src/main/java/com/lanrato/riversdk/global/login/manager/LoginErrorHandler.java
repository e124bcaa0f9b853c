/*
 * Singleton that shows one TipDialog with a title, a message and a single close button. All three
 * texts are looked up by resource name through ResourceUtils.
 */
package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.view.View;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.view.TipDialog;

/**
 * Tells the user that an account login was refused (server code -900209).
 */
public class LoginErrorHandler {

    private static final LoginErrorHandler INSTANCE = new LoginErrorHandler();

    private LoginErrorHandler() {
    }

    public static LoginErrorHandler getInstance() {
        return INSTANCE;
    }

    public void showDialog(Activity activity) {
        // Showing a dialog over a missing or finishing activity can fail for lack of a valid
        // window, so the call is dropped instead.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final TipDialog dialog = new TipDialog(activity);
        dialog.setTitle(ResourceUtils.getString(activity, "g1_sdk_tip"));
        dialog.setMessage(ResourceUtils.getString(activity, "g1_sdk_login_error_text"));
        // Only the positive button is bound. TipDialog is not cancelable, so this button is the
        // only way to close the dialog.
        dialog.setPositiveButton(ResourceUtils.getString(activity, "g1_sdk_close"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
