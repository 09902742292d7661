/*
 * Tracks whether the device has a network connection and keeps the answer in a static flag shared
 * by all instances. start stores a context and registers an inner receiver for connectivity and
 * system-dialog broadcasts. Each connectivity broadcast calls updateNetworkState again, and
 * isNetworkConnected forces the same check on demand. start must run before either check, because
 * both read the stored context.
 */
package com.tencent.tcic.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

public class SystemStateManager {
    public static final String TAG = "SystemStateManager";

    /// network
    public static boolean isNetworkAvailable = true;

    /**
     * The network type is accepted but not stored, so only availability is recorded.
     */
    private void setNetworkAvailable(int type) {
        isNetworkAvailable = true;
    }

    private void setNetworkUnavailable() {
        isNetworkAvailable = false;
    }

    /// network
    public boolean isNetworkConnected() {
        return updateNetworkState();
    }

    /**
     * Before Lollipop, either a connected Wi-Fi or a connected mobile network counts as available.
     * From Lollipop on, the state depends on there being any network at all and on there being
     * active network info.
     */
    private boolean updateNetworkState() {

        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            NetworkInfo wifiNetwork = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // a device without mobile data has no mobile network info
            boolean mobileConnected = mobileNetwork != null && mobileNetwork.isConnected();
            if (wifiNetwork.isConnected() && mobileConnected) {
                setNetworkAvailable(ConnectivityManager.TYPE_WIFI);
            } else if (wifiNetwork.isConnected() && !mobileConnected) {
                setNetworkAvailable(ConnectivityManager.TYPE_WIFI);
            } else if (!wifiNetwork.isConnected() && mobileConnected) {
                setNetworkAvailable(ConnectivityManager.TYPE_MOBILE);
            } else {
                setNetworkUnavailable();
            }
        } else {
            Network[] net = connectMgr.getAllNetworks();
            // With no networks the method returns false at once, without reaching the shared
            // return below.
            if (net.length == 0) {
                Log.i(TAG, "onReceive: no network available.");
                setNetworkUnavailable();
                return false;
            } else {
                NetworkInfo info = connectMgr.getActiveNetworkInfo();
                if (info == null) {
                    setNetworkUnavailable();
                } else {
                    setNetworkAvailable(info.getType());
                }
            }
        }

        return isNetworkAvailable;
    }

    /**
     * The receiver is a non-static inner class so it can call updateNetworkState on its outer
     * manager.
     */
    public class SystemStateEventBroadcastReceiver extends BroadcastReceiver {
        public static final String REASON_EXTRA = "reason";
        public static final String REASON_HOME_KEY = "homekey";
        public static final String REASON_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent data) {
            String action = data.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = data.getStringExtra(REASON_EXTRA);
                if (reason != null) {
                    if (REASON_HOME_KEY.equals(reason)) {
                        // 按Home键
                    }
                }
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Each connectivity change refreshes the static flag, so later reads of
                // isNetworkAvailable see the current state.
                updateNetworkState();
            }
        }
    }

    public Context context;

    public void start(Context context) {
        this.context = context;
        registerReceiver(this.context);
    }

    public void stopListening() {
        unregisterReceiver(this.context);
    }

    public SystemStateEventBroadcastReceiver receiver;

    private void registerReceiver(Context context) {
        // The receiver instance is created once and reused, so stopListening unregisters the same
        // object that start registered.
        if (receiver == null) {
            receiver = new SystemStateEventBroadcastReceiver();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        context.registerReceiver(receiver, filter);
    }

    private void unregisterReceiver(Context context) {
        context.unregisterReceiver(receiver);
    }
}
