/*
 * Covers the activity with a dialog whose window is full-size, transparent and undimmed, holding
 * one blank View that consumes every touch. Each press, not only the first, passes the dialog
 * itself to the callback, so the callback can dismiss it. Cancel is disabled, so the layer stays
 * until code closes it.
 */
package com.lanrato.riversdk.global.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * An invisible full-screen layer over the game that reports the first touch on it.
 */
public class TransparentViewDialog extends Dialog {

    /**
     * May be null; every touch checks it before calling.
     */
    private final TouchCallback touchCallback;

    public TransparentViewDialog(Activity activity, TouchCallback callback) {
        super(activity);
        this.touchCallback = callback;
        // The framework requires window features to be requested before setContentView, so this
        // call must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layer = new View(activity);
        layer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && touchCallback != null) {
                    touchCallback.onTouch(TransparentViewDialog.this);
                }
                // Returning true consumes the whole gesture, including non-DOWN events, so no
                // touch reaches the game underneath while the layer is up.
                return true;
            }
        });
        setContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            // Without the transparent background and zero dim, the default dialog frame would show
            // and the game would be darkened.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setDimAmount(0f);
        }
    }

    public interface TouchCallback {
        void onTouch(Dialog dialog);
    }
}
