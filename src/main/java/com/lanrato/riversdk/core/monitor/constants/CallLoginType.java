/*
 * Maps a login UserType to the fixed lowercase label used in tracking. A null or any constant not
 * listed gets "unknown".
 */
package com.lanrato.riversdk.core.monitor.constants;

import com.lanrato.riversdk.core.login.model.UserType;

/**
 * Tracking labels of the login types.
 */
public final class CallLoginType {

    private CallLoginType() {
    }

    public static String get(UserType userType) {
        // The null check must stay ahead of the switch, because switching on a null enum throws
        // NullPointerException.
        if (userType == null) {
            return "unknown";
        }
        switch (userType) {
            case ANYNOMOUS_TYPE:
                return "guest";
            case NORMAL_TYPE:
                return "account";
            case FACEBOOK_TYPE:
                return "facebook";
            case GOOGLE_TYPE:
                return "google";
            case TWITTER_TYPE:
                return "twitter";
            case LINE_TYPE:
                return "line";
            case NAVER_TYPE:
                return "naver";
            case HUAWEI_TYPE:
                return "huawei";
            case VK_TYPE:
                return "vk";
            case DMM_TYPE:
                return "dmm";
            case MIGRATE_CODE:
                return "migrate_code";
            // A UserType constant added without its own case falls through to here and gets the
            // same "unknown" label as null.
            default:
                return "unknown";
        }
    }
}
