/*
 * Glide target bound to a TextView that sets the loaded drawable as the view's background rather
 * than its content.
 */
package com.lanrato.riversdk.core.customdialog;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomViewTarget;

/**
 * Puts a loaded image, or the error drawable when loading fails, behind a dialog button.
 */
public class ButtonBackgroundTarget extends CustomViewTarget<TextView, Drawable> {

    public ButtonBackgroundTarget(TextView button) {
        super(button);
    }

    @Override
    public void onResourceReady(Drawable resource) {
        view.setBackground(resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // With no error drawable, the button keeps its current background.
        if (errorDrawable != null) {
            view.setBackground(errorDrawable);
        }
    }
}
