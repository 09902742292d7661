/*
 * Holds one process-wide set of classroom flags: camera facing, camera and mic on or off, beauty,
 * mirror, mute, banned, drawing permission and an interactive type. getInstance lazily builds the
 * single object under LOCK. Callers change flags through the setters or the public fields, and
 * reset restores most of them to their defaults.
 */
package app.bridge;

import android.util.Log;

/**
 * 教室配置状态，单例
 */
public class ClassroomStatus {
    public static final String TAG = "ClassSetting";
    /**
     * One-element array that serves only as the monitor while the singleton is created.
     */
    public static final byte[] LOCK = new byte[1];
    /**
     * volatile so that a thread passing the first null check in getInstance sees a fully
     * constructed object.
     */
    public static volatile ClassroomStatus instance;
    /**
     * Starting value of interactiveType until setInteractiveType is called; reset does not restore
     * it.
     */
    public static final int INTERACTIVE_TYPE_UNSET = -1;
    public static final int INTERACTIVE_TYPE_ZERO = 0;
    public static final int INTERACTIVE_TYPE_ONE = 1;

    /**
     * 是否使用前置摄像头
     */
    public boolean front = true;
    // 摄像头是否打开
    public boolean camera;
    // 是否开启麦克风
    public boolean mic;
    /**
     * 互动教室类型
     */
    public int interactiveType = INTERACTIVE_TYPE_UNSET;

    /**
     * 是否可画板
     */
    public boolean drawable;

    public boolean banned = false;
    /**
     * 辅助功能状态：美颜，镜像，静音
     */
    public boolean beauty = false;
    public boolean mirror = false;
    public boolean mute = false;

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating an object.
     */
    public static ClassroomStatus getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ClassroomStatus();
                }
            }
        }
        return instance;
    }

    public boolean isFront() {
        return front;
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    /**
     * True only when the mic is on and the camera is off: mic=true, camera=false gives true, while
     * mic=true, camera=true gives false.
     */
    public boolean isMicOnly() {
        return mic && !camera;
    }

    public void setMic(boolean mic) {
        this.mic = mic;
    }

    public boolean isMic() {
        return mic;
    }

    public boolean isCamera() {
        return camera;
    }

    public void setCamera(boolean camera) {
        Log.i(TAG, "setCamera: " + camera);
        this.camera = camera;
    }

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public boolean isBeauty() {
        return beauty;
    }

    public void setBeauty(boolean beauty) {
        this.beauty = beauty;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isDrawable() {
        return drawable;
    }

    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    public int getInteractiveType() {
        return interactiveType;
    }

    public void setInteractiveType(int interactiveType) {
        this.interactiveType = interactiveType;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Sets front back to true and camera, mic, beauty, mirror, mute and banned to false; drawable
     * and interactiveType keep their current values.
     */
    public void reset() {
        front = true;
        camera = false;
        mic = false;
        beauty = false;
        mirror = false;
        mute = false;
        banned = false;
    }

    @Override
    public String toString() {
        return "ClassroomStatus{" +
                "front=" + front +
                ", camera=" + camera +
                ", mic=" + mic +
                ", beauty=" + beauty +
                ", mirror=" + mirror +
                ", mute=" + mute +
                ", banned=" + banned +
                ", drawable=" + drawable +
                ", interactiveType=" + interactiveType +
                '}';
    }
}
