/*
 * Holds the settings for a video session (app and room ids, user credentials, role, camera and mic
 * auto-start, encoding values, receive flags and two listeners) and builds them through the nested
 * VideoParamBuilder. Callers set values on the builder with chained setters, then call build().
 * build() passes the builder to the VideoParam constructor, which copies each value across through
 * the builder's static getters, or straight from its fields for the two receive flags. After
 * construction a VideoParam can still be changed through its own chained setters, each of which
 * returns the same instance.
 */
package app.selrivan.config;

import com.tencent.tcic.core.trtc.ITCICEventListener;
import com.tencent.trtc.TRTCCloudListener;

/**
 * All fields are public as well as exposed through getters and setters, so callers can change them
 * either way, and nothing here checks ranges or nulls.
 */
public class VideoParam {
    public int sdkAppId;
    public int roomId;
    public String userId;
    public String userSig;
    public String privateMapKey;
    public int role;
    public boolean autoCamera = false;
    public boolean autoMic = false;
    public boolean vertical = true;
    /**
     * The constructor assigns every field from the builder, so these initial values are always
     * replaced. For example, a builder whose setResolution, setFps, setBitrate and setVertical
     * were never called yields resolution 0, fps 0, bitrate 850 replaced by 0, and vertical false,
     * not 108, 15, 850 and true.
     */
    public int resolution = 108;
    public int fps = 15;
    public int bitrate = 850;
    public int appScene;
    /**
     * After building, these two flags are still true unless the builder setter was called with
     * false, because the builder's own fields also start at true.
     */
    public boolean autoRecvAudio = true;
    public boolean autoRecvVideo = true;
    /**
     * Both listeners are stored exactly as the builder held them and stay null if never set.
     */
    public TRTCCloudListener trtcListener;
    public ITCICEventListener tcicListener;

    @Override
    public String toString() {
        // Prints every scalar and string field under the label TCICVideoParam, but leaves out both
        // listener fields.
        return "TCICVideoParam{" +
                "sdkAppId=" + sdkAppId +
                ", roomId=" + roomId +
                ", userId='" + userId + '\'' +
                ", userSig='" + userSig + '\'' +
                ", privateMapKey='" + privateMapKey + '\'' +
                ", role=" + role +
                ", autoCamera=" + autoCamera +
                ", autoMic=" + autoMic +
                ", vertical=" + vertical +
                ", resolution=" + resolution +
                ", fps=" + fps +
                ", bitrate=" + bitrate +
                ", appScene=" + appScene +
                ", autoRecvAudio=" + autoRecvAudio +
                ", autoRecvVideo=" + autoRecvVideo +
                '}';
    }

    /**
     * Passing a null builder throws NullPointerException at the first static getter, since each
     * getter dereferences its argument. The assignment order has no effect on the result because
     * each line writes a different field.
     */
    public VideoParam(VideoParamBuilder videoParam) {

        this.sdkAppId = VideoParamBuilder.getSdkAppId(videoParam);
        this.roomId = VideoParamBuilder.getRoomId(videoParam);
        this.userId = VideoParamBuilder.getUserId(videoParam);
        this.userSig = VideoParamBuilder.getUserSig(videoParam);
        this.privateMapKey = VideoParamBuilder.getPrivateMapKey(videoParam);
        this.setRole(VideoParamBuilder.getRole(videoParam));

        this.setAutoCamera(VideoParamBuilder.isAutoCamera(videoParam));
        this.setAutoMic(VideoParamBuilder.isAutoMic(videoParam));
        this.setResolution(VideoParamBuilder.getResolution(videoParam));
        this.setFps(VideoParamBuilder.getFps(videoParam));
        this.setBitrate(VideoParamBuilder.getBitrate(videoParam));
        this.trtcListener = VideoParamBuilder.getTrtcListener(videoParam);
        this.tcicListener = VideoParamBuilder.getTcicListener(videoParam);

        this.setVertical(VideoParamBuilder.isVertical(videoParam));
        this.setAppScene(VideoParamBuilder.getAppScene(videoParam));
        // These two values are read from the builder's public fields, as the builder offers no
        // static getter for them.
        this.setAutoRecvAudio(videoParam.autoRecvAudio);
        this.setAutoRecvVideo(videoParam.autoRecvVideo);
    }

