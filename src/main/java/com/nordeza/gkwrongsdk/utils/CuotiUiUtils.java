/*
 * Two static helpers: one turns text into an MD5 hex digest, and the other builds a fresh object
 * key for an uploaded photo.
 */
package com.nordeza.gkwrongsdk.utils;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class CuotiUiUtils {

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String MD5encode(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros, so each byte gives exactly two digits (0x0a becomes
                // 0a), for 32 in all.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 七牛上传的文件名（key）：cuoti/用户ID/日期/随机名.jpg
     */
    public static String getUploadUrl(String userId, Context context) {
        // The date uses the device's default time zone; Locale.US keeps the digits ASCII.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // A UUID without its hyphens is 32 hex characters, so keys for the same user and day do
        // not collide in practice.
        return "cuoti/" + userId + "/" + day + "/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
    }
}
