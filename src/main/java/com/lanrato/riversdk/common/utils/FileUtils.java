/*
 * Static helpers for UTF-8 text files that report failure as null or false instead of throwing
 * IOException. They open, read or write, and always close in finally through closeQuietly.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text files in the app's private storage.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * The directory of that name under the app's files directory, created when missing.
     */
    public static File getDirectory(Context context, String dirName) {
        File dir = new File(context.getFilesDir(), dirName);
        if (!dir.exists()) {
            // The directory is returned whether or not mkdirs managed to create it.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The whole file as UTF-8 text, or null when it can't be read.
     */
    public static String readFile(File file) {
        // A missing path or a directory gives null without opening anything.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // readAll reads the whole file, so the entire file is held in memory before decoding.
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            // Closes on every path, including the returns inside try.
            closeQuietly(in);
        }
    }

    /**
     * Replaces the file's content with the text; returns false when the write fails.
     */
    public static boolean writeFile(String path, String data) {
        OutputStream out = null;
        try {
            File file = new File(path);
            // A plain file name has no parent, so no directory is made for it.
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // FileOutputStream truncates an existing file, so the old content is replaced, not
            // appended to.
            out = new FileOutputStream(file);
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Returns false both when the file does not exist and when deleting fails.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * Copies in 4 KB chunks until read returns -1. It leaves the stream open, so the caller closes
     * it.
     */
    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        return buffer.toByteArray();
    }

    /**
     * Accepts null and ignores a failing close, so it can be called from finally blocks.
     */
    static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
