/*
 * Supplies one shared provider that builds a consent AlertDialog from string resources, adding the
 * stored privacy URL on its own line when one is saved. The agree button calls the ApiCallback's
 * onConfirm and the disagree button calls its onCancel. The dialog is not cancelable, so only a
 * button press ends it. The provider reports itself as the global channel, which the interface
 * ties to asking for a confirmation before a refusal counts.
 */
package com.lanrato.riversdk.global.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ApiCallback;
import com.lanrato.riversdk.global.resource.PrivayDialogProvider;

/**
 * Gives the privacy dialog provider of the global channel: a dialog with the consent text (and the
 * privacy page's link when the server sent one) and agree/disagree buttons.
 */
public class PrivacyDialogFactory {

    /**
     * Holds no state, so one instance serves every caller; each createDialog call builds a new
     * dialog and leaves showing it to the caller.
     */
    private static final PrivayDialogProvider GLOBAL_PROVIDER = new PrivayDialogProvider() {
        @Override
        public Dialog createDialog(Activity activity, final ApiCallback callback) {
            String message = ResourceUtils.getString(activity, "g1_privacy_content");
            String url = PrivacyDataManager.getInstance().getPrivacyUrl(activity);
            // getPrivacyUrl never returns null, so the empty check alone decides; e.g. content
            // "Agree?" with stored url "u" gives the message "Agree?\nu".
            if (!url.isEmpty()) {
                message = message + "\n" + url;
            }
            return new AlertDialog.Builder(activity)
                    .setTitle(ResourceUtils.getString(activity, "g1_privacy_title"))
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(ResourceUtils.getString(activity, "g1_privacy_agree"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onConfirm();
                        }
                    })
                    .setNegativeButton(ResourceUtils.getString(activity, "g1_privacy_disagree"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onCancel();
                        }
                    })
                    .create();
        }

        @Override
        public boolean isStartedFromGlobalChannel() {
            return true;
        }
    };

    private PrivacyDialogFactory() {
    }

    public static PrivayDialogProvider getDialogProvider() {
        return GLOBAL_PROVIDER;
    }
}
