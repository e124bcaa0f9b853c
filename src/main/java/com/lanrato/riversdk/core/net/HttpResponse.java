/*
 * Holds an HTTP status code, reason phrase and body text as HttpManager read them, fixed at
 * construction.
 */
package com.lanrato.riversdk.core.net;

/**
 * The status line and body of an HTTP reply.
 */
public class HttpResponse {

    private final int code;

    private final String message;

    private final String body;

    public HttpResponse(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    /**
     * True for a 2xx status.
     */
    public boolean isSuccess() {
        // Only 200 to 299 count, so a 204 succeeds while a 302 or 404 does not.
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }
}
