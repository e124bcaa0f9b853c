// Stand-in for the Chartboost SDK (see com.chartboost.sdk.Chartboost).
package com.chartboost.sdk.events;

public class StartError {
    /**
     * One code only; the real SDK has more.
     */
    public enum Code { INVALID_CREDENTIALS }

    private final Code code;
    private final Exception exception;

    public StartError(Code code, Exception exception) {
        this.code = code;
        this.exception = exception;
    }

    public Code getCode() {
        return code;
    }

    public Exception getException() {
        return exception;
    }
}
