package com.xs.impl;

import org.json.JSONObject;

/**
 * A ResultListener that also hears the partial results of a real-time evaluation.
 */
public interface OnRealTimeResultListener extends ResultListener {
    /**
     * Implementers must also supply every ResultListener method, so this cannot be a lambda.
     */
    void onRealTimeEval(JSONObject result);
}
