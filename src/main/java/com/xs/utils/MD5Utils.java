/*
 * Computes MD5 digests of a string, a file or an app asset and renders them as lower-case hex. A
 * string is hashed as its UTF-8 bytes. Files and assets go through one streaming loop that reads 8
 * KB at a time, so their content is never held whole. An IOException while opening or reading
 * either of them returns an empty string.
 */
package com.xs.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 lower-case hex digits ("" when the input cannot be read)
 */
public class MD5Utils {

    public static String getStrMD5(String text) {
        MessageDigest digest = md5();
        return hex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return digest(in);
        } catch (IOException e) {
            return "";
        }
    }

    public static String getMD5ByInputStream(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return digest(in);
        } catch (IOException e) {
            return "";
        }
    }

    private static String digest(InputStream in) throws IOException {
        MessageDigest digest = md5();
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream, which ends the loop, and each chunk feeds only the
        // bytes actually read.
        for (int length; (length = in.read(buffer)) > 0; ) {
            digest.update(buffer, 0, length);
        }
        return hex(digest.digest());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads to two digits and maps a negative byte into 0..255, so -1 gives "ff" and
            // 10 gives "0a". The 16 digest bytes make 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
