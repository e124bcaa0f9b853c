/*
 * Sends one encoded batch of pending records and reports the outcome through the callback.
 */
package com.lanrato.riversdk.core.datastore;

import android.content.Context;

import com.lanrato.riversdk.core.callback.LoginCallback;

public interface DatumReporter {

    public void report(Context context, String data, final LoginCallback<String> callback);
}
