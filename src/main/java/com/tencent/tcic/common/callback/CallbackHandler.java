/*
 * Null-safe dispatch helpers that invoke Callback or ProgressCallback methods, with one overload
 * set per interface. The plain notify methods call the callback right away on the calling thread.
 * The notifyMain methods wrap the same call in a lambda handed to TCICManager's runOnMainThread,
 * so delivery happens there instead. A null callback is skipped in every method, and the
 * main-thread variants check for null before posting anything. Because both interfaces are used as
 * raw types, the Object passed to onSuccess reaches the callback unchecked.
 */
package com.tencent.tcic.common.callback;

import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;

public class CallbackHandler {
    public final static String TAG = "CallbackHandler";

    public static void notifySuccess(final ProgressCallback callback, final Object param) {
        if (callback != null) {
            callback.onSuccess(param);
        }
    }

    public static void notifyError(final ProgressCallback callback, final String module, final int errCode, final String msg) {
        if (callback != null) {
            callback.onError(module, errCode, msg);
        }
    }

    public static void notifyProgress(final ProgressCallback callback, int progress) {
        if (callback != null) {
            callback.onPrgress(progress);
        }
    }

    public static void notifyMainError(final ProgressCallback callback, final String module, final int errCode, final String msg) {
        if (callback != null) {
            TCICManager.getInstance().runOnMainThread(() -> notifyError(callback, module, errCode, msg));
        }
    }

    public static void notifyMainProgress(final ProgressCallback callback, int progress) {
        if (callback != null) {
            TCICManager.getInstance().runOnMainThread(() -> notifyProgress(callback, progress));
        }
    }

    public static void notifyMainSuccess(final ProgressCallback callback, final Object param) {
        if (callback != null) {
            TCICManager.getInstance().runOnMainThread(() -> notifySuccess(callback, param));
        }
    }

    public static void notifySuccess(final Callback callback, final Object param) {
        if (callback != null) {
            callback.onSuccess(param);
        }
    }

    public static void notifyError(final Callback callback, final String module, final int errCode, final String msg) {
        // Every Callback error is logged before the null check, so it is recorded even with no
        // listener, while the ProgressCallback overload does not log at all. Through
        // notifyMainError a null callback skips this log, since the null check there comes first.
        Logger.e(TAG, "notifyError", String.format("%s, %d, %s", module, errCode, msg), errCode, msg);
        if (callback != null) {
            callback.onError(module, errCode, msg);
        }
    }

    public static void notifyMainError(final Callback callback, final String module, final int errCode, final String msg) {
        if (callback != null) {
            TCICManager.getInstance().runOnMainThread(() -> notifyError(callback, module, errCode, msg));
        }
    }

    public static void notifyMainSuccess(final Callback callback, final Object param) {
        if (callback != null) {
            TCICManager.getInstance().runOnMainThread(() -> notifySuccess(callback, param));
        }
    }
}
