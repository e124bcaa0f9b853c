/*
 * Resupply callback that adds a hook for sending the user to customer service.
 */
package com.lanrato.riversdk.core.resupply.callback;

public interface ContactServiceAction<T> extends ResupplyCallback<T> {

    void onContactService();

}
