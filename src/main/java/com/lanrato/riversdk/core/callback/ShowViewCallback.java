/*
 * Abstract pair of hooks the caller subclasses to react to an SDK screen appearing and going away.
 */
package com.lanrato.riversdk.core.callback;

/**
 * Told when an SDK screen opens and closes.
 */
public abstract class ShowViewCallback {

    public abstract void onViewShow();

    public abstract void onViewDismiss();
}
