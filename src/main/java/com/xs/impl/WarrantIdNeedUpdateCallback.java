/*
 * Signals, without arguments, that the warrant id needs an update.
 */
package com.xs.impl;

public interface WarrantIdNeedUpdateCallback {
    void onWarrantIdNeedUpdate();
}
