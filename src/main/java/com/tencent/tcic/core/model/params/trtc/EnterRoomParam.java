/*
 * Carries everything needed to enter a room: app id, user id and signature, numeric and string
 * room ids, role, scenes, class id and the flags for receiving remote media automatically. Unlike
 * most fields, role starts at 1 (audience) and both autoRecv flags start true. classId, scene and
 * strRoomId have getters but no setters, so they can only be set through the public fields.
 */
package com.tencent.tcic.core.model.params.trtc;

public class EnterRoomParam {
    // sdkAppId，用户访问服务器
    public int sdkAppId;

    // 用户Id
    public String userId;

    // 用户签名
    public String userSig;

    // 房间号
    public int roomId;

    // 角色，0表示主播（上麦），1表示观众(默认)
    public int role = 1;

    // 场景
    public int appScene;

    // 课堂号
    public long classId;

    // 课堂场景
    public int scene;

    // 字符串房间号
    public String strRoomId;

    //是否自动接收另一端的音频流
    public boolean autoRecvAudio = true;

    // 是否自动接收另一端的的视频流
    public boolean autoRecvVideo = true;

    /**
     * The constructor is empty, so the object keeps the field defaults: role 1, appScene 0 and
     * both autoRecv flags true.
     */
    public EnterRoomParam() {

    }

    /**
     * The class id is a long while roomId is an int, so class ids above Integer.MAX_VALUE fit here
     * but not in roomId.
     */
    public long getClassId() {
        return classId;
    }

    public int getScene() {
        return scene;
    }

    public String getStrRoomId() {
        return strRoomId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public boolean getAutoRecvAudio() {
        return autoRecvAudio;
    }

    public boolean getAutoRecvVideo() {
        return autoRecvVideo;
    }

    /**
     * Leaves out classId, scene and strRoomId. A log line built from this output shows only the
     * numeric roomId.
     */
    @Override
    public String toString() {
        return "EnterRoomParam{sdkAppId=" + sdkAppId +
                ", userId='" + userId +
                "', userSig='" + userSig +
                "', roomId=" + roomId +
                ", role=" + role +
                ", appScene=" + appScene +
                ", autoRecvAudio=" + autoRecvAudio +
                ", autoRecvVideo=" + autoRecvVideo +
                "}";
    }

    public int getAppScene() {
        return appScene;
    }

    public int getRole() {
        return role;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setAppScene(int appScene) {
        this.appScene = appScene;
    }

    /**
     * The role is not validated. Per the field comment 0 is anchor and 1 is audience, and any
     * other int is stored as given.
     */
    public void setRole(int role) {
        this.role = role;
    }

    public void setAutoRecvAudio(boolean autoRecvAudio) {
        this.autoRecvAudio = autoRecvAudio;
    }

    public void setAutoRecvVideo(boolean autoRecvVideo) {
        this.autoRecvVideo = autoRecvVideo;
    }
}
