/*
 * Lists the account kinds and maps stored names back to constants by exact, case-sensitive name.
 */
package com.lanrato.riversdk.core.login.model;

/**
 * The kind of account a login uses. toString is the constant's name: it names the login cache
 * file and travels in results, and toUserType reads it back.
 */
public enum UserType {
    NULL_TYPE,
    ANYNOMOUS_TYPE,
    NORMAL_TYPE,
    FACEBOOK_TYPE,
    GOOGLE_TYPE,
    TWITTER_TYPE,
    LINE_TYPE,
    NAVER_TYPE,
    HUAWEI_TYPE,
    VK_TYPE,
    DMM_TYPE,
    MIGRATE_CODE;

    /**
     * The type whose name is given; NULL_TYPE for null, empty or an unknown name.
     */
    public static UserType toUserType(String name) {
        // Matching uses name() with equals, so "facebook_type" or a name with spaces gives
        // NULL_TYPE. Renaming a constant stops older cache file names from matching.
        if (name != null) {
            for (UserType type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
        }
        return NULL_TYPE;
    }
}
