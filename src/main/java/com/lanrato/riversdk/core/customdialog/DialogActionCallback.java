/*
 * Callback the dialog code calls to open a link, either outside the app or in an in-app web view;
 * the two methods differ only in the options bundle.
 */
package com.lanrato.riversdk.core.customdialog;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opens the links of the server's custom dialogs. needLogin asks for the login session on the
 * page, appendParams for the SDK's common parameters on the url; options may carry a
 * "WEBVIEW_OPTIONS" WebviewOptions.
 */
public interface DialogActionCallback {

    void openBrowser(Activity activity, String url, boolean needLogin, boolean appendParams);

    void openWebview(Activity activity, String url, boolean needLogin, boolean appendParams, Bundle options);
}
