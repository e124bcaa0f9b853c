/*
 * Compresses text into gzip bytes in memory, returning an empty array instead of null in every
 * failing case.
 */
package com.lanrato.riversdk.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip of UTF-8 text.
 */
public class CompressUtils {

    private CompressUtils() {
    }

    /**
     * The gzip bytes of the text; empty for null or when compression fails.
     */
    public static byte[] compress(String text) {
        if (text == null) {
            return new byte[0];
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(buffer);
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
            // Closing, not just flushing, writes the gzip trailer, so the buffer holds a complete
            // stream only after this line.
            gzip.close();
        } catch (IOException e) {
            return new byte[0];
        }
        return buffer.toByteArray();
    }
}
