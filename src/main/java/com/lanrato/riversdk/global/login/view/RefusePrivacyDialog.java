/*
 * Message-only AlertDialog asking the user to confirm a refusal of the privacy terms. Its texts
 * come from ResourceUtils by name, and its buttons call the ApiCallback.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ApiCallback;

/**
 * Asks the user to confirm refusing the privacy terms: onConfirm when the refusal stands, onCancel
 * when the user goes back.
 */
public class RefusePrivacyDialog extends AlertDialog {

    public RefusePrivacyDialog(Activity activity, final ApiCallback callback) {
        super(activity);
        setMessage(ResourceUtils.getString(activity, "g1_privacy_refuse_content"));
        // Not cancelable, so the callback always gets one of its two answers. AlertDialog
        // dismisses itself after either button's listener.
        setCancelable(false);
        // The positive button is the refusal, so onConfirm here means the user keeps refusing.
        setButton(BUTTON_POSITIVE, ResourceUtils.getString(activity, "g1_privacy_refuse"), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onConfirm();
            }
        });
        setButton(BUTTON_NEGATIVE, ResourceUtils.getString(activity, "g1_privacy_back"), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancel();
            }
        });
    }
}
