/*
 * Static helpers shared across the SDK: a tint color from a percentage, the current activity as a
 * context, host checks and login-URL building, MD5 hex digests, installed-package checks and one
 * reused custom toast. The toast field is the only shared state: showToast builds it on first use
 * and reuses it afterwards.
 */
package com.nordeza.gkenglishhear.aar.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;

import com.nordeza.gkenglishhear.aar.SdkEnvironment;
import com.nordeza.gkenglishhear.aar.ui.widget.CustomToast;

import java.security.MessageDigest;
import java.util.List;

public class CommonUtils {
    /**
     * Built once by the first showToast call and kept for the process; later calls change only its
     * text, so their layoutId is ignored.
     */
    public static CustomToast toast = null;

    /**
     * Scales every channel linearly by percent/80 after the range limit below; e.g. 30 gives
     * proportion 0.375, so alpha 67, red 128, green 116 and blue 37 after int truncation, and 80
     * or more gives argb(180, 10, 10, 0).
     */
    public static int getGradientColor(int percent) {
        // 取值范围限制在 10 到 80 之间
        if (percent < 10) {
            percent = 10;
        } else if (percent > 80) {
            percent = 80;
        }

        int startRed = 200;
        int redRange = 190;
        int startGreen = 180;
        int startBlue = 60;

        float proportion = (percent * 1.0f) / 80;

        int alpha = (int) (proportion * 180);
        int red = (int) (startRed - redRange * proportion);
        int green = (int) (startGreen - 170 * proportion);
        int blue = (int) (startBlue - proportion * startBlue);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Returns the activity that SdkEnvironment reports as current, not the application context, so
     * anything kept beyond that screen's life should call getApplicationContext on it, as
     * showToast does.
     */
    public static Context getAppContext() {
        return SdkEnvironment.getCurrentActivity();
    }

    /** Whether the url is on the SDK's own page or login host: the only hosts its headers go to. */
    public static boolean isSdkHost(String url) {
        // Hosts are compared exactly, so a subdomain of either configured host, or a url with no
        // host such as a relative path, yields false.
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals(Uri.parse(ServerConfig.baseUrl).getHost()) || host.equals(Uri.parse(ServerConfig.loginUrl).getHost()));
    }

    /**
     * The target url is percent-encoded so its own ? and & stay inside the url parameter; loginUrl
     * itself must carry no query, since ? is appended to it directly.
     */
    public static String buildAuthUrl(Context context, String url) {
        String loginUrl = ServerConfig.loginUrl;

        loginUrl = loginUrl + "?token=" + AppPrefs.getInstance(context).getAuthToken();
        loginUrl = loginUrl + "&userId=" + AppPrefs.getInstance(context).getUserId();
        loginUrl = loginUrl + "&url=" + Uri.encode(url);
        return loginUrl;
    }

    /**
     * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, giving 32
     * characters; if the digest throws, data stays empty and an empty string is returned.
     */
    public static String md5(String input) {
        byte[] data = new byte[0];
        try {
            data = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder stringBuilder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            int v = b & 0xFF;
            // Pads bytes below 16 so each one takes two characters, e.g. 0x0A becomes 0a rather
            // than a.
            if (v < 16) {
                stringBuilder.append(0);
            }
            stringBuilder.append(Integer.toHexString(v));
        }
        return stringBuilder.toString();
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * Scans every installed package for one exact package name and stops at the first match; a
     * null list yields false.
     */
    public static boolean isQqInstalled(Context context) {
        boolean isInstall = false;
        PackageManager pckMan = context.getPackageManager();
        List<PackageInfo> packageInfo = pckMan.getInstalledPackages(0);
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                String packName = packageInfo.get(i).packageName;
                if (packName.equals("com.tencent.mobileqq")) {
                    isInstall = true;
                    break;
                }
            }
        }
        return isInstall;
    }

    /**
     * The same scan as isQqInstalled, with a different package name.
     */
    public static boolean isWeChatInstalled(Context context) {
        boolean isInstall = false;
        PackageManager pckMan = context.getPackageManager();
        List<PackageInfo> packageInfo = pckMan.getInstalledPackages(0);
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                String packName = packageInfo.get(i).packageName;
                if (packName.equals("com.tencent.mm")) {
                    isInstall = true;
                    break;
                }
            }
        }
        return isInstall;
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * 显示 自定义Toast
     */
    public static void showToast(String msg, int layoutId) {
        if (toast == null) {
            // the application's context: the kept toast holds no screen
            toast = CustomToast.makeToast(getAppContext().getApplicationContext(), msg, 0, 0, 100, layoutId);
        }
        toast.setText(msg);
        toast.show();
    }

}
