/*
 * Abstract class with one hook per dialog answer, for the caller to subclass.
 */
package com.lanrato.riversdk.core.callback;

/**
 * Confirm/cancel answer of a dialog.
 */
public abstract class ApiCallback {

    public abstract void onConfirm();

    public abstract void onCancel();
}
