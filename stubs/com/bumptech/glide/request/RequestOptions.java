// Stand-in for Glide's RequestOptions (see com/bumptech/glide/Glide.java): error and placeholder
// drawables and the centre-crop flag.
package com.bumptech.glide.request;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class RequestOptions {

    private int errorId;
    private Drawable errorDrawable;
    private Drawable placeholder;
    private boolean centerCrop;

    public RequestOptions error(int resourceId) {
        this.errorId = resourceId;
        this.errorDrawable = null;
        return this;
    }

    public RequestOptions error(Drawable drawable) {
        this.errorDrawable = drawable;
        this.errorId = 0;
        return this;
    }

    public RequestOptions placeholder(Drawable drawable) {
        this.placeholder = drawable;
        return this;
    }

    /**
     * Only sets a flag, while Glide's centerCrop adds a center-crop transformation to the options.
     */
    public RequestOptions centerCrop() {
        this.centerCrop = true;
        return this;
    }

    public Drawable getErrorDrawable(Context context) {
        if (errorDrawable == null && errorId != 0) {
            return context.getResources().getDrawable(errorId, context.getTheme());
        }
        return errorDrawable;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }
}