    //============================================setter============================================================

    public VideoParam setAppScene(int appScene) {
        // Like every setter below, this stores the value unchecked and returns this, so calls
        // chain, e.g. param.setFps(30).setBitrate(1200) leaves fps 30 and bitrate 1200 on the same
        // object.
        this.appScene = appScene;
        return this;
    }

    public VideoParam setAutoCamera(boolean autoCamera) {
        this.autoCamera = autoCamera;
        return this;
    }

    public VideoParam setAutoMic(boolean autoMic) {
        this.autoMic = autoMic;
        return this;
    }

    public VideoParam setVertical(boolean vertical) {
        this.vertical = vertical;
        return this;
    }

    public VideoParam setResolution(int resolution) {
        this.resolution = resolution;
        return this;
    }

    public VideoParam setFps(int fps) {
        this.fps = fps;
        return this;
    }

    public VideoParam setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public VideoParam setAutoRecvAudio(boolean autoRecvAudio) {
        this.autoRecvAudio = autoRecvAudio;
        return this;
    }

    public VideoParam setAutoRecvVideo(boolean autoRecvVideo) {
        this.autoRecvVideo = autoRecvVideo;
        return this;
    }

    public VideoParam setRole(int role) {
        this.role = role;
        return this;
    }
    //============================================getter============================================================

