/*
 * Checks a whole transId against the pattern: null fails, and so do "ab 12" (a space) and any
 * 65-character value.
 */
package com.lanrato.riversdk.core.purchase.util;

import java.util.regex.Pattern;

/**
 * A transId is the server's order number: 1 to 64 letters, digits, '_' or '-' (the TRANS_ID
 * column holds 64).
 */
public class TransIdValidator {

    private static final Pattern TRANS_ID = Pattern.compile("[A-Za-z0-9_-]{1,64}");

    public static boolean isValid(String transId) {
        return transId != null && TRANS_ID.matcher(transId).matches();
    }
}
