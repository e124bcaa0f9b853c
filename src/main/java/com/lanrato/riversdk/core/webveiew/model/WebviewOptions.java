/*
 * Parcelable holder of three flags, passed as the WEBVIEW_OPTIONS extra. Each flag travels as one
 * byte, 1 for true and 0 for false.
 */
package com.lanrato.riversdk.core.webveiew.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How WebViewActivity shows a page: on a transparent background, and with the back key closing the
 * page instead of going back in its history. hideToolbar is kept for pages shown without a bar;
 * WebViewActivity has none.
 */
public class WebviewOptions implements Parcelable {

    private boolean transparent;
    private boolean backToFinish;
    private boolean hideToolbar;

    public WebviewOptions() {
    }

    /**
     * Reads the bytes in the order writeToParcel writes them: transparent, backToFinish,
     * hideToolbar. Any non-zero byte counts as true. A new field has to be added to both methods
     * at the same position.
     */
    protected WebviewOptions(Parcel in) {
        transparent = in.readByte() != 0;
        backToFinish = in.readByte() != 0;
        hideToolbar = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild the options on the receiving side of the intent.
     */
    public static final Creator<WebviewOptions> CREATOR = new Creator<WebviewOptions>() {
        @Override
        public WebviewOptions createFromParcel(Parcel in) {
            return new WebviewOptions(in);
        }

        @Override
        public WebviewOptions[] newArray(int size) {
            return new WebviewOptions[size];
        }
    };

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public boolean isBackToFinish() {
        return backToFinish;
    }

    public void setBackToFinish(boolean backToFinish) {
        this.backToFinish = backToFinish;
    }

    public boolean isHideToolbar() {
        return hideToolbar;
    }

    public void setHideToolbar(boolean hideToolbar) {
        this.hideToolbar = hideToolbar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, or the flags land in the wrong fields.
        dest.writeByte((byte) (transparent ? 1 : 0));
        dest.writeByte((byte) (backToFinish ? 1 : 0));
        dest.writeByte((byte) (hideToolbar ? 1 : 0));
    }
}
