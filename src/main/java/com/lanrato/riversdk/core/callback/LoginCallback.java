/*
 * Generic result listener in which every outcome carries an int code; only onSuccess carries typed
 * data, while the other two carry a message.
 */
package com.lanrato.riversdk.core.callback;

/**
 * Result of an SDK step: onSuccess, onError (refused or failed with a message) or onFailure.
 */
public interface LoginCallback<T> {

    void onSuccess(int code, T data);

    void onError(int code, String msg);

    void onFailure(int code, String msg);
}
