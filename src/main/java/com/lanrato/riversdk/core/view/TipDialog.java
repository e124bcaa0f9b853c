/*
 * Builds the whole layout in code in the constructor: a vertical column holding a centred title, a
 * padded message and a row of two equal-width buttons. The setters only fill these views
 * afterwards. A button stays GONE until setPositiveButton or setNegativeButton binds text and a
 * listener to it. The dialog is not cancelable, so neither back nor a touch outside closes it, and
 * a bound button has to dismiss it.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a message and up to two buttons; a button shows once it is set.
 */
public class TipDialog extends BaseDialog {

    private final TextView titleView;
    private final TextView messageView;
    private final TextView positiveButton;
    private final TextView negativeButton;

    public TipDialog(Activity activity) {
        super(activity);
        // 16 dp converted to pixels, e.g. 32 px at density 2.0. It is used for the outer padding
        // and above and below the message.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        root.addView(titleView);

        messageView = new TextView(activity);
        messageView.setPadding(0, padding, 0, padding);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Negative is added first, so it sits on the left and positive on the right.
        negativeButton = newButton(activity, buttons);
        positiveButton = newButton(activity, buttons);
        root.addView(buttons);

        setContentView(root);
        setCancelable(false);
    }

    private static TextView newButton(Activity activity, LinearLayout parent) {
        TextView button = new TextView(activity);
        button.setGravity(Gravity.CENTER);
        button.setVisibility(View.GONE);
        // Width 0 with weight 1 shares the row equally between visible buttons. A GONE button
        // takes no space, so a single bound button fills the whole row.
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        bind(positiveButton, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        bind(negativeButton, text, listener);
    }

    private static void bind(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
