package com.lanrato.riversdk.global.constants;

import com.lanrato.riversdk.core.constant.CoreApiPaths;

/**
 * Interface fields are implicitly public static final. The *_NAME server labels must match the
 * labels that GlobalHostManager.getDomainFunction switches on. CENTER_SERVICE_PATH,
 * CENTER_PRIVACY_PATH and DIR_LOGIN_PATH are repeated as literals in GlobalHostManager's
 * whitelist, so renaming one here does not change the whitelist. In entries containing "#/",
 * everything after '#' is a URL fragment, which HTTP clients do not send to the server; only the
 * loaded page reads it.
 */
public interface ApiPaths extends CoreApiPaths {
    /* here is API constant Start */

    // 注册
    String REGISTER_PATH = "register/sdk_register";
    /**
     * This is a relative path with no leading slash, like the other entries.
     */
    String WEBVIEW_OP_PULL_PATH = "webview_op/pull";
    // 登录
    String LOGIN_PATH = "login/sdk_login";
    // 隐私政策
    String PRIVACY_PATH = "privicy";
    // facebook 登录
    String FACEBOOK_LOGIN_PATH = "facebook/sdk_login_v2";
    /**
     * This is a different path from CENTER_SERVICE_PATH, and only the latter is whitelisted in
     * GlobalHostManager.
     */
    String SERVICE_PATH = "service";
    // facebook 登出
    String FACEBOOK_LOGOUT_PATH = "facebook/sdk_logout_v2";
    // 越南html
    String VN_HTML_PATH = "vn.html";
    // Google登录
    String GOOGLE_LOGIN_PATH = "google/sdk_login";
    // 注册资料页面地址
    String REGIST_PROFILE_PATH = "platform/passport.html#/registProfile";
    // emulator登录
    String DMM_EMULATOR_LOGIN_PATH = "dmm_emulator_login/emulator_login";
    // 离线上传
    String OFFLINE_UPLOAD_PATH = "offline/upload";
    // 迁移码
    String MIGRATE_CODE_PATH = "migrate_code";
    // TCA
    String CHECK_TCA_PATH = "sdkInit/checkTca";
    // Twitter登录
    String TWITTER_LOGIN_PATH = "twitter/sdk_login";
    // 创角
    String CREATE_CHARACTER_PATH = "create_character";
    // Naver登录
    String NAVER_LOGIN_PATH = "naver/sdk_login";
    // Huawei登录
    String HW_LOGIN_PATH = "hw_login/sdk_login";
    // Line登录
    String LINE_LOGIN_PATH = "line/sdk_login";
    // VK登录
    String VK_LOGIN_PATH = "vk/sdk_login";
    // 自动登录接口
    String AUTO_LOGIN_PATH = "auto_login_v2/sdk_login";
    // Google 绑定
    String GOOGLE_BIND_PATH = "google/sdk_bind";
    // Facebook 绑定
    String FACEBOOK_BIND_PATH = "facebook/sdk_bind";
    // Twitter 绑定
    String TWITTER_BIND_PATH = "twitter/sdk_bind";
    // LINE 绑定
    String LINE_BIND_PATH = "line/sdk_bind";
    // Naver 绑定
    String NAVER_BIND_PATH = "naver/sdk_bind";
    // HW 绑定
    String HW_BIND_PATH = "hw_login/sdk_bind";
    // VK 绑定
    String VK_BIND_PATH = "vk/sdk_bind";

    // Google 解绑
    String GOOGLE_UNBIND_PATH = "google/sdk_unbind";
    // Facebook 解绑
    String FACEBOOK_UNBIND_PATH = "facebook/sdk_unbind";
    // Twitter 解绑
    String TWITTER_UNBIND_PATH = "twitter/sdk_unbind";
    // LINE 解绑
    String LINE_UNBIND_PATH = "line/sdk_unbind";
    // Naver 解绑
    String NAVER_UNBIND_PATH = "naver/sdk_unbind";
    // HW 解绑
    String HW_UNBIND_PATH = "hw_login/sdk_unbind";
    /**
     * The trailing digit is part of the path itself, not a version parameter added later.
     */
    String IS_MOBILE_OPEN_PATH = "isMobileOpen2";
    // gp 提交订单
    String GOOGLE_PLAY_SUBMIT_PATH = "google_play/submit";
    // gp 异步提交订单
    String GOOGLE_PLAY_SUBMIT_ASYNC_PATH = "google_play/submitAsync";
    // gp 回单
    String GOOGLE_PLAY_CALLBACK_PATH = "google_play/callback";
    // gp 异步回单
    String GOOGLE_PLAY_CALLBACK_ASYNC_PATH = "google_play/callbackAsync";

