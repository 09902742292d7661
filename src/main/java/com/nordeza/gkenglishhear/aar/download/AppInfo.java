package com.nordeza.gkenglishhear.aar.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.net.NetworkInterface;
import java.util.Collections;

/** The app's version and the device's MAC address, for the page's headers and user agent. */
public class AppInfo {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives "", so this never returns null from the lookup failure.
            return "";
        }
    }

    /** Whether the app is a debuggable build, the only kind whose web pages may be inspected. */
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getAppVersion(Context context) {
        // This returns the same value as getVersionName.
        return getVersionName(context);
    }

    /** The wlan0 MAC address as aa:bb:..., or "" when there is none. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = network.getHardwareAddress();
                // Only wlan0 counts. An interface without a hardware address is skipped.
                if (!"wlan0".equals(network.getName()) || mac == null) {
                    continue;
                }
                StringBuilder address = new StringBuilder();
                for (byte b : mac) {
                    // %02x prints a negative byte unsigned, so bytes 0x0a and 0xff give "0a:ff".
                    address.append(address.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return address.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
