/*
 * Builds a dialog the user cannot cancel from DialogParams, filling a title, content and up to two
 * buttons, then turns a button press into an action. The constructor calls setupViews, which
 * inflates the layout, finds the views, caps the content height and hands each non-null part of
 * the params to its bind method; each bind method picks a background from an image URL first, then
 * a color string, then a Drawable. The button params are kept in fields, so onClick can pass them
 * to handleButtonAction, which dismisses the dialog and then opens a link through an
 * OpenLinkListener set by setOpenLinkAction or through WebViewUtil, or ends the process.
 */
package com.lanrato.riversdk.core.customdialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.customdialog.model.BtnParams;
import com.lanrato.riversdk.core.customdialog.model.ContentParams;
import com.lanrato.riversdk.core.customdialog.model.DialogParams;
import com.lanrato.riversdk.core.customdialog.model.TitleParams;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;

public class CustomDialog extends BaseDialog implements View.OnClickListener {
    public static final String TAG = "CustomDialog";

    /**
     * Kept for Glide loads, resource lookups and the actions run on a click, which need an
     * Activity rather than a plain Context.
     */
    private Activity activity;

    private TextView titleView;
    private TextView contentView;
    private TextView confirmButton;
    private TextView cancelButton;

    private RelativeLayout contentContainer;

    private ImageView titleBgView;
    private ImageView contentBgView;
    private OpenLinkListener openLinkListener;
    /**
     * Set in setupViews and read in onClick; left null when DialogParams or its button params are
     * null, in which case a click only dismisses.
     */
    private BtnParams confirmParams;
    private BtnParams cancelParams;

    private View rootView;

    public CustomDialog(Activity context,DialogParams dialogParams) {
        super(context);
        // Assigned before setupViews because the bind methods it calls use this field for Glide
        // and resource lookups.
        activity = context;
        setBackgroundAlpha(0.4f);
        setupViews(context,dialogParams);
    }

    @Override
    public void onClick(View v) {
        // The click is recorded before the action runs, so it is tracked even when the action ends
        // the process.
        RiverDataMonitor.getInstance().trackViewClick(this,v);
        // Any other view using this listener falls through both checks and does nothing.
        if (v.equals(confirmButton)) {
            handleButtonAction(activity,confirmParams);
        } else if (v.equals(cancelButton)) {
            handleButtonAction(activity,cancelParams);
        }
    }

    /**
     * Returns this so it can be chained after the constructor, as CustomDialogManager does; when
     * never set, links fall back to WebViewUtil.
     */
    public CustomDialog setOpenLinkAction(OpenLinkListener action) {
        openLinkListener = action;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    private void setupViews(Activity context,DialogParams dialogParams) {
        rootView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,"r1_sdk_custom_dialog_layout"),null);
        setContentView(rootView);
        // With cancel disabled, the back key and outside taps leave the dialog open; only the
        // buttons close it, through handleButtonAction.
        setCancelable(false);
        titleView =  rootView.findViewById(ResourceUtils.getResourceId(context,"tv_title"));
        contentView = rootView.findViewById(ResourceUtils.getResourceId(context,"tv_content"));
        confirmButton =  rootView.findViewById(ResourceUtils.getResourceId(context,"btn_confirm"));
        cancelButton =  rootView.findViewById(ResourceUtils.getResourceId(context,"btn_cancel"));
        contentContainer =  rootView.findViewById(ResourceUtils.getResourceId(context,"rl_content_container"));

        titleBgView = rootView.findViewById(ResourceUtils.getResourceId(context,"iv_title_bg"));
        contentBgView = rootView.findViewById(ResourceUtils.getResourceId(context,"iv_content_bg"));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Scrolling movement lets text longer than the height cap scroll inside the view, and
        // turning off scrollbar fading keeps the bar visible so the user can see there is more.
        contentView.setMovementMethod(new ScrollingMovementMethod());
        contentView.setScrollbarFadingEnabled(false);
        // The cap is half the device height in portrait and half the device width otherwise; with
        // a 1920-pixel height in portrait, the content stops growing at 960 pixels.
        boolean portrait = DisPlayUtil.isScreenPortrait(context);
        int maxContentHeight = (portrait ? DisPlayUtil.getDeviceHeight(context) :
                DisPlayUtil.getDeviceWidth(context)) / 2;
        contentView.setMaxHeight(maxContentHeight);

