// Stand-in for the Chartboost SDK (see com.chartboost.sdk.Chartboost).
package com.chartboost.sdk.events;

public class ClickError {
    public enum Code { URI_INVALID }

    private final Code code;

    public ClickError(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
