/*
 * Read-only holder of a page url and five flags. The flags stay strings, so testing one means
 * comparing it with "1"; writing "1".equals(flag) treats null and any other value as false.
 */
package com.lanrato.riversdk.core.customdialog.model;

/**
 * A web page to show instead of a native dialog. The flags are "1" for true.
 */
public class WebviewParams {

    private String url;
    private String transparent;
    private String backToFinish;
    private String hideToolbar;
    private String needLogin;
    private String appendParams;

    public String getUrl() {
        return url;
    }

    public String getTransparent() {
        return transparent;
    }

    public String getBackToFinish() {
        return backToFinish;
    }

    public String getHideToolbar() {
        return hideToolbar;
    }

    public String getNeedLogin() {
        return needLogin;
    }

    public String getAppendParams() {
        return appendParams;
    }
}
