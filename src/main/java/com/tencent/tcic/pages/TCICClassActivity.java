/*
 * Hosts the classroom screen: it sets up the full-screen window, requests device permissions, and
 * builds a class config from either a launch URI or an intent extra. It then starts the logger and
 * puts a ClassFragment into the layout. Back presses go to every video fragment first, and a
 * second press within a second quits the class. The start and stop callbacks move video in and out
 * of background mode through TCICManager. They do this only while isInClass is set, and
 * videoPausedInBackground records whether a matching resume is owed.
 */
package com.tencent.tcic.pages;

import app.selrivan.ui.BaseVideoFragment;
import app.selrivan.ui.ClassFragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.tcic.R;
import com.tencent.tcic.TCICClassConfig;
import com.tencent.tcic.TCICConstants;
import com.tencent.tcic.TCICInitProvider;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.common.notch.HwNotchUtils;
import com.tencent.tcic.common.notch.RomUtils;
import com.tencent.tcic.common.notch.XiaomiNotchUtils;
import com.tencent.tiw.cache.TIWCacheConfig;
import com.tencent.tiw.cache.TIWCacheManager;
import com.tencent.tiw.logger.TIWLoggerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TCICClassActivity extends AppCompatActivity {
    public static final String TAG = "TCICClassActivity";

    /**
     * Set only after onBackground(true) succeeds in onStop, so onStart resumes only what was
     * actually paused.
     */
    public volatile boolean videoPausedInBackground = false;
    public volatile boolean isInClass = false;
    public static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Two-slot window of recent back-press uptimes. It is null until the first press and reset to
     * null after a quit, so the next press starts counting again.
     */
    public long[] backPressTimes = null;

    /**
     * A launch carrying data is read as a tcic URI, and any other launch is read from extras. A
     * null config from either path shows a toast, and no fragment is created.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            Logger.e(TAG, "handleIntent", null, -2, "intent or intent.getData() is null");
            return;
        }
        TCICClassConfig config;
        if (intent.getData() == null) {
            // 没有 uri 时从 extras 读取配置
            config = parseConfigFromIntent(intent);
        } else {
            // 带 uri 启动时从 uri 解析配置
            config = parseConfigFromUri(intent.getData());
        }

        if (config == null) {
            showToastOnUiThread( "参数有误");
            return;
        }

        // The logger is set up before the fragment is created, so the class screen's startup is
        // logged with this user and class.
        initLogger(config);

        showClassFragment(config);
    }

    /**
     * 展示课堂页面
     */
    private void showClassFragment(TCICClassConfig config) {
        ClassFragment classFragment = ClassFragment.newInstance(config);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The new fragment replaces whatever is in fragment_container, so handling an intent again
        // leaves only one class fragment.
        fragmentTransaction.replace(R.id.fragment_container, classFragment);
        // The commit runs at once and does not throw if state is already saved, so the fragment
        // exists as soon as onCreate returns.
        fragmentTransaction.commitNowAllowingStateLoss();
    }


    private void showToast(String message) {
        Toast.makeText(TCICClassActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    private void showToastOnUiThread(String message) {
        // Toasts must be made on the main thread, so this can be called from any thread.
        runOnUiThread(()->showToast(message));
    }

    @Override
    public void onBackPressed() {
        // Fragments are told about every press, including the first one that only shows the hint.
        notifyFragmentsBackPressed();
        if (null == backPressTimes) {
            backPressTimes = new long[2];
        }

        // Shifts the window left and puts the current time in the last slot. For presses at 5000
        // then 5600 ms, the window goes from [0,5000] to [5000,5600], and 5600-5000=600 is within
        // the limit, so the class ends.
        System.arraycopy(backPressTimes, 1, backPressTimes, 0, backPressTimes.length - 1);
        backPressTimes[backPressTimes.length - 1] = SystemClock.uptimeMillis();

        if (SystemClock.uptimeMillis() - backPressTimes[0] <= 1000) {
            // Clearing the window means no old press can count toward a later quit.
            backPressTimes = null;
            TCICManager.getInstance().getVideoManager().quitClass();
            finish();
        } else {
            Toast.makeText(TCICClassActivity.this, "再按一次退出课堂", Toast.LENGTH_SHORT).show();
        }
    }

    private void setBackgroundState(boolean backgroundState) {
        TCICManager.getInstance().setBackground(backgroundState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, and here it is also done
        // before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // 刘海屏全屏显示 FLAG
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P the platform cutout mode lets content extend into the short-edge
            // notch area. Older Huawei and Xiaomi devices use their vendor helpers instead.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        } else if (RomUtils.isHuawei() && HwNotchUtils.hasNotch(this)) {
            // 华为刘海屏全屏显示 FLAG
            HwNotchUtils.setFullScreenWindowLayoutInDisplayCutout(getWindow());
        } else if (RomUtils.isXiaomi() && XiaomiNotchUtils.hasNotch(this)) {
            // 小米刘海屏全屏显示 FLAG
            XiaomiNotchUtils.setFullScreenWindowLayoutInDisplayCutout(getWindow());
        }

        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Permissions are requested before the content is set, and the config is handled without
        // waiting for the result.
        requestMissingPermissions(permissions);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_class);

        handleCurrentIntent();
    }

    /**
     * Below Android M permissions are granted at install time, so nothing is requested. Otherwise
     * only the permissions not yet granted are asked for, using request code 1, which
     * onRequestPermissionsResult checks as PERMISSION_REQUEST_CODE.
     */
    public void requestMissingPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return;
        }

        List<String> mPermissionList = new ArrayList<>(Arrays.asList(permissions));
        for (String permission : permissions) {
            if (hasPermission(permission)) {
                mPermissionList.remove(permission);
            }
        }

        Logger.i(TAG, "checkPermissions", permissions.toString());
        // If every permission is already granted, no dialog is shown.
        if (mPermissionList.size() < 1) return;
        ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[0]), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each denial is paired with its permission by index. A message is built only when the
        // system says a rationale should be shown.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            for (int i = 0; i < grantResults.length; i++) {
                // 未授权的权限给出提示
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        // showMessage passes toast=false, and with false showToastIf displays
                        // nothing.
                        showMessage(permissions[i] + " 权限未申请");
                    }
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private boolean hasPermission(String permission) {
        int result = ContextCompat.checkSelfPermission(this, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void showMessage(String message) {
        showMessageOnUiThread(message, false);
    }

    /**
     * 主线程显示文本消息
     *
     * @param message 消息
     * @param toast 弹窗
     */
    public void showMessageOnUiThread(String message, boolean toast) {
        runOnUiThread(() -> {
            showToastIf(toast, message);
        });
    }

    private void showToastIf(boolean toast, String message) {
        if (toast) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Video state is touched only during a class. The flag is cleared even if resuming threw,
        // so a later onStart does not retry.
        if (isInClass) {
            Logger.i(TAG, "onStart", isInClass + "");
            if (videoPausedInBackground) {
                try {
                    TCICManager.getInstance().getVideoManager().onBackground(false);
                } catch (Exception e) {
                    Logger.e(TAG, "onStart", isInClass + "", -2, "exception on onStart", e);
                }
            }
            videoPausedInBackground = false;
        }
        // The manager is told the app is in the foreground on every start, whether or not a class
        // is running.
        setBackgroundState(false);
    }


    @Override
    public void onStop() {
        Logger.i(TAG, "onStop", isInClass + "");
        // If onBackground(true) throws, videoPausedInBackground stays false, so onStart will not
        // try to resume.
        if (isInClass) {
            try {
                TCICManager.getInstance().getVideoManager().onBackground(true);
                videoPausedInBackground = true;
            } catch (Exception e) {
                Logger.e(TAG, "onStop", isInClass + "", -2, "exception on onBackground", e);
            }
        }
        setBackgroundState(true);
        super.onStop();
    }

    private void handleCurrentIntent() {
        // Any exception while reading or handling the intent is logged here, so onCreate finishes
        // without a class fragment instead of crashing.
        try {
            Intent intent = getIntent();
            handleIntent(intent);
        } catch (Exception e) {
            Logger.e(TAG, "handleIntent", null, -2, "exception on getIntent", e);
        }
    }

    /**
     * 获取用户信息
     *
     * @param intent
     */
    private TCICClassConfig parseConfigFromIntent(Intent intent) {
        if (intent == null) {
            Logger.e(TAG, "getUserInfoFromIntent", null, -2, "intent or intent.getData() is null");
            return null;
        }

        Bundle bundle = null;
        TCICClassConfig config = null;
        try {
            bundle = intent.getExtras();
        } catch (Exception e) {
            Logger.e(TAG, "getUserInfoFromIntent", intent.toString(), -2, "exception on intent.getExtras", e);
        }
        if (bundle == null) {
            return null;
        }

        try {
            // The config comes from the parcelable extra tcic_init_config. The cache manager is
            // set up for this user and the app's files directory before the config is returned.
            config = bundle.getParcelable("tcic_init_config");
            if (null == config) {
                return null;
            }

            TIWCacheConfig cacheConfig = new TIWCacheConfig();
            cacheConfig.userId = config.getUserId();
            cacheConfig.resourceDir = getFilesDir().toString();
            cacheConfig.configUrl = config.getCacheConfigUrl();
            cacheConfig.configPath = TCICConstants.CACHE_CONFIG_PATH;
            cacheConfig.resourcePath = TCICConstants.CACHE_RESOURCE_PATH;
            TIWCacheManager.getInstance(this).setConfig(cacheConfig);
            TIWCacheManager.getInstance(this).enableCache(config.shouldEnableCache());
        } catch (Exception e) {
            // A failure after the parcelable was read still returns that config, so only the cache
            // setup is skipped.
            Logger.e(TAG, "getUserInfoFromIntent", intent.toString(), -2,
                    "exception on get data from bundle", e);
        }
        // This logs the config held by TCICManager, not the one just parsed.
        Logger.i(TAG, "getUserInfoFromIntent", intent.toString(), TCICManager.getInstance().getConfig().toString());
        return config;
    }

    private void initLogger(TCICClassConfig config) {
        TIWLoggerConfig loggerConfig = new TIWLoggerConfig();
        loggerConfig.nativeSdkVersion = "1.0.0.58";
        loggerConfig.webSdkVersion = "";
        loggerConfig.business = "tcic_sdk";
        loggerConfig.enterId = config.getSchoolId();
        loggerConfig.sdkAppId = 0;
        loggerConfig.roomId = (int) config.getClassId();
        // The class id is a long but is narrowed to int for roomId, while the banner below logs
        // the full long value.
        loggerConfig.userId = config.getUserId();
        loggerConfig.fileDir = TCICInitProvider.context.getFilesDir().toString();

        Logger.initLogger(TCICInitProvider.context, loggerConfig);

        // Writes a one-off banner with device, OS, SDK versions and class and user ids at the top
        // of the log.
        Logger.i(TCICClassActivity.TAG, "initLogger",
                String.format(
                        " \n"
                                + "===============================================================================\n"
                                + "============== DeviceType: %s\n"
                                + "============== SystemVersion: %s\n"
                                + "============== AndroidSdkVersion: %s\n"
                                + "============== NativeSdkVersion: %s\n"
                                + "============== WebSdkVersion: %s\n"
                                + "============== ClassId: %d\n"
                                + "============== UserId: %s\n"
                                + "===============================================================================",
                        Build.BRAND + Build.MODEL,
                        Build.VERSION.RELEASE,
                        Build.VERSION.SDK_INT,
                        loggerConfig.nativeSdkVersion,
                        config.getCoreVersion(),
                        config.getClassId(),
                        config.getUserId()));
    }

    /**
     * 从uri解析参数
     *
     * @param data
     */
    private TCICClassConfig parseConfigFromUri(Uri data) {
        TCICClassConfig config = null;
        if (null == data) {
            Logger.e(TAG, "handleUrlLaunch", null, -2, "uri is null");
            return null;
        }

        String scheme = data.getScheme();

        if (TextUtils.isEmpty(scheme)) {
            Logger.e(TAG, "handleUrlLaunch", data.toString(), -2, "empty scheme");
            return null;
        }

        // Only the exact scheme tcic is accepted. Any other scheme returns null, which
        // handleIntent shows as a parameter error.
        if (!"tcic".equals(scheme)) {
            Logger.e(TAG, "handleUrlLaunch", data.toString(), -2, "invalid scheme");
            return null;
        }

        Logger.i(TAG, "handleUrlLaunch", data.toString());

        try {
            String userId = data.getQueryParameter("userId");
            String token = data.getQueryParameter("token");

            String classIdStr = data.getQueryParameter("classId");
            long classId = TextUtils.isEmpty(classIdStr) ? 0 : Integer.parseInt(classIdStr);

            String schoolIdStr = data.getQueryParameter("schoolId");
            int schoolId = TextUtils.isEmpty(schoolIdStr) ? 0 : Integer.parseInt(schoolIdStr);

            String deviceTypeStr = data.getQueryParameter("deviceType");
            String deviceType = TextUtils.isEmpty(deviceTypeStr) ? "phone" : deviceTypeStr;

            config = new TCICClassConfig.Builder()
                    .classId(classId)
                    .userId(userId)
                    .token(token)
                    .schoolId(schoolId)
                    .deviceType(deviceType)
                    .build();

        } catch (Exception e) {
            // A non-numeric classId or schoolId throws here. config stays null, so the caller
            // shows the error toast.
            Logger.e(TAG, "handleUrlLaunch", data.toString(), -2, "exception happened", e);
        }

        Logger.i(TAG, "handleUrlLaunch", data.toString(), String.valueOf(config));
        return config;
    }

    private void notifyFragmentsBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // Only fragments that extend BaseVideoFragment are notified. Other fragments in the
        // manager are skipped.
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseVideoFragment) {
                ((BaseVideoFragment) fragment).onBackPressed();
            }
        }
    }
}
