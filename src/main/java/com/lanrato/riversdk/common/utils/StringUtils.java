/*
 * Static string tests and printing helpers that accept null.
 */
package com.lanrato.riversdk.common.utils;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        // Only null and "" are empty; "  " is not.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Printable text of any object for log lines: a JSONObject prints as its JSON, other objects
     * through their toString, null as "null".
     */
    public static String toJsonString(Object object) {
        // Uses the object's toString, and null becomes the four letters "null".
        return String.valueOf(object);
    }
}
