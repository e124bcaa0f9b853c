/*
 * Generic listener that a sign-in flow calls with its outcome: a typed result, a cancel, or an
 * error code with a message and, for onError only, extra string parameters.
 */
package com.lanrato.riversdk.core.auth.listener;

import java.util.Map;

/**
 * Result of a third-party sign-in.
 */
public interface AuthListener<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(int errorCode, String msg, Map<String, String> params);

    void onFailure(int errorCode, String msg);
}
