/*
 * Callback that receives an evaluation's token id as a string.
 */
package com.xs.impl;

public interface EvalReturnTokenIdCallback {
    void onGetEvalTokenId(String tokenId);
}
