// Stand-in for the Glide image loader (com.github.bumptech.glide:glide): the real library is an
// AAR that pulls a dozen androidx AARs which Maven cannot put on this project's class path. Only
// the members the SDK calls: Glide.with(..).load(url).apply(options).into(view or target).
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
