/*
 * Holds the SDK app id, user id and user signature for a speed test. The fields are public, and
 * the getters and setters pass values through without any checks.
 */
package com.tencent.tcic.core.model.params.trtc;

public class SpeedTestParams {

    public int sdkAppId;
    public String userId;
    public String userSig;

    public int getSdkAppId() {
        return sdkAppId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
