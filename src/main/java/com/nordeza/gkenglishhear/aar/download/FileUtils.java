/*
 * Helpers for the download code: a progress percentage, creating or deleting the target file,
 * closing streams without throwing, and reading OkHttp responses for Last-Modified, status 206 and
 * range support.
 */
package com.nordeza.gkenglishhear.aar.download;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * 文件类操作
 */
public class FileUtils {
    /**
     * 保留两位小数的百分比
     *
     * @param a 当前数
     * @param b 总数
     * @return 百分比数
     */
    public static float getPercent(int a, int b) {
        if (a > b) {
            return 0.0f;
        }
        // Truncates to two decimals: a=1, b=3 gives 3333.33, cut to 3333, then 33.33; a=0, b=0
        // gives NaN, which the int cast turns into 0.
        double c = 100 * 100;
        int t = (int) (a * c / (double) b);
        return t * 1.0f / 100;
    }

    /**
     * 将string转成long
     */
    private static long parseLongSafely(String value) {
        // -1 marks a missing or unparsable value, and isRangeSupported compares against it.
        long result = -1;
        if (value == null) return result;
        try {
            result = Long.parseLong(value);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * 生成一个空的文件
     *
     * @param fileDir  目录文件/a
     * @param fileName 文件名/aapt.jar
     */
    public static synchronized File getOrCreateFile(String fileDir, String fileName) {
        // Empty arguments yield null; an existing file is returned unchanged, not emptied, and the
        // results of mkdirs and createNewFile are not checked, so the File may not exist on disk.
        if (TextUtils.isEmpty(fileDir) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File dir = new File(fileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        if (!file.exists()) {
            try {
                //在指定的文件夹中创建文件
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 文件最后更改时间
     *
     * @param response response response
     * @return Last-Modified 响应头
     */
    public static String getLastModified(Response response) {
        return response.headers().get("Last-Modified");
    }

    /**
     * Null is ignored, and a close failure is only printed, never rethrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (null == closeable)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFiles(File... files) {
        for (File f : files)
            deleteFile(f);
    }

    /**
     * False when the file is null, absent or not deleted; because of this, deleteFiles skips null
     * entries.
     */
    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    public static void deleteFileInDir(String fileDir, String fileName) {
        deleteFile(new File(fileDir, fileName));
    }

    public static boolean fileExists(File file) {
        return (file != null && file.exists());
    }

    public static boolean isPartialContent(Response response) {
        // 206 Partial Content: the server answered a Range request with part of the body.
        return response.code() == 206;
    }

    /**
     * ranges支持判断
     *
     * @param response 请求
     * @return true：支持
     */
    public static boolean isRangeSupported(Response response) {
        final Headers headers = response.headers();
        // A Content-Range header, or any Content-Length that parses as a long, counts as support,
        // so a full response with a length also returns true.
        return !TextUtils.isEmpty(headers.get("Content-Range")) || parseLongSafely(headers.get("Content-Length")) != -1;
    }

}
