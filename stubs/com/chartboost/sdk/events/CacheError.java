// Stand-in for the Chartboost SDK (see com.chartboost.sdk.Chartboost).
package com.chartboost.sdk.events;

public class CacheError {
    /**
     * Two codes only; the real SDK has more.
     */
    public enum Code { SESSION_NOT_STARTED, NO_AD_FOUND }

    private final Code code;

    public CacheError(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