        //动态设置内容居中 or 靠左
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on its first call so the check runs once, after the text has been laid
                // out and getLineCount is meaningful; returning true lets that draw go ahead.
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                // A single line is centered, while two or more lines keep the gravity the layout
                // gives them.
                if (contentView.getLineCount() < 2) {
                    contentView.setGravity(Gravity.CENTER);
                }
                return true;
            }
        });

        if (dialogParams != null){
            // Color.parseColor throws on a malformed string and this catch spans all four bind
            // calls, so one bad color skips every bind after it while earlier ones stay applied.
            try {
                TitleParams titleParams = dialogParams.getTitleParams();
                ContentParams contentParams= dialogParams.getContentParams();
                // Stored before any binding so clicks still find them even if a later bind throws.
                confirmParams = dialogParams.getConfirmBtnParams();
                cancelParams = dialogParams.getCancelBtnParams();

                if(titleParams!=null)
                    bindTitle(titleParams);

                if(contentParams!=null)
                    bindContent(contentParams);

                if(confirmParams !=null)
                    bindConfirmButton(confirmParams );

                if(cancelParams!=null)
                    bindCancelButton(cancelParams);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sets the text and an optional text color, then the background: a URL is loaded through Glide
     * into a ButtonBackgroundTarget built for this button, falling back to the confirm color
     * resource if the load fails; otherwise a color string is used, otherwise a Drawable, and with
     * none of these the layout's background stays.
     */
    private void bindConfirmButton(BtnParams confirmParams ) {
        confirmButton.setText(confirmParams .getText());
        if (!TextUtils.isEmpty(confirmParams .getTextColor())) {
            int textColor = Color.parseColor(confirmParams .getTextColor());
            confirmButton.setTextColor(textColor);
        }
        if (!TextUtils.isEmpty(confirmParams .getBgUrl())) {
            int defaultColor = ResourceUtils.getColorId(activity,"r1_custom_dialog_confirm_color");
            Glide.with(activity).load(confirmParams .getBgUrl()
            ).apply(new RequestOptions().error(defaultColor))
                    .into(new ButtonBackgroundTarget(confirmButton));
        } else if (!TextUtils.isEmpty(confirmParams .getBgColor())) {
            int color = Color.parseColor(confirmParams.getBgColor());
            confirmButton.setBackgroundColor(color);
        } else if (confirmParams .getBgDrawable() != null) {
            Drawable drawable = confirmParams .getBgDrawable();
            confirmButton.setBackground(drawable);
        }

    }

    private void bindTitle(TitleParams titleParams) {
        titleView.setText(titleParams.getText());
        if (!TextUtils.isEmpty(titleParams.getTextColor())) {
            int textColor = Color.parseColor(titleParams.getTextColor());
            titleView.setTextColor(textColor);
        }
        if (!TextUtils.isEmpty(titleParams.getBgUrl())) {
            // The root and the title are cleared to transparent so that the image loaded into
            // titleBgView shows through them.
            rootView.setBackgroundColor(Color.TRANSPARENT);
            titleView.setBackgroundColor(Color.TRANSPARENT);
            int defaultColor = ResourceUtils.getColorId(activity,"r1_custom_dialog_color");
            Glide.with(activity).load(titleParams.getBgUrl()
            ).apply(new RequestOptions().error(defaultColor)).into(titleBgView);
        } else if (!TextUtils.isEmpty(titleParams.getBgColor())) {
            int color = Color.parseColor(titleParams.getBgColor());
            titleView.setBackgroundColor(color);
        } else if (titleParams.getBgDrawable() != null) {
            Drawable drawable = titleParams.getBgDrawable();
            titleView.setBackground(drawable);
        }

    }

    private void bindContent(ContentParams contentParams) {
        contentView.setText(contentParams.getText());
        if (!TextUtils.isEmpty(contentParams.getTextColor())) {
            int textColor = Color.parseColor(contentParams.getTextColor());
            contentView.setTextColor(textColor);
        }
        if (!TextUtils.isEmpty(contentParams.getBgUrl())) {
            // Posted because at bind time the container has not been laid out and its width and
            // height are still zero; the runnable copies the size later, then loads the image.
            contentBgView.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentBgView.getLayoutParams();
                    layoutParams.width = contentContainer.getWidth();
                    layoutParams.height = contentContainer.getHeight();
                    contentBgView.setLayoutParams(layoutParams);
                    // centerCrop fills the copied size without distortion, and a failed load shows
                    // plain white, the same as the fallback used when no background is given.
                    RequestOptions defaultRequestOptions = new RequestOptions()
                            .error(new ColorDrawable(Color.WHITE))
                            .centerCrop();
                    Glide.with(activity).load(contentParams.getBgUrl()).apply(
                            defaultRequestOptions).into(contentBgView);
                }
            });

        } else if (!TextUtils.isEmpty(contentParams.getBgColor())) {
            int color = Color.parseColor(contentParams.getBgColor());
            contentContainer.setBackgroundColor(color);
        } else if (contentParams.getBgDrawable() != null) {
            Drawable drawable = contentParams.getBgDrawable();
            contentContainer.setBackground(drawable);
        } else {
            // With no URL, color or Drawable, the container is forced to white instead of keeping
            // the layout's background.
            contentContainer.setBackgroundColor(Color.WHITE);
        }
    }

    private void bindCancelButton(BtnParams cancelParams) {
        // The cancel button is made visible only here, so without cancel params it keeps whatever
        // visibility the layout gives it.
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(cancelParams .getText());
        if (!TextUtils.isEmpty(cancelParams .getTextColor())) {
            int textColor = Color.parseColor(cancelParams .getTextColor());
            cancelButton.setTextColor(textColor);
        }
        if (!TextUtils.isEmpty(cancelParams .getBgUrl())) {
            // On a failed load the cancel button falls back to the general dialog color resource,
            // not the confirm one.
            int defaultColor = ResourceUtils.getColorId(activity,"r1_custom_dialog_color");
            Glide.with(activity).load(cancelParams .getBgUrl()
            ).apply(new RequestOptions().error(defaultColor)
            ).into(new ButtonBackgroundTarget(cancelButton));
        } else if (!TextUtils.isEmpty(cancelParams .getBgColor())) {
            int color = Color.parseColor(cancelParams .getBgColor());
            cancelButton.setBackgroundColor(color);
        } else if (cancelParams .getBgDrawable() != null) {
            Drawable drawable = cancelParams .getBgDrawable();
            cancelButton.setBackground(drawable);
        }

    }

    /**
     * The dialog is dismissed before the action is read. Null params, a null action, "close" or
     * an unknown action just closes it.
     */
    private void handleButtonAction(final Activity context, BtnParams btnParams) {
        String action = btnParams == null ? null : btnParams.getAction();
        String link = btnParams == null ? null : btnParams.getLink();
        dismiss();

        if (action == null) {
            return;
        }

            // openWebview and openBrowser differ only in the byBrowser flag given to the listener
            // and in the WebViewUtil method used when no listener is set; the link is passed on as
            // given, even when it is null.
            switch (action) {
                case "openWebview":
                    if (openLinkListener != null) {
                        openLinkListener.openLink(context, link, false);
                    } else {
                        WebViewUtil.openWebView(context, link);
                    }
                    break;
                case "openBrowser":
                    if (openLinkListener != null) {
                        openLinkListener.openLink(context, link, true);
                    } else {
                        WebViewUtil.openInBrowser(context, link);
                    }
                    break;
                case "exit":
                    // The exit runs on a TaskExecutor thread so the click returns at once; after a
                    // one-second sleep, System.exit(0) sits in finally so the process ends even if
                    // the sleep is interrupted.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                System.exit(0);
                            }
                        }
                    });
                    break;
                case "close":
                    break;
                default:
                    break;
            }
    }

    /**
     * Receives the Activity, the button's link, and true to open it in a browser or false for an
     * in-app webview; the implementation decides how to open it.
     */
    public interface OpenLinkListener {
        void openLink(Activity context, String link, boolean byBrowser);
    }

}
