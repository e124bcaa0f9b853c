/*
 * Collects the string keys that the SDK uses for stored preferences, request parameters and JSON
 * fields in one class, so each call site names a key through a constant instead of a literal.
 * Every member is a public static final String with no behavior; CustomDialogManager, for one,
 * reads its server reply through RESULT_KEY and DATA.
 */
package com.lanrato.riversdk.core.constant;

/**
 * Description: 用于sp、url、json等所有资讯项key值统一管理、防止命名重复
 */
public class ConstantKeys {

    /**
     * ID_KEY and ID hold the same string, so code using either one reads and writes the same
     * entry; changing the value of one without the other splits them.
     */
    public static final String ID_KEY = "ID";
    public static final String ID = "ID";
    public static final String TIMESTAMP = "TIMESTAMP";
    public static final String SIGN = "sign";
    public static final String TOKEN = "token";
    public static final String PID = "PID";
    public static final String MERCHANT_NAME = "merchantName";
    public static final String EMAIL = "EMAIL";
    public static final String FORWARD_LINK = "FORWARD_LINK";
    public static final String UPLOAD_ID = "uploadId";
    public static final String SID = "SID";
    public static final String VERSION_KEY = "version";
    /**
     * These lower-case keys sit beside upper-case ones elsewhere in the class; Bundle and JSON
     * lookups are case-sensitive, so each value must match the stored or sent field name exactly.
     */
    public static final String MSG = "msg";
    public static final String DATA = "data";
    public static final String CODE_KEY = "code";
    public static final String ACTIVITY_ID ="ACTIVITY_ID";
    public static final String FUNCTION_CONFIG_ID = "FUNCTION_CONFIG_ID";
    public static final String FUNCTION_TYPE = "FUNCTION_TYPE";
    public static final String FUNCTION_NAME = "FUNCTION_NAME";
    public static final String FUNCTION_ICON = "FUNCTION_ICON";
    public static final String FUNCTION_OPEN = "FUNCTION_OPEN";
    /**
     * Lower-case "result" is the field CustomDialogManager reads as the reply status, where 1
     * means success; it is a different key from RESULT further down, whose value is upper case.
     */
    public static final String RESULT_KEY = "result";
    public static final String REQUEST_ID = "requestId";
    public static final String RIVER_SDK = "riverSdk";

    public static final String CONFIG = "config";
    public static final String FUNCTION_LISTS = "function_lists";
    public static final String GAME_ID = "GAME_ID";

    public static final String DOMAIN = "domain";
    public static final String INNER_DOMAIN = "innerDomain";

    /**
     * The one constant whose name is not upper case; reference it as it stands.
     */
    public static final String sdkPopup = "sdkPopup";

    /**
     * The account, name and bind groups below follow one pattern per login platform: FB, TW, LINE,
     * VK, NAVER, HUAWEI and GP each get an _ACCOUNT, a _NAME and an IS_BIND_ key, except that the
     * Huawei bind key is shortened to IS_BIND_HW, so a new platform needs an entry in all three
     * groups.
     */
    public static final String FB_ACCOUNT = "FB_ACCOUNT";
    public static final String TW_ACCOUNT = "TW_ACCOUNT";
    public static final String LINE_ACCOUNT = "LINE_ACCOUNT";
    public static final String VK_ACCOUNT = "VK_ACCOUNT";
    public static final String NAVER_ACCOUNT = "NAVER_ACCOUNT";
    public static final String HUAWEI_ACCOUNT = "HUAWEI_ACCOUNT";
    public static final String GP_ACCOUNT = "GP_ACCOUNT";

    public static final String FB_NAME = "FB_NAME";
    public static final String TW_NAME = "TW_NAME";
    public static final String LINE_NAME = "LINE_NAME";
    public static final String VK_NAME = "VK_NAME";
    public static final String NAVER_NAME = "NAVER_NAME";
    public static final String HUAWEI_NAME = "HUAWEI_NAME";
    public static final String GP_NAME = "GP_NAME";

    public static final String IS_BIND_FB = "IS_BIND_FB";
    public static final String IS_BIND_TW = "IS_BIND_TW";
    public static final String IS_BIND_LINE = "IS_BIND_LINE";
    public static final String IS_BIND_VK = "IS_BIND_VK";
    public static final String IS_BIND_NAVER = "IS_BIND_NAVER";
    public static final String IS_BIND_HW = "IS_BIND_HW";
    public static final String IS_BIND_GP = "IS_BIND_GP";

    /**
     * The four token keys differ only in their last letter; their values are exact lower-case
     * strings that must match what is stored or sent.
     */
    public static final String TOKEN_D = "token_d";
    public static final String TOKEN_Z = "token_z";
    public static final String TOKEN_U = "token_u";
    public static final String TOKEN_V = "token_v";

