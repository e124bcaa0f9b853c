/*
 * AlertDialog whose body is a WebView showing the privacy url from PrivacyDataManager. The title
 * and button texts come from ResourceUtils by name, and the two buttons map straight onto the
 * ApiCallback.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.ApiCallback;
import com.lanrato.riversdk.global.privacy.PrivacyDataManager;

/**
 * The privacy terms as the server's web page ("privacyUrl" of the privacy config) with
 * agree (onConfirm) and disagree (onCancel) buttons.
 */
public class GlobalWebPrivacyDialog extends AlertDialog {

    public GlobalWebPrivacyDialog(Activity activity, final ApiCallback callback) {
        super(activity);
        setTitle(ResourceUtils.getString(activity, "g1_privacy_title"));
        WebView webView = new WebView(activity);
        // The page starts loading while the dialog is being built, before it is shown.
        webView.loadUrl(PrivacyDataManager.getInstance().getPrivacyUrl(activity));
        setView(webView);
        // Not cancelable, so back cannot close the dialog and the user must answer with a button.
        // AlertDialog dismisses itself after either button's listener has run.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, ResourceUtils.getString(activity, "g1_privacy_agree"), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onConfirm();
            }
        });
        setButton(BUTTON_NEGATIVE, ResourceUtils.getString(activity, "g1_privacy_disagree"), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancel();
            }
        });
    }
}
