/*
 * Base class for the SDK's dialogs. The constructor drops the title bar, setBackgroundAlpha dims
 * the activity behind once the dialog has a window, and setTag returns the dialog so calls can be
 * chained.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

/**
 * The SDK's dialogs: no title bar, the activity behind dimmed, and a tag naming the dialog.
 */
public class BaseDialog extends Dialog {

    private String tag;

    public BaseDialog(Activity activity) {
        super(activity);
        // The title feature has to be requested before any content view is set, which is why it
        // happens here in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * How dark the activity behind the dialog gets, from 0 (not at all) to 1 (black).
     */
    public void setBackgroundAlpha(float alpha) {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(alpha);
        }
    }

    public BaseDialog setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
