// Stand-in for Glide's RequestBuilder (see Glide.java): fetches the image off the main thread,
// decodes it and hands the drawable, or the error drawable when the load fails, to the target on
// the main thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.InputStream;
import java.net.URL;

public class RequestBuilder<T> {

    private final Context context;
    private final String url;
    private RequestOptions options = new RequestOptions();

    RequestBuilder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public RequestBuilder<T> apply(RequestOptions requestOptions) {
        this.options = requestOptions;
        return this;
    }

    public void into(final ImageView imageView) {
        if (options.getPlaceholder() != null) {
            imageView.setImageDrawable(options.getPlaceholder());
        }
        if (options.isCenterCrop()) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        into(new Target<T>() {
            @Override
            public void onResourceReady(T resource) {
                imageView.setImageDrawable((Drawable) resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (errorDrawable != null) {
                    imageView.setImageDrawable(errorDrawable);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void into(final Target<T> target) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Each load starts its own thread and decodes the full-size image with no cache, no resize
        // to the view and no cancel, so a reused view can get an older image after a newer one;
        // Glide pools threads, caches, fits images and clears the earlier request for a view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            target.onResourceReady((T) new BitmapDrawable(context.getResources(), result));
                        } else {
                            target.onLoadFailed(options.getErrorDrawable(context));
                        }
                    }
                });
            }
        }, "glide-load").start();
    }
}