    // One Store 提交订单
    String ONE_STORE_SUBMIT_PATH = "one_store/submit";
    // One Store 回单
    String ONE_STORE_CALLBACK_PATH = "one_store/callback_v5";

    // DMM Recibo 提交订单
    String DMM_RECIBO_SUBMIT_PATH = "dmm_recibo/submit";
    // DMM Recibo 回单
    String DMM_RECIBO_CALLBACK_PATH = "dmm_recibo/callback";

    // HMS 提交订单
    String HMS_SUBMIT_PATH = "hms/submit";
    // 主域名
    String PRIMARY_HOST_NAME = "hostalpha";
    // HMS 回单
    String HMS_CALLBACK_PATH = "hms/callback";
    // 备用域名
    String SECONDARY_HOST_NAME = "hostbeta";

    // 快速登录接口
    String DIR_LOGIN_PATH = "login/dirLogin";
    // 静态域名
    String STATIC_HOST_NAME = "hostgamma";

    // 支持页面
    String SUPPORT_MYLIST_PATH = "platform/support.html#/mylist";
    // Startup_Login_cv
    String STARTUP_LOGIN_CV_PATH = "startup_login_cv";
    // 游戏验证
    String GAME_VERIFY_PATH = "game_verify";
    // 品牌名
    String BRAND_NAME = "examplestudio";
    // vgm服务器地址
    String VGM_NAME = "vgm";
    // service地址路径
    String CENTER_SERVICE_PATH = "center/servicePrivicy/service";
    // gpassport服务器接口地址
    String GPASSPORT_NAME = "gpassport";
    // privacy地址路径
    String CENTER_PRIVACY_PATH = "center/servicePrivicy/privicy";
    // gsupport服务器接口地址
    String GSUPPORT_NAME = "gsupport";
    // 通行证首页地址
    String PASSPORT_HOME_PATH = "platform/passport.html#/home";
    // gabres服务器接口地址
    String GABRES_NAME = "gabres";
    // 忘记密码页面地址
    String FIND_PWD_PATH = "platform/passport.html#/findPwd";
    // gfbapps服务器接口地址
    String GFBAPPS_NAME = "gfbapps";
    // 选择支付方式页面地址
    String STORE_SELECT_PATH = "platform/store.html#/select";
    // gstore服务器接口地址
    String GSTORE_NAME = "gstore";
    // 支付页面地址
    String STORE_PAY_PATH = "platform/store.html#/pay";
    // geventsapi服务器接口地址
    String GEVENTSAPI_NAME = "geventsapi";
    // installService地址路径
    String INSTALL_SERVICE_PATH = "platform/passport.html#/installService";
    // gcollectdata服务器接口地址
    String GCOLLECTDATA_NAME = "gcollectdata";
    /**
     * The first segment is part of the path, not a server label like the *_NAME constants.
     */
    String RIVER_SDK_EXECUTE_PATH = "river_sdk/execute";
    // gcollect服务器接口地址
    String GCOLLECT_NAME = "gcollect";
    // 上传InstallInfo数据接口
    String INSTALL_INFO_PATH = "install_info";
    /**
     * This names a file with an extension rather than an endpoint segment.
     */
    String PS_GIF_PATH = "ps.gif";
    // add_server
    String ADD_SERVER_PATH = "add_server";
    // track token path
    String COLLECT_TOKEN_PATH = "game_message/collect_token";
    // 快速登录接口
    String DIRECT_LOGIN_PATH = "direct_login";

    // open_times
    String OPEN_TIMES_PATH = "game_message/open_times";

    /* here is API constant End */
}
