/*
 * Delivers either a typed success response or a module-tagged error code and message.
 */
package com.tencent.tcic.common.callback;

public interface Callback<T> {
    void onSuccess(T response);

    void onError(final String module, final int errCode, final String errInfo);
}
