/*
 * Callback that receives a server address as a string.
 */
package com.xs.impl;

public interface SEIpCallback {
    void onSEIp(String serverAddr);
}
