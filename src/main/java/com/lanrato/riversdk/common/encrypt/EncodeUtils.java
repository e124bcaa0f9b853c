/*
 * Static-only helper, since its constructor is private, that turns bytes into Base64 text for
 * places needing a string.
 */
package com.lanrato.riversdk.common.encrypt;

import android.util.Base64;

/**
 * Text-safe encoding of binary data.
 */
public class EncodeUtils {

    private EncodeUtils() {
    }

    /**
     * Base64 without line breaks; "" for null.
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
