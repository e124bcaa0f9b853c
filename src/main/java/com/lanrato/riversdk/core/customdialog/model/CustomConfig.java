/*
 * Read-only holder whose getters return exactly what was set; either params object may be null
 * when absent.
 */
package com.lanrato.riversdk.core.customdialog.model;

/**
 * The server's custom dialog config ("data" of sdkDialog/getInfo): a native dialog or a web page,
 * shown showDelay milliseconds after it arrives.
 */
public class CustomConfig {

    private DialogParams dialogParams;
    private WebviewParams webviewParams;
    /**
     * A primitive, so an absent value reads as 0, which means no delay.
     */
    private long showDelay;

    public DialogParams getDialogParams() {
        return dialogParams;
    }

    public WebviewParams getWebviewParams() {
        return webviewParams;
    }

    public long getShowDelay() {
        return showDelay;
    }
}
