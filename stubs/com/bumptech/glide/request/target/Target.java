// Stand-in for Glide's Target (see com/bumptech/glide/Glide.java): receives the loaded resource,
// or the error drawable when the load fails.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

public interface Target<R> {

    /**
     * Glide's Target also passes a Transition here.
     */
    void onResourceReady(R resource);

    void onLoadFailed(Drawable errorDrawable);
}
