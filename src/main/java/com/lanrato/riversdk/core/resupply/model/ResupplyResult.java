/*
 * Result of one delivery. Code and message are fixed at construction, and an optional JSON payload
 * is attached afterwards with setData.
 */
package com.lanrato.riversdk.core.resupply.model;

import org.json.JSONObject;

/**
 * Outcome of one delivery: code 1 is success, 10001 a transport failure, 20060 a missing input.
 */
public class ResupplyResult {

    private final int code;
    private final String message;
    /**
     * Not final and null until setData is called, unlike code and message.
     */
    private JSONObject data;

    public ResupplyResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Only code 1 counts as success. Every other code, 10001 and 20060 included, reports failure.
     */
    public boolean isSuccess() {
        return code == 1;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResupplyResult{code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}
