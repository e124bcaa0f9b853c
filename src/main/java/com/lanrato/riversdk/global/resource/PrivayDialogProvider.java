/*
 * Callers get a Dialog for the given activity that reports the user's choice to the callback, and
 * read the flag to pick the refusal flow.
 */
package com.lanrato.riversdk.global.resource;

import android.app.Activity;
import android.app.Dialog;

import com.lanrato.riversdk.core.callback.ApiCallback;

/**
 * Makes the privacy consent dialog: onConfirm when the user agrees, onCancel when not.
 */
public interface PrivayDialogProvider {

    Dialog createDialog(Activity activity, ApiCallback callback);

    /**
     * True when the game runs on the SDK's own (global) channel, where a refusal is asked to be
     * confirmed before it counts.
     */
    boolean isStartedFromGlobalChannel();
}
