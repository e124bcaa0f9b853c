/*
 * Holds the global edition's constants on top of the core constants: a log tag, class names kept
 * as strings, the signing secret, the JS namespace and the external-storage data directory.
 */
package com.lanrato.riversdk.global.constants;

import android.os.Environment;

import com.lanrato.riversdk.core.constant.CoreConstants;

public class GlobalConstants extends CoreConstants {

    public static final String LOG_TAG = "RiverSDK_GLOBAL";

    /* classNameDefine Start */
    public static final String LOGIN_VIEW_CLASS = "com.lanrato.riversdk.global.login.view.GlobalLoginContentView";
    /**
     * Class names are plain strings, so renaming or moving any of these classes must be copied
     * here by hand, because the compiler will not flag a mismatch.
     */
    public static final String PURCHASE_VIEW_CLASS = "com.lanrato.riversdk.global.purchase.view.GlobalPurchaseView";

    public static final String JS_METHOD_CLASS = "com.lanrato.riversdk.global.webview.model.GlobalJSMethod";
    public static final String WV_PRESENTER_CLASS = "com.lanrato.riversdk.global.webview.presenter.WVActivityPresenter";
    public static final String WEB_VIEW_CLASS = "com.lanrato.riversdk.global.webview.view.GlobalWebContentView";

    /* ServerConstants Start */

    /* Security Start */
    public static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    /* Security End */
    /* ServerConstants End */

    // JS方法命名空间
    public static final String JS_CONTROLLER_NAME = "sdkCtrl";

    /**
     * Evaluated once when the class is initialized, so DATA_DIR_PATH stays fixed to the storage
     * root returned at that moment.
     */
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    // 存储路径下的数据目录
    public static final String DATA_DIR_PATH = EXTERNAL_STORAGE_PATH + "/Android/data/global37";

}
