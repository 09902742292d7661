/*
 * Callback that receives an evaluation's request id as a string.
 */
package com.xs.impl;

public interface EvalReturnRequestIdCallback {
    void onGetEvalRequestId(String requestId);
}
