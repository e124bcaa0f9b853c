/*
 * Singleton that turns text into Base64 of a random 16-byte IV followed by AES-CBC cipher text,
 * and turns that back into text. The key is derived once in the constructor and shared by all
 * calls. Each call builds its own Cipher, while the SecureRandom is shared. decrypt works only on
 * output that encrypt produced with the same key.
 */
package com.lanrato.riversdk.core.cipher;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher for the login cache file: AES/CBC with a fresh IV per text, the IV stored in
 * front of the cipher text, all Base64 encoded.
 */
public class CacheCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final int IV_LENGTH = 16;

    private static volatile CacheCipher instance;

    private final SecretKeySpec key;

    private final SecureRandom random = new SecureRandom();

    private CacheCipher() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest("riversdk.login.cache".getBytes(StandardCharsets.UTF_8));
            // Takes the first 16 of the 32 digest bytes, so the key is AES-128.
            key = new SecretKeySpec(digest, 0, 16, "AES");
        } catch (Exception e) {
            // A missing SHA-256 provider surfaces as an unchecked exception from getInstance.
            throw new IllegalStateException(e);
        }
    }

    public static CacheCipher getInstance() {
        if (instance == null) {
            synchronized (CacheCipher.class) {
                if (instance == null) {
                    instance = new CacheCipher();
                }
            }
        }
        return instance;
    }

    public String encrypt(String plainText) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        // Builds a new Cipher on each call because Cipher objects keep state and are not
        // thread-safe.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // Example: 5 text bytes pad to a 16-byte body, which gives 32 bytes in all and 44 Base64
        // characters.
        byte[] out = new byte[IV_LENGTH + body.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String cipherText) throws Exception {
        byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 decoded bytes are the IV, so input shorter than that throws here. A wrong
        // key or damaged text usually fails at doFinal with a padding error.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
