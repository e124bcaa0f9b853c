/*
 * Base for full-screen dialogs. The constructor sets up a title-less, non-cancelable window with a
 * transparent background, screen-wide width and full height, then inflates the subclass's layout
 * and passes it to initView. Because getLayoutId and initView run inside the super constructor,
 * subclass fields are not yet initialized when they are called.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util.DisplayUtil;

public abstract class BaseFullDialog extends Dialog {
    public Context context;

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // With setCancelable(false) the default back handling does not close the dialog, so
        // dismiss is called explicitly.
        super.onBackPressed();
        super.dismiss();
    }

    public abstract void initView(View view);

    public abstract int getLayoutId();


    public BaseFullDialog(Context context) {
        super(context);
        this.context = context;
        DialogContextHelper.init(context);
        // Has to run before setContentView below, which is why the window is configured ahead of
        // inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setGravity(Gravity.LEFT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DisplayUtil.getScreenWidth(this.context);
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        @SuppressLint("InflateParams") View view = View.inflate(context, getLayoutId(), null);
        setContentView(view);

        initView(view);
    }
}