    public static final String ANDROID_STATE = "ANDROID_STATE";
    public static final String SDK_STATE = "sdk_state";
    public static final String UID = "UID";
    public static final String DEVICE = "device";
    public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
    public static final String UPDATE = "UPDATE";
    public static final String SDK_ICON = "sdk_icon";
    public static final String IS_ALLOWED = "isAllowed";
    /**
     * VERSION_TAG holds "VERSION" while VERSION_KEY holds "version"; being case-sensitive, they
     * address different entries.
     */
    public static final String VERSION_TAG = "VERSION";
    public static final String SDK_LOG = "SDK_LOG";

    public static final String ORIGIN_USER_TYPE = "ORIGIN_USER_TYPE";
    public static final String USER_TYPE = "USER_TYPE";
    public static final String IS_BINDING = "IS_BINDING";
    public static final String DISPLAY_NAME = "DISPLAY_NAME";
    public static final String BINDING_USER = "BINDING_USER";
    public static final String LOGIN_UNIQUEID = "LOGIN_UNIQUEID";
    public static final String LOGIN_ACCOUNT = "LOGIN_ACCOUNT";
    public static final String REGISTER_TIME = "REGISTER_TIME";
    public static final String AREA = "AREA";
    public static final String ERROR_CODE = "ERROR_CODE";

    public static final String WEB_VIEW_TOKEN = "WEB_VIEW_TOKEN";
    public static final String TA_LIST = "taList";
    public static final String APP_SCORE = "appScore";
    public static final String EXT_RESERVED = "extReserved";

    public static final String LOGIN_TOKEN = "LOGIN_TOKEN";
    public static final String SHOW_RED_TIME = "SHOW_RED_TIME";
    public static final String NEED_COMPLETE = "NEED_COMPLETE";
    public static final String IS_UPGRADE = "IS_UPGRADE";
    public static final String UPGRADE_NAME = "UPGRADE_NAME";
    public static final String ANDROID_TERMS_STATE = "ANDROID_TERMS_STATE";
    public static final String TCA = "tca";
    public static final String SHOW_RED_POINT = "SHOW_RED_POINT";
    public static final String HAS_RED_POINT = "HAS_RED_POINT";
    public static final String FIRST_PLAY = "FIRST_PLAY";
    public static final String ROLE_LEVEL_LIMIT = "ROLE_LEVEL_LIMIT";
    public static final String ISLOGOUT = "ISLOGOUT";
    public static final String GAME_TOKEN = "GAME_TOKEN";
    public static final String IS_CONTINUE = "isContinue";

    public static final String ZA_STATE = "ZA_STATE";
    public static final String SDK_ORDER_ID = "sdkOrderId";

    /**
     * ERROR_CODE_KEY is the lower-case "error_code" and ERROR_CODE_V2 a third name; none of the
     * three error-code keys aliases another.
     */
    public static final String ERROR_CODE_KEY = "error_code";
    public static final String ERROR_CODE_V2 = "ERROR_CODE_V2";

    /**
     * RULE_STYLE_KEY and RULE_STYLE_PARAM are distinct strings, one upper case with an underscore
     * and one camel case, so pick the one whose format the target expects.
     */
    public static final String RULE_STYLE_KEY = "RULE_STYLE";
    // 风格类型参数
    public static final String RULE_STYLE_PARAM = "ruleStyle";

    public static final String MONEY = "money";
    public static final String ORDER_ID = "orderId";
    public static final String PRODUCT_ID = "productId";
    public static final String CP_ORDER_ID = "cpOrderId";
    public static final String CO_ORDER_ID = "coOrderId";
    public static final String URL = "url";
    public static final String PARTS = "parts";
    public static final String PART = "part";

    /*
     * 账号封禁相关
     */
    public static final String ACCOUNT_BAN = "ACCOUNT_BAN";
    public static final String ISLAST = "ISLAST";
    public static final String BAN_START_DATE = "BAN_START_DATE";
    public static final String REMARK = "REMARK";
    public static final String NEED_POPUP = "NEED_POPUP";
    public static final String POPUP_BTN_TEXT = "POPUP_BTN_TEXT";
    public static final String POPUP_BTN_URL = "POPUP_BTN_URL";
    /**
     * RESULT is upper case and so distinct from RESULT_KEY ("result"), the key the dialog config
     * reply is read with.
     */
    public static final String RESULT = "RESULT";
    public static final String BAN_REASON = "BAN_REASON";

    /**
     * Its value equals its name, as with most upper-case keys here, so a key can be found by
     * searching for either.
     */
    public static final String CUSTOM_DIALOG = "CUSTOM_DIALOG";


}
