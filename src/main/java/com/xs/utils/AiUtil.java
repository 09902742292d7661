package com.xs.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与目录
 */
public class AiUtil {

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /** The app's external files folder, or its internal one when there is none. */
    public static File externalFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is unavailable; a directory that does
        // not exist also falls back.
        return dir != null && dir.exists() ? dir : context.getFilesDir();
    }

    /** Creates the file, and its folders, when it does not exist yet. */
    public static void createFile(String path) {
        File file = new File(path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // An existing file makes this return false, which is ignored. An IOException is only
            // logged, so callers get no signal.
            file.createNewFile();
        } catch (IOException e) {
            LogUtil.e("AiUtil", "createFile " + path + ": " + e);
        }
    }

    /** Copies the asset into the files folder (once) and returns the copy's path, or null when there is no such asset. */
    public static String getFilePathFromAssets(Context context, String assetName) {
        File file = new File(context.getFilesDir(), assetName);
        // An existing copy is reused as it is, even if the asset has since changed.
        if (file.exists()) {
            return file.getPath();
        }
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read() returns -1 at the end, which stops the loop.
            for (int length; (length = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, length);
            }
            return file.getPath();
        } catch (IOException e) {
            LogUtil.e("AiUtil", "getFilePathFromAssets " + assetName + ": " + e);
            // Drops a partial copy, so the next call copies again instead of reusing a truncated
            // file.
            file.delete();
            return null;
        }
    }

    /** Deletes the folder with everything in it; true when it is gone. */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        // listFiles gives null for a plain file or an unreadable folder. Then only the path itself
        // is deleted.
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                deleteDirectory(child.getPath());
            } else {
                child.delete();
            }
        }
        // Also true when the path never existed.
        return dir.delete() || !dir.exists();
    }

    /** Free space in MB where the app keeps its files (Android points java.io.tmpdir at the app's cache folder). */
    public static long megabytesAvailable() {
        // Integer division rounds down: 1.5 MB free reports 1.
        return new File(System.getProperty("java.io.tmpdir")).getUsableSpace() / (1024 * 1024);
    }
}
