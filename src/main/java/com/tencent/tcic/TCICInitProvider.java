/*
 * Runs SDK start-up from a ContentProvider's onCreate, which Android calls before
 * Application.onCreate. It first stores the provider context in a static field. Then, only in the
 * main process, it initializes the TCICManager singleton, writes a SharedPreferences entry, starts
 * the WebView core through reflection and fills the static app-info fields. The data methods are
 * stubs, so the provider serves no data. The static fields are shared with other code and keep
 * their defaults until getAppInfo runs.
 */
package com.tencent.tcic;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import com.tencent.tcic.common.log.Logger;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * <p> ContentProvider初始化，注册到AndroidManifest中。该部分代码的执行顺序在Application.onCreate之前 </p>
 */
public class TCICInitProvider extends ContentProvider {

    public static final String TAG = "TCICInitProvider";
    /**
     * Set from getContext() at the start of onCreate; initBuglyInfo and initTbsCore read this
     * static field, so they must run after it is assigned.
     */
    public static Context context = null;
    /**
     * These defaults stay in place until getAppInfo overwrites them, so anything that reads them
     * earlier, or in a non-main process, sees these values.
     */
    public static String appName = "腾云课堂";  // 应用的名称
    public static String appVersion = "1.0.0";  // 应用的版本号
    public static String appPkgName = "com.tencent.tcic.app";  // 应用的包名
    public static String deviceType = "phone";  // 设备的类型，Pad或者phone

    public TCICInitProvider() {
    }

    /**
     * 获取应用的信息
     *
     * @param context 上下文
     */
    synchronized public static void getAppInfo(Context context) {
        PackageInfo pi = null;

        // Fields are assigned one by one, so if the label lookup throws (for example when labelRes
        // is 0 because the app has no label resource), appVersion and appPkgName keep their
        // previous values and the exception is only printed.
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            appName = context.getResources()
                    .getString(pi.applicationInfo.labelRes);  // 获取应用显示名称
            appVersion = pi.versionName;  // 获取应用的版本号
            appPkgName = pi.packageName;  // 获取应用的包名
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 获取设备类型信息
        boolean isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // Size bits LARGE (3) or XLARGE (4) give "pad", while SMALL (1) or NORMAL (2) give
        // "phone"; this step sits outside the try, so it runs even when the package lookup fails.
        deviceType = isTablet ? "pad" : "phone";
    }

    private void initBuglyInfo() {
        // Writes a fixed key/value pair into the "BuglySdkInfos" preferences asynchronously with
        // apply(); it uses the static context, so onCreate must have set it first.
        SharedPreferences sp = context.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("7ba572a37b", "1.0.0.58");
        ed.apply();
    }

    private void initTbsCore() {

        boolean bDownloadCore = false;
        String errMsg = "";
        int errCode = 0;

        try {
            Logger.logStart("InitX5");
            // The SDK classes are looked up by name, so a build without them throws
            // ClassNotFoundException here, which lands in the catch with errCode -1 instead of
            // failing start-up.
            Class qbSdkClass = Class.forName("com.tencent.smtt.sdk.QbSdk");
            Class preInitCallbackClass = Class.forName("com.tencent.smtt.sdk.QbSdk$PreInitCallback");

            Method forceSysWebView = qbSdkClass.getMethod("forceSysWebView");
            Method initX5Environment = qbSdkClass.getMethod("initX5Environment", Context.class, preInitCallbackClass);

            // Android 10及以上强制使用系统webview
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // Runs only on API 29 and above, where SDK_INT is greater than P (28).
                forceSysWebView.invoke(null);
            }

            // A null callback is passed, so no completion is reported back; bDownloadCore becomes
            // true only if every reflective call above returned without throwing.
            initX5Environment.invoke(null, context, null);
            bDownloadCore = true;

        } catch (Exception e) {
            errCode = -1;
            errMsg = e.getMessage();
        } finally {
            // logEnd sits in finally so each logStart gets a matching end record whether or not
            // initialization threw.
            Logger.logEnd("InitX5", 2, "EventReport", "InitX5", "initX5Environment", "",
                    errCode, errMsg, null);
        }

        // Fallback taken only when the first attempt threw; it calls X5CoreSdk.initAsync by
        // reflection and logs a second start/end pair.
        if (!bDownloadCore) {
            try {
                Logger.logStart("InitX5");
                Class x5CoreSdkClass = Class.forName("com.tencent.smtt.sdk.X5CoreSdk");
                Method initAsync = x5CoreSdkClass.getMethod("initAsync");
                initAsync.invoke(null);
            } catch (Exception e) {
                errMsg = e.getMessage();
                errCode = -1;
            } finally {
                Logger.logEnd("InitX5", 2, "EventReport", "InitX5", "initX5Environment", "",
                        errCode, errMsg, null);
            }
        }
    }

    public static boolean isMainProcess(Context context) {
        // Returns true when some running entry has this process's pid and a name equal to the
        // package name, which is the default main-process name; a secondary process such as
        // "pkg:remote" does not match and gets false.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        String mainProcessName = context.getPackageName();
        int myPid = Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // When the process list is null, matching falls back to running services by pid and the
        // service's package name; a null service list also gives false.
        if (processInfos == null) {
            List<ActivityManager.RunningServiceInfo> serviceInfos = am.getRunningServices(Integer.MAX_VALUE);
            if (serviceInfos != null) {
                Iterator<ActivityManager.RunningServiceInfo> iterator = serviceInfos.iterator();
                ActivityManager.RunningServiceInfo info;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }
                    info = iterator.next();
                } while (info.pid != myPid || !mainProcessName.equals(info.service.getPackageName()));

                return true;
            } else {
                return false;
            }
        } else {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processInfos.iterator();

            ActivityManager.RunningAppProcessInfo appProcess;
            // The loop ends either at the end of the list, giving false, or at the first entry
            // whose pid and name both match, giving true.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                appProcess = iterator.next();
            } while (appProcess.pid != myPid || !mainProcessName.equals(appProcess.processName));

            return true;
        }
    }

    @Override
    public boolean onCreate() {
        // Assigned before the main-process check because the later steps read the static context.
        context = getContext();
        if (isMainProcess(context)) {
            // TCICManager.init comes first because it calls Logger.initLogger, and the Logger
            // calls in initTbsCore and below depend on that.
            TCICManager.getInstance().init(context);
            initBuglyInfo();
            initTbsCore();
            TCICInitProvider.getAppInfo(context);

            Logger.i(TAG, "onCreate", "1.0.0.58");
        }

        return false;
    }

    /**
     * The provider exists for its onCreate hook; each data operation returns null or 0.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
