/*
 * Full-screen dialog built from the dialog_banner layout that exposes that layout's banner
 * container view through a public field, so callers can add banner content to it.
 */
package app.banner;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lansaren.polymerizationsdk.R;

import app.dialog.BaseFullDialog;

public class BannerDialog extends BaseFullDialog {

    /**
     * Null until initView has run with the inflated root view.
     */
    public LinearLayout bannerContainer;

    public BannerDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_banner;
    }

    @Override
    public void initView(View root) {
        bannerContainer = root.findViewById(R.id.ll_banner_container);
    }
}
