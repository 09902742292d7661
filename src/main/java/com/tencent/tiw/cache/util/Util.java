/*
 * Static device and process probes for reporting: device and OS strings, the current network
 * class, and CPU and memory usage. The network lookup needs the Context given to init beforehand.
 * CPU usage is the difference between two samples of /proc counters kept in static fields, so the
 * first call only records a baseline and each later call measures the interval since the previous
 * call. Memory usage is measured on a background task, and the caller receives the value from the
 * previous measurement.
 */
package com.tencent.tiw.cache.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class Util {
    /**
     * Set by init; getNetType dereferences it, so init must run first or that call throws
     * NullPointerException.
     */
    private static Context context;

    public static void init(Context c) {
        context = c;
    }

    public static String getDevType() {
        // Joins brand and model with '=', giving brand=model.
        return String.format("%s=%s", Build.BRAND, Build.MODEL);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Returns NONE when there is no connectivity manager or no available active network. Otherwise
     * WiFi wins whenever its state is connected or connecting, and only then is the telephony
     * network type mapped to a generation code.
     */
    public static int getNetType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(null == cm) {
            return NetType.NONE;
        }
        final NetworkInfo Info = cm.getActiveNetworkInfo();
        if (Info != null && Info.isAvailable()) {
            final NetworkInfo wifi = cm.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI);
            if (null != wifi) {
                final NetworkInfo.State state = wifi.getState();
                if (null != state&&(state == NetworkInfo.State.CONNECTED ||
                        state == NetworkInfo.State.CONNECTING)) {
                    return NetType.WIFI;
                }
            }

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int networkType = telephonyManager.getNetworkType();
            switch (networkType) {
                /*
                Unknown	    未知
				2.5G
				GPRS	    General Packet Radio Service   2G
				EDGE        Enhanced Data GSM Environment 2G
				3G
				HSDPA	    High Speed Downlink Packet Access  3G
				UMTS	    Universal Mobile Telecommunications System  3G  2100M (15解码)
				3.5G
				HSPA	    High Speed Packet Access  3G
				3.75G
				HSUPA	    High Speed Uplink Packet Access
				HSPA+
				4G
				LTE	        Long Term Evolution
				*/
                case TelephonyManager.NETWORK_TYPE_1xRTT://2G
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE://GPRS的的增强版本
                case TelephonyManager.NETWORK_TYPE_GPRS://2G
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetType.G2;//2G

                case TelephonyManager.NETWORK_TYPE_HSUPA://3G
                case TelephonyManager.NETWORK_TYPE_HSDPA://3G
                case TelephonyManager.NETWORK_TYPE_HSPA://3G
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_UMTS://3G
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return NetType.G3;//3G

                case TelephonyManager.NETWORK_TYPE_LTE://4G
                    return NetType.G4;//4G
                // Any other type, including unknown, reports NONE; no branch returns G5.
                default:
                    return NetType.NONE;
            }
        }
        return NetType.NONE;
    }

    /**
     * Sums fields 13 to 16 of the first line of /proc/<pid>/stat, which hold user, system and
     * waited-for children's CPU time in clock ticks; any read or parse failure is printed and
     * yields 0.
     */
    private static long getAppCPUTime() {
        long appCPUTime = 0;
        try {
            int pid = android.os.Process.myPid();
            BufferedReader cpuInfoReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String appCPUInfo = cpuInfoReader.readLine();
            cpuInfoReader.close();
            String[] cpuInfos = appCPUInfo.split(" ");
            if (cpuInfos != null && !TextUtils.isEmpty(cpuInfos[13])) {
                long appCPUTime1 = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15]);
                long appCPUTime2 = Long.parseLong(cpuInfos[16]);
                appCPUTime = appCPUTime1 + appCPUTime2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appCPUTime;
    }

    /**
     * Paired CPU samples: slot 1 holds the previous reading and slot 2 the latest, and
     * isCpuFirstRun decides which slot getTotalIdleCpuTime fills.
     */
    private static float totalCpuTime1;
    private static float totalCpuTime2;
    private static float processCpuTime1;
    private static float processCpuTime2;
    private static float idleCpuTime1;
    private static float idleCpuTime2;
    private static boolean isCpuFirstRun = true;

    /**
     * 获取系统总CPU使用时间
     */
    private static void getTotalIdleCpuTime() {
        float idleCpuTime = 0;
        float totalCpuTime = 0;
        // From Android 8.0 on nothing is read, so both values are stored as 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//only before Android 8.0
            try {
                BufferedReader cpuInfoReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
                String totalCPUInfo = cpuInfoReader.readLine();
                cpuInfoReader.close();
                // The first line starts with "cpu" and two spaces, so split(" ") leaves an empty
                // string at index 1 and the counters begin at index 2; total adds indexes 2 to 8,
                // and idle adds 5 and 6 (idle and iowait).
                String[] cpuInfos = totalCPUInfo.split(" ");
                if (cpuInfos != null && cpuInfos.length >= 9) {
                    totalCpuTime = Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4]) + Long.parseLong(cpuInfos[6])
                            + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
                    idleCpuTime = Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[6]);
                } else {
                    totalCpuTime = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isCpuFirstRun) {
            totalCpuTime1 = totalCpuTime;
            idleCpuTime1 = idleCpuTime;
        } else {
            totalCpuTime2 = totalCpuTime;
            idleCpuTime2 = idleCpuTime;
        }
    }

    /**
     * Copy of the latest {app, system} result from getCPUUsage, in tenths of a percent.
     */
    private static int[] lastCpuUsage = new int[2];//app,sys
    /**
     * The first call stores a baseline and returns {0, 0}; later calls sample again, compute usage
     * over the interval and shift the new samples into slot 1. For example, a process delta of 50,
     * a total delta of 1000 and an idle delta of 600 give app 5.0%, stored as 50, and system 40%,
     * stored as 400. An unchanged total, as on Android 8.0 and later where it stays 0, gives 0 for
     * both.
     */
    private static int[] getCPUUsage() {
        int[] usage = new int[2];
        if (isCpuFirstRun) {
            processCpuTime1 = getAppCPUTime();
            getTotalIdleCpuTime();
            isCpuFirstRun = false;
            usage[0] = 0;
            usage[1] = 0;
            return usage;
        }
        processCpuTime2 = getAppCPUTime();
        getTotalIdleCpuTime();
        float appCpuUsage = 0;
        float sysCpuUsage = 0;
        if (totalCpuTime2 != totalCpuTime1) {
            appCpuUsage = (processCpuTime2 - processCpuTime1) * 100.0f / (totalCpuTime2 - totalCpuTime1);
            sysCpuUsage = ((totalCpuTime2 - totalCpuTime1) - (idleCpuTime2 - idleCpuTime1)) * 100.0f / (totalCpuTime2 - totalCpuTime1);
        }
        totalCpuTime1 = totalCpuTime2;
        processCpuTime1 = processCpuTime2;
        idleCpuTime1 = idleCpuTime2;
        usage[0] = (int)(appCpuUsage*10);
        usage[1] = (int)(sysCpuUsage*10);
        lastCpuUsage[0] = usage[0];
        lastCpuUsage[1] = usage[1];
        return usage;
    }

    /**
     * Each call takes a fresh sample, so calling this and then getSysCpuUsage measures two
     * different intervals; dividing by 10 truncates, so 57 becomes 5 percent.
     */
    public static int getAppCpuUsage() {
        int usage = getCPUUsage()[0]/10;
        return usage;
    }

    public static int getSysCpuUsage() {
        int usage = getCPUUsage()[1]/10;
        return usage;
    }

    private static int lastMemUsage = 0;
    private static boolean isMemCheck = false;
    /**
     * Returns at once with the value from the previous background measurement, so the first call
     * returns 0. The task reads total PSS, given in kilobytes, stores it as megabytes, and keeps
     * the old value if the read fails.
     */
    public static int getAppMemUsage() {
        isMemCheck = true;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                long time1 = System.currentTimeMillis();
                isMemCheck = false;
                try{
                    Debug.MemoryInfo memory_info = new Debug.MemoryInfo();
                    Debug.getMemoryInfo(memory_info);
                    lastMemUsage = memory_info.getTotalPss() / 1024;
                } catch (Exception e) {
                }
            }
        });
        return lastMemUsage;
    }

    /**
     * Heap headroom in megabytes is the maximum heap minus the part in use; a 256 MB maximum with
     * 56 MB in use returns 200.
     */
    public static int getAvailableMemUsage() {
        Runtime runtime = Runtime.getRuntime();
        long nativeHeap = runtime.totalMemory() - runtime.freeMemory();
        long maxHeap = runtime.maxMemory();
        return (int)((maxHeap - nativeHeap)/1024/1024);
    }

    /**
     * Integer codes returned by getNetType.
     */
    private class NetType {
        public static final int NONE = 1, G2 = 2, G3 = 3, G4 = 4, G5 = 5, WIFI = 6;
    }

    public static String getPlatform() {
        return "android";
    }
}
