/*
 * A purchase screen that inflates the g1_sdk_activity_googlepay layout into itself and starts the
 * loading animation during construction. It then starts the purchase flow from onCreate, after the
 * base class's onCreate has run.
 */
package com.lanrato.riversdk.global.purchase.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.view.PurchaseView;

public class GlobalPurchaseView extends PurchaseView {

    public static final String TAG = "GlobalPurchaseView";

    public GlobalPurchaseView(Activity activity, Bundle param) {
        super(activity, param);
        // initView runs only after the base constructor has finished, so the inflated layout
        // attaches to a fully built base view.
        initView(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        purchase(activity);
    }

    private void initView(Activity activity) {
        FrameLayout.inflate(activity, ResourceUtils.getLayoutId(activity, "g1_sdk_activity_googlepay"), this);

        //设置loading动画
        ImageView ivLoading = findViewById(ResourceUtils.getResourceId(activity, "iv_pay_loading"));
        // The animation is started on the iv_pay_loading image found in the layout just inflated,
        // so that id must exist in it.
        showAnim(ivLoading);
    }


}
