/*
 * Shows the non-cancelable two-button prompts of the resupply flow. Each public entry only picks a
 * message key and a confirm-button key. The shared show routine resolves those keys through
 * ResourceUtils on the UI thread and reports the player's choice to the DialogListener. A press
 * calls onConfirm or onCancel. A dialog that cannot be shown ends in onError instead.
 */
package com.lanrato.riversdk.core.resupply.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.resupply.callback.DialogListener;

/**
 * The confirm/cancel dialogs of the resupply flow. Each answers through its DialogListener, or
 * with onError when the dialog cannot be shown.
 */
public class ResupplyDialogs {

    public static void showResupplyDialog(Activity activity, DialogListener listener) {
        show(activity, "r1_resupply_message", "r1_resupply_confirm", listener);
    }

    public static void showEnterServerDialog(Activity activity, DialogListener listener) {
        show(activity, "r1_resupply_enter_server_message", "r1_resupply_confirm", listener);
    }

    public static void showRemindDialog(Activity activity, DialogListener listener) {
        show(activity, "r1_resupply_remind_message", "r1_resupply_contact_service", listener);
    }

    private static void show(final Activity activity, final String message, final String confirm,
                             final DialogListener listener) {
        // A null or finishing activity fails at once on the caller's thread, before anything is
        // posted. The listener must not be null, since it is called here without a check.
        if (activity == null || activity.isFinishing()) {
            listener.onError(new IllegalStateException("no activity to show the dialog"));
            return;
        }
        // The activity may finish between the check above and this runnable running, so the
        // builder below is still guarded.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed string lookup or show becomes onError instead of an exception on the UI
                // thread.
                try {
                    // Not cancelable, so back or an outside touch cannot close the prompt without
                    // one of the two button callbacks firing.
                    new AlertDialog.Builder(activity)
                            .setMessage(ResourceUtils.getString(activity, message))
                            .setCancelable(false)
                            .setPositiveButton(ResourceUtils.getString(activity, confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    listener.onConfirm();
                                }
                            })
                            .setNegativeButton(ResourceUtils.getString(activity, "r1_resupply_cancel"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    listener.onCancel();
                                }
                            })
                            .show();
                } catch (Exception e) {
                    listener.onError(e);
                }
            }
        });
    }
}
