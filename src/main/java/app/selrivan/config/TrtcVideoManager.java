/*
 * Wraps one TRTC SDK instance for a classroom client: local camera and microphone, remote main and
 * sub-stream views, audio routing, beauty and encoder settings. Calls run in this order: the
 * constructor builds the callback listener, init or setContext stores the Android context, initSdk
 * creates the SDK from that context and registers the listener, and enterRoom stores the
 * VideoParam and joins. After that, the media methods and the listener work against that stored
 * VideoParam, and quitClass then destroy leave and tear down. Local capture state lives in the
 * ClassroomStatus singleton, so starts and stops only touch the SDK when those flags change. SDK
 * callbacks and the event names passed to reportEvent reach the app through the two listeners held
 * by the stored VideoParam.
 */
package app.selrivan.config;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.bridge.ClassroomStatus;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.Config;
import com.tencent.tcic.core.model.params.trtc.RemotePreviewParams;
import com.tencent.tcic.core.ui.TCICUIManager;
import com.tencent.tcic.widgets.TCICTRTCVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public final class TrtcVideoManager {

    /**
     * Passed as the first argument of every Logger call in this class.
     */
    public static final String TAG = "TCICTRTCVideoManager";

    /**
     * Created with the manager but only usable after initSdk calls init on it. It holds the video
     * views under keys built by makeKey from a user id and a stream type, and unInit releases it.
     */
    public final TCICUIManager  uiManager  = new TCICUIManager();

    // 是否开启美颜
    public boolean beautyEnabled;
    /**
     * Stays null until init or setContext runs, and initSdk reads it to obtain the SDK instance.
     */
    public Context context;
    /**
     * Null means not initialised: initSdk sets it, unInit clears it, and most public methods throw
     * IllegalStateException while it is null.
     */
    public TRTCCloud trtcCloud;
    /**
     * Set only by enterRoom. The listener callbacks and reportEvent null-check it, but
     * enableCamera and setVideoEncoding read it directly, so they need enterRoom to have run.
     */
    public VideoParam roomParams;
    // 是否开启扬声器
    public boolean speakerOn;
    /**
     * Built in the constructor so that it already exists when initSdk registers it with the SDK.
     */
    public TRTCCloudListener listener;
    /**
     * Most recent snapshot delivered by onStatistics; null until the SDK sends its first
     * statistics callback.
     */
    public TRTCStatistics statistics;

    /**
     * Only prepares the callback listener; no SDK call happens until initSdk.
     */
    public TrtcVideoManager() {
        initListener();
    }

    public TRTCCloud getTrtcCloud() {
        return trtcCloud;
    }

    /**
     * The delegated startAudio or stopMic reports its own event, and this method then reports one
     * more, so the tcicListener receives two events per call.
     */
    public void enableMic(boolean enable) {
        if (trtcCloud == null) {
            Logger.e(TAG, "enableMic", String.valueOf(enable), -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        Logger.i(TAG, "enableMxic", String.valueOf(enable));

        if (enable) {
            startMic();
        }
        else {
            stopMic();
        }

        reportEvent(enable ? "enable_mic" : "disable_mic");
    }

    public TCICUIManager getUiManager() {
        return uiManager;
    }

    /**
     * Safe to call repeatedly: once an instance exists, the method logs and returns without
     * registering the listener or initialising uiManager a second time.
     */
    public void initSdk() {
        if (trtcCloud != null) {
            Logger.i(TAG, "initSDK", null, -2, "trtc already init");
            return;
        }

        Logger.i(TAG, "initSdk", "");
        // The context must already be set through init or setContext, because it is read here.
        trtcCloud = TRTCCloud.sharedInstance(this.context);

        /*
         *  注册 TRTC SDK 回调，获取 TRTC SDK 运行过程中的状态
         */
        trtcCloud.setListener(listener);
        TXCLog.setLevel(0);

        // Runs after the listener is registered and passes this manager in, so the UI manager can
        // call back into it.
        uiManager.init(context, this);
    }

    /**
     * One flag drives both steps: true mutes all remote audio and the local view through uiManager
     * when the app goes to the background, and false undoes both.
     */
    public void setBackground(boolean isBackground) {
        if (trtcCloud == null) {
            Logger.e(TAG, "onBackground", null, -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        Logger.i(TAG, "onBackground", "" + isBackground);

        setMuteAll(isBackground);
        uiManager.muteLocal(isBackground);
    }

    public void destroy() {
        unInit();
    }

    /**
     * Starts the microphone with the SDK default audio quality; startAudio decides whether capture
     * actually starts.
     */
    public void startMic() {
        startAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
    }

    /**
     * Unlike stopMic and stopCamera, returns silently when the SDK is not initialised. It stops
     * capture whether or not the flags say it is running.
     */
    public void stopLocalMedia() {
        if (this.trtcCloud == null) {
            return;
        }
        // The flags follow, so later startPreview or startAudio calls capture again.
        this.trtcCloud.stopLocalPreview();
        this.trtcCloud.stopLocalAudio();
        ClassroomStatus.getInstance().setCamera(false);
        ClassroomStatus.getInstance().setMic(false);
    }

    /**
     * The SDK stop call and the flag change happen only when ClassroomStatus says the mic is on,
     * but disable_mic is reported every time.
     */
    public void stopMic() {
        if (trtcCloud == null) {
            Logger.e(TAG, "stopAudio", "", -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        Logger.i(TAG, "stopAudio", null);

        if (ClassroomStatus.getInstance().isMic()) {
            trtcCloud.stopLocalAudio();
            ClassroomStatus.getInstance().setMic(false);
        }
        reportEvent("disable_mic");
    }

    /**
     * Stops the preview only when the camera flag is set, then clears the flag; disable_camera is
     * reported even when nothing was running.
     */
    public void stopCamera() {
        if (trtcCloud == null) {
            Logger.e(TAG, "stopPreview", "", -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }

        if (ClassroomStatus.getInstance().isCamera()) {
            trtcCloud.stopLocalPreview();
            ClassroomStatus.getInstance().setCamera(false);
        }
        reportEvent("disable_camera");
    }

    /**
     * Returns without error when not initialised, so calling it twice is harmless.
     */
    public void unInit() {
        if (trtcCloud == null) {
            Logger.i(TAG, "unInitSdk", null, 0, "not call initSDK yet");
            return;
        }
        Logger.i(TAG, "unInitSdk", "");

        // Destroys the shared SDK instance before releasing the UI manager's views.
        TRTCCloud.destroySharedInstance();
        this.uiManager.release();

        // Clearing the field makes the guarded methods throw again and lets a later initSdk create
        // a new instance.
        trtcCloud = null;
    }

    /**
     * Hands over the context that initSdk creates the SDK instance from.
     */
    public void init(Context context) {
        setContext(context);
    }

    /**
     * 退出课堂：停止本地音视频并退房
     */
    public void quitClass() {
        // Does nothing when the SDK is not initialised. The ClassroomStatus flags are not cleared
        // here; they are reset when the SDK reports onExitRoom.
        stopAll();
    }

    /**
     * Same as setBackground, including the exception thrown when the SDK is not initialised.
     */
    public void onBackground(boolean isBackground) {
        setBackground(isBackground);
    }

    /**
     * Does not touch the SDK, so a context set after initSdk has no effect on the instance already
     * created.
     */
    public void setContext(Context context) {
        this.context = context;
        TXCLog.setLevel(0);
    }

    /**
     * The flag is stored before the route is applied, so isSpeakerOn reflects the last request:
     * true routes audio to the speaker, false to the earpiece.
     */
    public void setSpeaker(boolean isSpeaker) {
        if (trtcCloud == null) {
            Logger.e(TAG, "enableSpeaker", String.valueOf(isSpeaker), -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        Logger.i(TAG, "enableSpeaker", String.valueOf(isSpeaker));

        this.speakerOn = isSpeaker;
        trtcCloud.setAudioRoute(this.speakerOn ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);

        reportEvent(isSpeaker ? "speaker_open" : "speaker_close");
    }

    /**
     * params must be non-null, because it is read for logging before anything else.
     */
    public void enterRoom(VideoParam params) {
        if (trtcCloud == null) {
            Logger.e(TAG, "enterRoom", null, -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        Logger.i(TAG, "enterRoom", params.toString());

        // Stored before the join, so the onEnterRoom callback and any later callbacks can forward
        // to this object's trtcListener.
        roomParams = params;

        trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);


        TRTCCloudDef.TRTCParams tParams = new TRTCCloudDef.TRTCParams();
        tParams.sdkAppId = roomParams.sdkAppId;
        tParams.userId = roomParams.userId;
        tParams.userSig = roomParams.userSig;
        tParams.roomId = roomParams.roomId;
        // The string room id mirrors the numeric one; for example, roomId 1234 gives strRoomId
        // "1234".
        tParams.strRoomId = String.valueOf(tParams.roomId);
        tParams.privateMapKey = roomParams.getPrivateMapKey();
        tParams.role = roomParams.role;
        Config tcicConfig = TCICManager.getInstance().getConfig();
        // Writes the joining role, given for both arguments, into the shared Config; onSwitchRole
        // later logs getToRole from that same Config.
        tcicConfig.role(params.role, params.role);
        Config config = TCICManager.getInstance().getConfig();
        // The auto-receive settings for audio and video are applied before enterRoom so that the
        // join uses them.
        trtcCloud.setDefaultStreamRecvMode(roomParams.isAutoRecvAudio(), roomParams.isAutoRecvVideo());
        // A "tv" device type always joins with the audio-call scene and a volume evaluation
        // interval argument of 1000. Any other device uses 500 and the scene taken from the
        // params.
        if ("tv".equals(config.getDeviceType())) {
            trtcCloud.enableAudioVolumeEvaluation(1000);
            trtcCloud.enterRoom(tParams, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        }
        else {
            trtcCloud.enableAudioVolumeEvaluation(500);
            trtcCloud.enterRoom(tParams, this.roomParams.getAppScene());
        }
    }

    /**
     * Called when a remote user leaves. A null or empty user id is logged and ignored, because
     * there is no view to stop for it.
     */
    private void stopRemoteVideo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            Logger.i(TAG, "handleUserVideoUnavailable", userId, -2, "invalid userId");
            return;
        }
        Logger.i(TAG, "handleUserVideoUnavailable", userId);
        trtcCloud.stopRemoteView(userId);
    }

    /**
     * Affects only the audio played from remote users; local capture is untouched.
     */
    public void setMuteAll(boolean isMute) {
        if (trtcCloud == null) {
            Logger.e(TAG, "enableMute", String.valueOf(isMute), -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        Logger.i(TAG, "enableMute", String.valueOf(isMute));

        trtcCloud.muteAllRemoteAudio(isMute);
    }

    /**
     * 是否启用扬声器
     */
    public boolean isSpeakerOn() {
        return speakerOn;
    }

    /**
     * 关闭或打开摄像头
     */
    public void enableCamera(boolean isEnable) {
        // Enabling needs enterRoom to have run, since the local user id comes from roomParams. The
        // preview uses the front or back camera according to the flag stored in ClassroomStatus.
        if (trtcCloud == null) {
            Logger.e(TAG, "enableCamera", String.valueOf(isEnable), -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        Logger.i(TAG, "enableCamera", String.valueOf(isEnable));

        if (isEnable) {
            // The local preview goes into the big-stream view of the local user, and
            // getOrCreateVideoView creates that view the first time.
            String key = TCICUIManager.makeKey(roomParams.getUserId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            TCICTRTCVideoView videoView = uiManager.getOrCreateVideoView(key, roomParams.getUserId());
            startPreview(ClassroomStatus.getInstance().isFront(), videoView);

        }
        else {
            // Throws if the SDK is not initialised, like this method does.
            stopCamera();
        }
    }

    /**
     * Returns null until the first onStatistics callback arrives.
     */
    public TRTCStatistics getStatistics() {
        return statistics;
    }

    /**
     * Logs, then returns for a null or empty id. Rendering is stopped and the listener told false
     * only when a sub-stream view is registered for the user, so a second call for the same user
     * finds nothing or repeats the same stop.
     */
    public void stopSubStreamView(String userId) {
        // 取消订阅辅流
        Logger.i(TAG, "handleUserSubStreamUnavailable", userId);
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        String memberLeaveViewKey = TCICUIManager.makeKey(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
        TCICTRTCVideoView memberLeaveView = removeMemberView(memberLeaveViewKey);
        if (memberLeaveView != null) {
            trtcCloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
            if (roomParams != null && roomParams.trtcListener != null) {
                roomParams.trtcListener.onUserSubStreamAvailable(userId, false);
            }
        }
        else {
            Logger.i(TAG, "handleUserSubStreamUnavailable", userId, -2, "memberLeaveView is null");
        }
    }

    /**
     * Logs the key and returns the view registered under it. stopSubStreamView treats a null
     * result as nothing to stop.
     */
    private TCICTRTCVideoView removeMemberView(String memberLeaveViewKey) {
        Logger.i(TAG, "onMemberLeave", memberLeaveViewKey);
        return this.uiManager.getVideoView(memberLeaveViewKey);
    }

    /**
     * Always applies to the sub stream, whatever stream type the params carry;
     * setRemoteRenderParams uses the params' stream type instead.
     */
    public void applyRemoteRenderParams(RemotePreviewParams remoteRenderParams) {
        TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
        renderParams.fillMode = remoteRenderParams.getMode();
        renderParams.mirrorType = remoteRenderParams.getMirrorType();
        renderParams.rotation = remoteRenderParams.getRotation();
        trtcCloud.setRemoteRenderParams(remoteRenderParams.getUserId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, renderParams);
    }

    /**
     * Unlike stopSubStreamView, there is no empty-id check. The view for the user's sub-stream key
     * is fetched or created and tagged with the user id, and the listener hears true before
     * rendering starts into that view.
     */
    public void startSubStreamView(String userId) {
        // 订阅辅流
        Logger.i(TAG, "handleUserSubStreamAvailable", userId);

        TXCloudVideoView memberContainSubView = this.uiManager.getOrCreateVideoView(TCICUIManager.makeKey(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB), userId);
        memberContainSubView.setUserId(userId);

        if (roomParams != null && roomParams.trtcListener != null) {
            roomParams.trtcListener.onUserSubStreamAvailable(userId, true);
        }

        // 渲染
        trtcCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, memberContainSubView);
    }

    /**
     * The view passed as ignoredView is the target given to startLocalPreview. If the camera flag
     * is already set, nothing starts and no event is reported, so repeated calls do not restart
     * capture.
     */
    public void startPreview(boolean front, TCICTRTCVideoView ignoredView) {
        if (trtcCloud == null) {
            Logger.e(TAG, "startPreview", "", -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }

        boolean isCamera = ClassroomStatus.getInstance().isCamera();

        Logger.i(TAG, "startPreview", "front: " + front + ", isCamera: " + isCamera);

        if (!isCamera) {
            trtcCloud.startLocalPreview(front, ignoredView);
            ClassroomStatus.getInstance().setCamera(true);

            reportEvent("enable_camera");
        }
    }

    /**
     * Passes the volume type straight to the SDK once initialisation is confirmed.
     */
    public void setVolumeType(int volumeType) {

        if (trtcCloud == null) {
            Logger.e(TAG, "setSystemVolumeType", String.valueOf(volumeType), -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        Logger.i(TAG, "setSystemVolumeType", String.valueOf(volumeType));

        trtcCloud.setSystemVolumeType(volumeType);
    }

    /**
     * Stops local audio and preview, then leaves the room; a no-op before initSdk. The capture
     * flags stay as they are until onExitRoom resets them.
     */
    public void stopAll() {
        if (this.trtcCloud == null) {
            return;
        }

        this.trtcCloud.stopLocalAudio();
        this.trtcCloud.stopLocalPreview();
        this.trtcCloud.exitRoom();
    }

    /**
     * 是否启用美颜
     */
    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    /**
     * The flag is stored before the SDK calls. Both branches keep the smooth style: enabling
     * applies fixed levels of 5, 2 and 5, and disabling sets all three levels to 0.
     */
    public void setBeauty(boolean enabled) {
        if (trtcCloud == null) {
            Logger.e(TAG, "enableBeauty", String.valueOf(enabled), -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        Logger.i(TAG, "enableBeauty", String.valueOf(enabled));

        beautyEnabled = enabled;
        if (enabled) {
            trtcCloud.getBeautyManager().setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH);
            trtcCloud.getBeautyManager().setBeautyLevel(5);
            trtcCloud.getBeautyManager().setWhitenessLevel(2);
            trtcCloud.getBeautyManager().setRuddyLevel(5);
        }
        else {
            trtcCloud.getBeautyManager().setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH);
            trtcCloud.getBeautyManager().setBeautyLevel(0);
            trtcCloud.getBeautyManager().setWhitenessLevel(0);
            trtcCloud.getBeautyManager().setRuddyLevel(0);
        }
    }

    /**
     * Needs enterRoom to have run, because orientation comes from roomParams: a vertical room
     * encodes in portrait, any other in landscape. The encoder settings are applied first, then
     * the network QoS preference and control mode.
     */
    public void setVideoEncoding(int controlMode,
                                 int preference,
                                 int videoResolution,
                                 int videoFps,
                                 int videoBitrate) {
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = videoResolution;
        encParam.videoFps = videoFps;
        encParam.videoBitrate = videoBitrate;
        encParam.videoResolutionMode = this.roomParams.isVertical() ? TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT : TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
        trtcCloud.setVideoEncoderParam(encParam);

        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.preference = preference; // 弱网对抗
        qosParam.controlMode = controlMode;
        trtcCloud.setNetworkQosParam(qosParam);
    }

    /**
     * A null view is ignored. The user id is read from the view itself, and the caller chooses
     * which stream type renders into it.
     */
    public void startRemoteVideo(TCICTRTCVideoView videoView, int streamType) {
        if (videoView == null) {
            return;
        }

        trtcCloud.startRemoteView(videoView.getUserId(), streamType, videoView);
        Logger.i(TAG, "handleUserVideoAvailable", videoView.getUserId());
    }

    /**
     * Like applyRemoteRenderParams, but the target stream type comes from the params.
     */
    public void setRemoteRenderParams(RemotePreviewParams remoteRenderParams) {
        TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
        renderParams.fillMode = remoteRenderParams.getMode();
        renderParams.mirrorType = remoteRenderParams.getMirrorType();
        renderParams.rotation = remoteRenderParams.getRotation();
        trtcCloud.setRemoteRenderParams(remoteRenderParams.getUserId(), remoteRenderParams.getStreamType(), renderParams);
    }

    /**
     * The JSON is logged even when the SDK is not initialised. In that case the call is dropped
     * silently rather than throwing.
     */
    public void callExperimentalApi(String jsonParamaters) {
        Logger.i(TAG, "callExperimentalApi", jsonParamaters);

        if (trtcCloud == null) {
            return;
        }

        trtcCloud.callExperimentalAPI(jsonParamaters);
    }

    /**
     * The quality applies only when capture actually starts. If the mic flag is already set, the
     * call just reports enable_mic again.
     */
    public void startAudio(int quality) {
        if (trtcCloud == null) {
            Logger.e(TAG, "startAudio", "", -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        Logger.i(TAG, "startAudio", null);

        if (!ClassroomStatus.getInstance().isMic()) {
            trtcCloud.startLocalAudio(quality);
            ClassroomStatus.getInstance().setMic(true);
        }

        reportEvent("enable_mic");
    }

    /**
     * Events are dropped when enterRoom has not run yet or when the room params carry no
     * tcicListener.
     */
    private void reportEvent(String event) {
        if (this.roomParams != null && this.roomParams.tcicListener != null) {
            this.roomParams.tcicListener.report(event);
        }
    }

    /**
     * true mirrors the local view and false turns mirroring off; only the local view setting is
     * changed.
     */
    public void setMirror(boolean enableMirror) {
        if (trtcCloud == null) {
            Logger.e(TAG, "enableMirror", String.valueOf(enableMirror), -2, "not call initSDK yet");
            throw new IllegalStateException("please init trtc first.");
        }
        Logger.i(TAG, "enableMirror", String.valueOf(enableMirror));

        trtcCloud.setLocalViewMirror(enableMirror ? TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE : TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE);
    }

    /**
     * Switches the camera through the SDK device manager. The front flag in ClassroomStatus, which
     * enableCamera reads, is not updated here.
     */
    public void switchCamera(boolean front) {
        if (trtcCloud == null) {
            Logger.e(TAG, "switchCamera", null, -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }

        trtcCloud.getDeviceManager().switchCamera(front);
        Logger.i(TAG, "switchCamera", null);
    }

    /**
     * Each callback forwards to roomParams.trtcListener only when both are non-null, so callbacks
     * arriving before enterRoom are logged and dropped. Most callbacks also log first. A few add
     * local work: exit resets ClassroomStatus, a remote user leaving stops that user's views,
     * statistics are cached, and speed tests are only logged.
     */
    private void initListener() {
        listener = new TRTCCloudListener() {

            @Override
            public void onAudioRouteChanged(int newRoute, int oldRoute) {
                Logger.i(TAG, "onAudioRouteChanged", newRoute + ", " + oldRoute);
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onAudioRouteChanged(newRoute, oldRoute);
                }
            }

            @Override
            public void onCameraDidReady() {
                Logger.i(TAG, "onCameraDidReady", "");
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onCameraDidReady();
                }
            }

            @Override
            public void onConnectionLost() {
                Logger.i(TAG, "onConnectionLost", "");
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onConnectionLost();
                }
            }

            @Override
            public void onConnectionRecovery() {
                Logger.i(TAG, "onConnectionRecovery", "");
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onConnectionRecovery();
                }
            }

            @Override
            public void onEnterRoom(long result) {
                Logger.i(TAG, "onEnterRoom", result + "");
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onEnterRoom(result);
                }
            }

            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                Logger.i(TAG, "onError", "", errCode, errMsg);
                if (roomParams != null && roomParams.getTrtcListener() != null) {
                    roomParams.getTrtcListener().onError(errCode, errMsg, extraInfo);
                }
            }

            @Override
            public void onExitRoom(int reason) {
                Logger.i(TAG, "onExitRoom", reason + "");
                // Clears the shared capture flags before forwarding, so the app sees the reset
                // state and the next startPreview or startAudio captures again.
                ClassroomStatus.getInstance().reset();
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onExitRoom(reason);
                }
            }

            @Override
            public void onFirstAudioFrame(String userId) {
                Logger.i(TAG, "onFirstAudioFrame", userId);
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onFirstAudioFrame(userId);
                }
            }

            @Override
            public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
                Logger.i(TAG, "onFirstVideoFrame", String.format(Locale.getDefault(), "%s, %d, %d, %d", userId, streamType, width, height));
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onFirstVideoFrame(userId, streamType, width, height);
                }
            }

            @Override
            public void onMicDidReady() {
                Logger.i(TAG, "onMicDidReady", "");
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onMicDidReady();
                }
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onNetworkQuality(trtcQuality, arrayList);
                }
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                Logger.i(TAG, "onRemoteUserEnterRoom", userId);
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onRemoteUserEnterRoom(userId);
                }
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                Logger.i(TAG, "onRemoteUserLeaveRoom", userId + ", " + reason);
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onRemoteUserLeaveRoom(userId, reason);
                }

                // After the app is told, the leaving user's main remote view is stopped, and the
                // sub-stream view as well when one exists.
                stopRemoteVideo(userId);
                stopSubStreamView(userId);
            }

            @Override
            public void onScreenCapturePaused() {
                Logger.i(TAG, "onScreenCapturePaused", "");
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onScreenCapturePaused();
                }
            }

            @Override
            public void onScreenCaptureResumed() {
                Logger.i(TAG, "onScreenCaptureResumed", "");
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onScreenCaptureResumed();
                }
            }

            @Override
            public void onScreenCaptureStarted() {
                Logger.i(TAG, "onScreenCaptureStarted", "");
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onScreenCaptureStarted();
                }
            }

            @Override
            public void onScreenCaptureStopped(int reason) {
                Logger.i(TAG, "onScreenCaptureStopped", "");
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onScreenCaptureStopped(reason);
                }
            }

            @Override
            public void onSendFirstLocalAudioFrame() {
                Logger.i(TAG, "onSendFirstLocalAudioFrame", "");
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onSendFirstLocalAudioFrame();
                }
            }

            @Override
            public void onSendFirstLocalVideoFrame(int streamType) {
                Logger.i(TAG, "onSendFirstLocalVideoFrame", "streamType: " + streamType);
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onSendFirstLocalVideoFrame(streamType);
                }
            }

            @Override
            public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int openId, int round) {
                // Speed test results are only logged and never forwarded.
                Logger.i(TAG, "onSpeedTest", String.format(Locale.getDefault(), "%s, %d, %d", trtcSpeedTestResult.toString(), openId, round));
            }

            @Override
            public void onStatistics(TRTCStatistics trtcStatistics) {
                // Overwritten on every callback, so getStatistics always returns the latest
                // snapshot.
                statistics = trtcStatistics;
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onStatistics(trtcStatistics);
                }
            }

            @Override
            public void onSwitchRole(int errCode, String errMsg) {
                // The logged role is read from the shared Config that enterRoom writes.
                Logger.i(TAG, "onSwitchRole", "errCode : " + errCode + ", errMsg : " + errMsg + " role: " + TCICManager.getInstance().getConfig().getToRole());
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onSwitchRole(errCode, errMsg);
                }
            }

            @Override
            public void onTryToReconnect() {
                Logger.i(TAG, "onTryToReconnect", "");
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onTryToReconnect();
                }
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                Logger.i(TAG, "onUserAudioAvailable", userId + ", " + available);
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onUserAudioAvailable(userId, available);
                }
            }

            @Override
            public void onUserSubStreamAvailable(String userId, boolean available) {
                Logger.i(TAG, "onUserSubStreamAvailable", userId + ", " + available);
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onUserSubStreamAvailable(userId, available);
                }
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                Logger.i(TAG, "onUserVideoAvailable", userId + ", " + available);
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onUserVideoAvailable(userId, available);
                }
            }

            @Override
            public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumeInfos, int totalVolume) {
                if (roomParams != null && roomParams.trtcListener != null) {
                    roomParams.trtcListener.onUserVoiceVolume(volumeInfos, totalVolume);
                }
            }

            @Override
            public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
                Logger.i(TAG, "onWarning", "", warningCode, warningMsg);
                if (roomParams != null && roomParams.getTrtcListener() != null) {
                    roomParams.getTrtcListener().onWarning(warningCode, warningMsg, extraInfo);
                }
            }

        };
    }

    /**
     * Goes through every registered video view: it stops remote rendering for each view that has a
     * user id, removes the view from the container, and then clears the manager and leaves the
     * room.
     */
    private void releaseAllViews() {
        Map<String, TCICTRTCVideoView> allViews = this.uiManager.getVideoViews();
        Iterator<Map.Entry<String, TCICTRTCVideoView>> iterator = allViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, TCICTRTCVideoView> next = iterator.next();
            TCICTRTCVideoView videoView = next.getValue();
            String userId = videoView.getUserId();
            // A view without a user id is still removed from the container; only the stop call is
            // skipped.
            if (!TextUtils.isEmpty(userId) && this.trtcCloud != null) {
                this.trtcCloud.stopRemoteView(userId);
            }
            this.uiManager.getVideoContainer().removeVideoView(videoView);
        }
        // The map is cleared once, after the loop, so it is not changed while the iterator walks
        // it.
        this.uiManager.clear();

        this.trtcCloud.exitRoom();
    }
}
