/*
 * Resupply result callback: success with typed data, failure with a message, or cancel.
 */
package com.lanrato.riversdk.core.resupply.callback;

public interface ResupplyCallback<T> {

    void onResupplySuccess(T responseData);

    void onResupplyFailure(String failmsg);

    void onResupplyCancel();

}
