// Stand-in for Glide's CustomViewTarget (see com/bumptech/glide/Glide.java): a Target bound to a
// view.
package com.bumptech.glide.request.target;

import android.view.View;

/**
 * Unlike Glide's CustomViewTarget, this one takes no size from the view and keeps no request on
 * it.
 */
public abstract class CustomViewTarget<T extends View, Z> implements Target<Z> {

    protected final T view;

    public CustomViewTarget(T view) {
        this.view = view;
    }
}