    public int getAppScene() {
        // The getters return fields as currently stored, so the String ones are null when the
        // builder never set them.
        return appScene;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public String getPrivateMapKey() {
        return privateMapKey;
    }

    public int getRole() {
        return role;
    }

    public boolean isAutoCamera() {
        return autoCamera;
    }

    public boolean isAutoMic() {
        return autoMic;
    }

    public boolean isVertical() {
        return vertical;
    }

    public int getResolution() {
        return resolution;
    }

    public int getFps() {
        return fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    public boolean isAutoRecvAudio() {
        return autoRecvAudio;
    }

    public boolean isAutoRecvVideo() {
        return autoRecvVideo;
    }

    /**
     * Returns the listener as stored, which may be null.
     */
    public TRTCCloudListener getTrtcListener() {
        return trtcListener;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Builder
    ///////////////////////////////////////////////////////////////////////////
    public static final class VideoParamBuilder {
        /**
         * Fields start at Java defaults (0, null, false) except the two receive flags. build()
         * reads them at the moment it is called, so changing the builder afterwards does not alter
         * a VideoParam already built.
         */
        public int sdkAppId;
        public int roomId;
        public String userId;
        public String userSig;
        public String privateMapKey;
        public int role;
        public boolean autoCamera;
        public boolean autoMic;
        public int resolution;
        public int fps;
        public int bitrate;
        public boolean autoRecvAudio = true;
        public boolean autoRecvVideo = true;
        public TRTCCloudListener trtcListener;
        public boolean vertical;
        public ITCICEventListener tcicListener;
        public int appScene;
        public long classId;
        public String serverUrl;
        public boolean modifyVideoEncoding;
        public int scene;
        public String strRoomId;


        /**
         * These static accessors take the builder as an explicit argument instead of acting on
         * this. The VideoParam constructor calls each of them once.
         */
        public static int getSdkAppId(VideoParamBuilder videoParamBuilder) {
            return videoParamBuilder.sdkAppId;
        }

        public static int getRoomId(VideoParamBuilder videoParamBuilder) {
            return videoParamBuilder.roomId;
        }

        public static String getUserId(VideoParamBuilder videoParamBuilder) {
            return videoParamBuilder.userId;
        }

        public static String getUserSig(VideoParamBuilder videoParamBuilder) {
            return videoParamBuilder.userSig;
        }

        public static String getPrivateMapKey(VideoParamBuilder videoParamBuilder) {
            return videoParamBuilder.privateMapKey;
        }


        public static int getRole(VideoParamBuilder videoParamBuilder) {
            return videoParamBuilder.role;
        }

        public static boolean isAutoCamera(VideoParamBuilder videoParamBuilder) {
            return videoParamBuilder.autoCamera;
        }

        public static boolean isAutoMic(VideoParamBuilder videoParamBuilder) {
            return videoParamBuilder.autoMic;
        }


        public static int getResolution(VideoParamBuilder videoParamBuilder) {
            return videoParamBuilder.resolution;
        }


        public static int getFps(VideoParamBuilder videoParamBuilder) {
            return videoParamBuilder.fps;
        }

        public static TRTCCloudListener getTrtcListener(VideoParamBuilder videoParamBuilder) {
            return videoParamBuilder.trtcListener;
        }


        public static boolean isVertical(VideoParamBuilder videoParamBuilder) {
            return videoParamBuilder.vertical;
        }

        public static ITCICEventListener getTcicListener(VideoParamBuilder videoParamBuilder) {
            return videoParamBuilder.tcicListener;
        }

        public static int getAppScene(VideoParamBuilder videoParamBuilder) {
            return videoParamBuilder.appScene;
        }

        public static int getBitrate(VideoParamBuilder videoParamBuilder) {
            return videoParamBuilder.bitrate;
        }


        /**
         * Each builder setter overwrites its field and returns this, so the last call for a field
         * wins: setFps(15).setFps(30) builds with fps 30.
         */
        public VideoParamBuilder setAppScene(int appScene) {
            this.appScene = appScene;
            return this;
        }

        public VideoParamBuilder setClassId(long classId) {
            this.classId = classId;
            return this;
        }

        public VideoParamBuilder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public VideoParamBuilder setModifyVideoEncoding(boolean modifyVideoEncoding) {
            this.modifyVideoEncoding = modifyVideoEncoding;
            return this;
        }

        public VideoParamBuilder setScene(int scene) {
            this.scene = scene;
            return this;
        }

        public VideoParamBuilder setStrRoomId(String strRoomId) {
            this.strRoomId = strRoomId;
            return this;
        }

        public VideoParamBuilder setPrivateMapKey(String privateMapKey) {
            this.privateMapKey = privateMapKey;
            return this;
        }


        public VideoParamBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public VideoParamBuilder setUserSig(String userSig) {
            this.userSig = userSig;
            return this;
        }


        public VideoParamBuilder setResolution(int resolution) {
            this.resolution = resolution;
            return this;
        }


        public VideoParamBuilder setRole(int role) {
            this.role = role;
            return this;
        }


        public VideoParamBuilder setRoomId(int roomId) {
            this.roomId = roomId;
            return this;
        }

        public VideoParamBuilder setSdkAppId(int sdkAppId) {
            this.sdkAppId = sdkAppId;
            return this;
        }

        public VideoParamBuilder setAutoCamera(boolean autoCamera) {
            this.autoCamera = autoCamera;
            return this;
        }

        public VideoParamBuilder setAutoMic(boolean autoMic) {
            this.autoMic = autoMic;
            return this;
        }


        public VideoParamBuilder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public VideoParamBuilder setAutoRecvAudio(boolean autoRecvAudio) {
            this.autoRecvAudio = autoRecvAudio;
            return this;
        }

        public VideoParamBuilder setAutoRecvVideo(boolean autoRecvVideo) {
            this.autoRecvVideo = autoRecvVideo;
            return this;
        }

        public VideoParamBuilder setTrtcListener(TRTCCloudListener trtcListener) {
            this.trtcListener = trtcListener;
            return this;
        }

        public VideoParamBuilder setTcicListener(ITCICEventListener tcicListener) {
            this.tcicListener = tcicListener;
            return this;
        }

        public VideoParamBuilder setVertical(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        public VideoParamBuilder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        /**
         * Each call creates a new VideoParam. Calling it twice gives two separate objects with the
         * same values, and the builder can keep being used afterwards.
         */
        public VideoParam build() {
            return new VideoParam(this);
        }
    }
}
