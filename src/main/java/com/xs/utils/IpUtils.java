package com.xs.utils;

public class IpUtils {

    /** Whether the text is an IPv4 address (four numbers 0-255). */
    public static boolean isIp(String text) {
        if (text == null || !text.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return false;
        }
        for (String part : text.split("\\.")) {
            // The regex allows up to three digits, so values 256 to 999 end here. A part such as
            // 010 passes as 10.
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
