/*
 * Like Callback, but adds onPrgress for reporting integer progress.
 */
package com.tencent.tcic.common.callback;

public interface ProgressCallback<T> {
    void onSuccess(T response);

    void onError(final String module, final int errCode, final String errInfo);

    void onPrgress(int progress);
}
