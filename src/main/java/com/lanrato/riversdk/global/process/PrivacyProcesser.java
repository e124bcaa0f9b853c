/*
 * A chain step that holds an event until the user answers a privacy dialog. It skips the dialog
 * when the configured type is 0 or consent is already stored. The type from PrivacyManager selects
 * either the provider-built dialog or a web dialog. Declining may open a confirm-refusal dialog,
 * whose cancel button leads back to the provider dialog. Agreement is stored before the event
 * closes as PASSED; a confirmed refusal stores false and closes it with 1.
 */
package com.lanrato.riversdk.global.process;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.ApiCallback;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.process.ChainProcesser;
import com.lanrato.riversdk.core.process.ProcessEvent;
import com.lanrato.riversdk.global.login.view.GlobalWebPrivacyDialog;
import com.lanrato.riversdk.global.login.view.RefusePrivacyDialog;
import com.lanrato.riversdk.global.manager.privacy.PrivacyManager;
import com.lanrato.riversdk.global.privacy.PrivacyDialogFactory;
import com.lanrato.riversdk.global.resource.PrivayDialogProvider;

import java.util.HashMap;
import java.util.Map;

public class PrivacyProcesser extends ChainProcesser {

    /**
     * These are dialog type values returned by getPrivacyDialogType. Any value other than 0 and 3
     * falls back to the provider dialog.
     */
    private static final int DIALOG_NONE = 0;
    private static final int DIALOG_PRIVACY = 1;
    private static final int DIALOG_WEB = 3;

    private static final String TAG = "GamePrivacyProcesser";

    public PrivacyProcesser(Activity activity, ChainProcesser nextProcesser) {
        super(activity, nextProcesser);
    }

    @Override
    protected int process(ProcessEvent event) {
        // The type is checked before consent, so type 0 passes through even when no consent is
        // stored.
        int dialogType = PrivacyManager.getInstance().getPrivacyDialogType(activity);
        if (dialogType == DIALOG_NONE) {
            return super.process(event);
        }
        if (PrivacyManager.getInstance().isPrivacyAgreed(activity)) {
            return super.process(event);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("privacyDialogType", dialogType);
        // The show event is tracked, with the chosen type, only when a dialog is actually about to
        // appear.
        RiverDataMonitor.getInstance().trackLoginStatus("show_privacy_dialog", params);

        if (dialogType == DIALOG_PRIVACY) {
            showPrivacyDialog(activity);
        } else if (dialogType == DIALOG_WEB) {
            showWebPrivacyDialog(activity);
        } else {
            showPrivacyDialog(activity);
        }

        // Returning 2 leaves the event open; a dialog callback later closes it through finish.
        return 2;
    }

    /**
     * This is the second-step dialog after a decline. Cancel returns to the provider dialog, and
     * confirm makes the refusal final.
     */
    private void showRefusePrivacyDialog(final Activity activity) {
        LogHelper.d(TAG, "showRefusePrivacyDialog");
        RefusePrivacyDialog refusePrivacyDialog = new RefusePrivacyDialog(activity, new ApiCallback() {
            @Override
            public void onCancel() {
                int dialogType = PrivacyManager.getInstance().getPrivacyDialogType(activity);//再次检查是否有必要展示dialog
                // With type 3, cancelling here shows no further dialog.
                if (dialogType != DIALOG_WEB) {
                    showPrivacyDialog(activity);
                }
            }

            @Override
            public void onConfirm() {
                // The refusal is stored as false before the event closes with code 1.
                PrivacyManager.getInstance().setPrivacyAgreed(activity.getApplicationContext(), false);
                finish(currentEvent, 1);
            }
        });
        refusePrivacyDialog.show();
    }

    protected void showWebPrivacyDialog(final Activity activity) {
        LogHelper.d(TAG, "showWebPrivacyDialog");
        GlobalWebPrivacyDialog webPrivacyDialog = new GlobalWebPrivacyDialog(activity, new ApiCallback() {
            @Override
            public void onConfirm() { //点击同意按钮回调
                PrivacyManager.getInstance().setPrivacyAgreed(activity.getApplicationContext(), true);//设置同意隐私协议
                finish(currentEvent, PASSED);
            }

            @Override
            public void onCancel() { //点击不同意按钮回调
                showRefusePrivacyDialog(activity);//弹出不同意协议弹框
            }
        });
        webPrivacyDialog.show();
    }

    protected void showPrivacyDialog(final Activity activity) {
        LogHelper.d(TAG, "showPrivacyDialog");
        final PrivayDialogProvider privayDialogProvider = PrivacyDialogFactory.getDialogProvider();
        privayDialogProvider.createDialog(activity, new ApiCallback() {
            @Override
            public void onConfirm() { //点击同意按钮回调
                PrivacyManager.getInstance().setPrivacyAgreed(activity.getApplicationContext(), true);//设置同意隐私协议
                finish(currentEvent, PASSED);
            }

            @Override
            public void onCancel() { //点击不同意按钮回调
                // Only provider dialogs started from the global channel get the confirm-refusal
                // step. Others close the event with 1 immediately, without storing a refusal.
                if (privayDialogProvider.isStartedFromGlobalChannel()) {
                    showRefusePrivacyDialog(activity);//弹出不同意协议弹框
                } else {
                    finish(currentEvent, 1);
                }
            }
        }).show();
    }
}
