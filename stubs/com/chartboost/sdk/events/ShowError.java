// Stand-in for the Chartboost SDK (see com.chartboost.sdk.Chartboost).
package com.chartboost.sdk.events;

public class ShowError {
    /**
     * One code only; the real SDK has more.
     */
    public enum Code { NO_CACHED_AD }

    private final Code code;

    public ShowError(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
