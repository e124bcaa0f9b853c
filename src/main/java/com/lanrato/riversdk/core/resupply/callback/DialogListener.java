/*
 * Abstract ApiCallback that also makes subclasses handle an error passed as an Exception.
 */
package com.lanrato.riversdk.core.resupply.callback;

import com.lanrato.riversdk.core.callback.ApiCallback;

public abstract class DialogListener extends ApiCallback {

    public abstract void onError(Exception error);

}
