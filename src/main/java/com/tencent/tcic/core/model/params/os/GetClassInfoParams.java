/*
 * Carries the parameters for a class-info request: web display version, app id, enter id, room id
 * and user id. Each value sits in a public field that also has a getter and a setter. Nothing here
 * validates the values or gives them defaults, so the ints read 0 and the strings read null until
 * they are set. The fallback order between web versions described on webSdkVersion is not applied
 * in this class.
 */
package com.tencent.tcic.core.model.params.os;

public class GetClassInfoParams {
    /* web显示版本号，可选值：
     *    "web4.0": 学生/老师端聚合页，不建议
     *    "web4.1"：聚合页区别于模块化，目前仅移动端使用
     *    "websdk_10"：模块化，所有端都可以使用
     * *如果传入错误值将采用默认web4.0，默认web4.0失败将采用web4.1，默认web4.1失败将采用websdk_10**
     */
    public String webSdkVersion;

    public int sdkAppId;

    public int enterId;

    public int roomId;

    public String userId;

    public int getEnterId() {
        return enterId;
    }

    public void setWebSdkVersion(String webSdkVersion) {
        this.webSdkVersion = webSdkVersion;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public String getUserId() {
        return userId;
    }

    public String getWebSdkVersion() {
        return webSdkVersion;
    }

    /**
     * Prints all five fields in declaration order, which makes the object readable in log lines. A
     * version that was never set shows as null, and an int that was never set shows as 0.
     */
    @Override
    public String toString() {
        return "GetClassInfoParams{" +
                "webSdkVersion='" + webSdkVersion + '\'' +
                ", sdkAppId=" + sdkAppId +
                ", enterId=" + enterId +
                ", roomId=" + roomId +
                ", userId='" + userId + '\'' +
                '}';
    }

    public void setEnterId(int enterId) {
        this.enterId = enterId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
