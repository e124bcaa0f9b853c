/*
 * Both public methods share hash, which takes the algorithm by name, hashes the UTF-8 bytes and
 * spells each byte as two hex digits. MD5 gives 32 characters and SHA-256 gives 64.
 */
package com.lanrato.riversdk.common.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way hashes for request signs, as lower-case hex of the UTF-8 text: encrypt is MD5 (the
 * account server's signs, and the masked local device id), digest is SHA-256 (the host and offline
 * upload signs). A null text hashes as "".
 */
public class EncryptUtils {

    private EncryptUtils() {
    }

    public static String encrypt(String text) {
        return hash("MD5", text);
    }

    public static String digest(String text) {
        return hash("SHA-256", text);
    }

    private static String hash(String algorithm, String text) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] bytes = md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Works for negative bytes because of the mask after the shift. For 0xAB, the high
                // nibble 10 gives 'a' and the low nibble 11 gives 'b'; forDigit always yields
                // lower case.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform must provide both MD5 and SHA-256. The checked exception becomes
            // an unchecked one, so callers need no try.
            throw new IllegalStateException(algorithm + " is missing", e);
        }
    }
}
