// Stand-in for the TRTC real-time audio/video SDK (com.tencent.trtc): a device, a renderer and a
// cloud service, not rebuilt. Nothing is captured, sent or drawn. It keeps the state the app's calls
// set (room, role, camera, mic, remote views, mutes, volumes, music, settings) and answers through
// TRTCCloudListener on the main thread, the way the SDK reports each step. The other users of the room
// are played by its host through the methods at the end ("the other side of the call"); statistics and
// volume reports are built from that state at the SDK's intervals.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {
    private static TRTCCloud instance;
    /** kbps sent for a video stream whose encoder the app did not set, and for each audio quality */
    private static final int DEFAULT_VIDEO_BITRATE = 850;
    private static final int[] AUDIO_BITRATES = {0, 16, 50, 128};
    private static final int STATISTICS_INTERVAL = 2000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private TRTCCloudListener listener;

    public TRTCCloudDef.TRTCParams roomParams;
    public boolean inRoom;
    public int appScene;
    public int role;
    public boolean cameraOn;
    public TXCloudVideoView localView;
    public boolean micOn;
    public boolean localVideoMuted;
    public boolean localAudioMuted;
    public boolean allRemoteAudioMuted;
    public boolean allRemoteVideoMuted;
    public int audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    public int audioCaptureVolume = 100;
    public int audioPlayoutVolume = 100;
    public int volumeEvaluationInterval;
    public boolean screenCapturing;
    /** remote views by userId + "_" + streamType */
    public final Map<String, TXCloudVideoView> remoteViews = new LinkedHashMap<>();
    public final Set<String> mutedRemoteAudio = new LinkedHashSet<>();
    public final Set<String> mutedRemoteVideo = new LinkedHashSet<>();
    public final Map<String, Integer> remoteAudioVolumes = new LinkedHashMap<>();
    public final Map<String, Integer> remoteStreamTypes = new LinkedHashMap<>();
    /** the other users: video sizes by userId + "_" + streamType, audio on, speaking volumes */
    public final Map<String, int[]> remoteVideos = new LinkedHashMap<>();
    public final Set<String> remoteAudios = new LinkedHashSet<>();
    public final Map<String, Integer> speakingVolumes = new LinkedHashMap<>();
    private final Runnable statisticsReport = this::reportStatistics;
    private final Runnable volumeReport = this::reportVolumes;
    /** every other setting, by the name of the call that set it */
    public final Map<String, Object> settings = new LinkedHashMap<>();

    public static TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static void destroySharedInstance() {
        instance = null;
    }

    private void post(Runnable event) {
        main.post(() -> {
            if (listener != null) {
                event.run();
            }
        });
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        // Only presence is checked, so any non-empty userSig passes, where the SDK's server
        // rejects a signature that does not verify; a failure reports onError and then onEnterRoom
        // with the same negative code.
        if (params == null || params.sdkAppId == 0 || TextUtils.isEmpty(params.userId)
                || TextUtils.isEmpty(params.userSig) || (params.roomId == 0 && TextUtils.isEmpty(params.strRoomId))) {
            post(() -> {
                listener.onError(-3316, "enterRoom: sdkAppId, userId, userSig and a room id are needed", null);
                listener.onEnterRoom(-3316);
            });
            return;
        }
        roomParams = params;
        appScene = scene;
        role = params.role;
        inRoom = true;
        main.removeCallbacks(statisticsReport);
        main.postDelayed(statisticsReport, STATISTICS_INTERVAL);
        post(() -> {
            // A positive result means success, as in the SDK, but here it is only the delay until
            // this post runs, not a connect time; the floor of 1 keeps a run in the same
            // millisecond from giving 0.
            listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            if (cameraOn) {
                listener.onSendFirstLocalVideoFrame(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            }
            if (micOn) {
                listener.onSendFirstLocalAudioFrame();
            }
        });
    }

    public void exitRoom() {
        inRoom = false;
        remoteViews.clear();
        remoteVideos.clear();
        remoteAudios.clear();
        speakingVolumes.clear();
        main.removeCallbacks(statisticsReport);
        post(() -> listener.onExitRoom(0));
    }

    public void switchRole(int role) {
        this.role = role;
        post(() -> listener.onSwitchRole(0, ""));
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        cameraOn = true;
        localView = view;
        deviceManager.frontCamera = frontCamera;
        post(() -> {
            listener.onCameraDidReady();
            if (inRoom) {
                listener.onSendFirstLocalVideoFrame(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            }
        });
    }

    public void stopLocalPreview() {
        cameraOn = false;
        localView = null;
    }

    public void startLocalAudio(int quality) {
        micOn = true;
        settings.put("audioQuality", quality);
        post(() -> {
            listener.onMicDidReady();
            if (inRoom) {
                listener.onSendFirstLocalAudioFrame();
            }
        });
    }

    public void stopLocalAudio() {
        micOn = false;
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId + "_" + streamType, view);
        firstVideoFrame(userId, streamType);
    }

    private void firstVideoFrame(String userId, int streamType) {
        int[] size = remoteVideos.get(userId + "_" + streamType);
        if (size != null && remoteViews.containsKey(userId + "_" + streamType)) {
            post(() -> listener.onFirstVideoFrame(userId, streamType, size[0], size[1]));
        }
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId + "_" + TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        remoteViews.remove(userId + "_" + TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
    }

    public void stopRemoteView(String userId, int streamType) {
        remoteViews.remove(userId + "_" + streamType);
    }

    public void stopAllRemoteView() {
        remoteViews.clear();
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) {
            mutedRemoteAudio.add(userId);
        } else {
            mutedRemoteAudio.remove(userId);
        }
    }

    public void muteRemoteVideoStream(String userId, boolean mute) {
        if (mute) {
            mutedRemoteVideo.add(userId);
        } else {
            mutedRemoteVideo.remove(userId);
        }
    }

    public void muteAllRemoteAudio(boolean mute) {
        allRemoteAudioMuted = mute;
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
        allRemoteVideoMuted = mute;
    }

    public void setRemoteAudioVolume(String userId, int volume) {
        remoteAudioVolumes.put(userId, volume);
    }

    public void setRemoteVideoStreamType(String userId, int streamType) {
        remoteStreamTypes.put(userId, streamType);
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
        settings.put("remoteRenderParams:" + userId + "_" + streamType, params);
    }

    public void setAudioRoute(int route) {
        int old = audioRoute;
        audioRoute = route;
        if (old != route) {
            post(() -> listener.onAudioRouteChanged(route, old));
        }
    }

    public void setSystemVolumeType(int type) {
        settings.put("systemVolumeType", type);
    }

    public void setAudioQuality(int quality) {
        settings.put("audioQuality", quality);
    }

    public void setAudioCaptureVolume(int volume) {
        audioCaptureVolume = volume;
    }

    public int getAudioCaptureVolume() {
        return audioCaptureVolume;
    }

    public void setAudioPlayoutVolume(int volume) {
        audioPlayoutVolume = volume;
    }

    public int getAudioPlayoutVolume() {
        return audioPlayoutVolume;
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
        volumeEvaluationInterval = intervalMs;
        main.removeCallbacks(volumeReport);
        if (intervalMs > 0) {
            main.postDelayed(volumeReport, intervalMs);
        }
    }

    /** Every interval in the room: the volume of each user who speaks, the loudest as the total. */
    private void reportVolumes() {
        if (inRoom && listener != null) {
            ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
            int total = 0;
            for (Map.Entry<String, Integer> speaking : speakingVolumes.entrySet()) {
                TRTCCloudDef.TRTCVolumeInfo info = new TRTCCloudDef.TRTCVolumeInfo();
                info.userId = speaking.getKey();
                info.volume = speaking.getValue();
                volumes.add(info);
                total = Math.max(total, info.volume);
            }
            listener.onUserVoiceVolume(volumes, total);
        }
        main.postDelayed(volumeReport, volumeEvaluationInterval);
    }

    /** Every two seconds in the room: what is sent and what is received. */
    private void reportStatistics() {
        TRTCStatistics statistics = new TRTCStatistics();
        TRTCStatistics.TRTCLocalStatistics local = new TRTCStatistics.TRTCLocalStatistics();
        TRTCCloudDef.TRTCVideoEncParam encoder = (TRTCCloudDef.TRTCVideoEncParam) settings.get("videoEncoderParam");
        // The SDK measures these, but here they are derived: the size is the local view's size on
        // screen, the video rate is the encoder's videoBitrate or 850, and the audio rate is
        // looked up by quality clamped to 0..3, so quality 2 gives 50 kbps and quality 5 gives
        // 128.
        if (cameraOn && !localVideoMuted && localView != null) {
            local.width = localView.getWidth();
            local.height = localView.getHeight();
            local.videoBitrate = encoder != null ? encoder.videoBitrate : DEFAULT_VIDEO_BITRATE;
        }
        if (micOn && !localAudioMuted) {
            local.audioBitrate = AUDIO_BITRATES[Math.max(0, Math.min(3, (int) settings.getOrDefault("audioQuality", TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT)))];
        }
        statistics.localArray.add(local);
        for (Map.Entry<String, int[]> video : remoteVideos.entrySet()) {
            String userId = video.getKey().substring(0, video.getKey().lastIndexOf('_'));
            TRTCStatistics.TRTCRemoteStatistics remote = new TRTCStatistics.TRTCRemoteStatistics();
            remote.userId = userId;
            remote.streamType = Integer.parseInt(video.getKey().substring(userId.length() + 1));
            // A received stream shows its host-given size at a fixed 850 kbps only while the app
            // watches it unmuted; otherwise it is listed at 0 x 0 and 0 kbps.
            if (remoteViews.containsKey(video.getKey()) && !mutedRemoteVideo.contains(userId) && !allRemoteVideoMuted) {
                remote.width = video.getValue()[0];
                remote.height = video.getValue()[1];
                remote.videoBitrate = DEFAULT_VIDEO_BITRATE;
            }
            statistics.remoteArray.add(remote);
        }
        for (String userId : remoteAudios) {
            if (!mutedRemoteAudio.contains(userId) && !allRemoteAudioMuted) {
                TRTCStatistics.TRTCRemoteStatistics remote = new TRTCStatistics.TRTCRemoteStatistics();
                remote.userId = userId;
                remote.audioBitrate = AUDIO_BITRATES[TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT];
                statistics.remoteArray.add(remote);
            }
        }
        if (listener != null) {
            listener.onStatistics(statistics);
        }
        main.postDelayed(statisticsReport, STATISTICS_INTERVAL);
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        settings.put("autoRecvAudio", autoRecvAudio);
        settings.put("autoRecvVideo", autoRecvVideo);
    }

    public void setLocalViewFillMode(int mode) {
        settings.put("localViewFillMode", mode);
    }

    public void setLocalViewRotation(int rotation) {
        settings.put("localViewRotation", rotation);
    }

    public void setLocalViewMirror(int mirrorType) {
        settings.put("localViewMirror", mirrorType);
    }

    public void setVideoEncoderRotation(int rotation) {
        settings.put("videoEncoderRotation", rotation);
    }

    public void setVideoEncoderMirror(boolean mirror) {
        settings.put("videoEncoderMirror", mirror);
    }

    public void setGSensorMode(int mode) {
        settings.put("gSensorMode", mode);
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        settings.put("videoEncoderParam", param);
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        settings.put("networkQosParam", param);
    }

    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) {
        settings.put("smallVideoStream", enable ? smallVideoEncParam : null);
        return 0;
    }

    public void setPriorRemoteVideoStreamType(int streamType) {
        settings.put("priorRemoteVideoStreamType", streamType);
    }

    public void startScreenCapture(TRTCCloudDef.TRTCVideoEncParam encParam, TRTCCloudDef.TRTCScreenShareParams shareParams) {
        screenCapturing = true;
        settings.put("screenCaptureEncParam", encParam);
        post(() -> listener.onScreenCaptureStarted());
    }

    public void pauseScreenCapture() {
        post(() -> listener.onScreenCapturePaused());
    }

    public void resumeScreenCapture() {
        post(() -> listener.onScreenCaptureResumed());
    }

    public void stopScreenCapture() {
        screenCapturing = false;
        post(() -> listener.onScreenCaptureStopped(0));
    }

    public void showDebugView(int showType) {
        settings.put("debugView", showType);
    }

    public void setDebugViewMargin(String userId, TRTCViewMargin margin) {
        settings.put("debugViewMargin:" + userId, margin);
    }

    public void callExperimentalAPI(String jsonStr) {
        // The string is kept but never parsed or applied, and each call overwrites the one before.
        settings.put("experimentalAPI", jsonStr);
    }

    public void startSpeedTest(int sdkAppId, String userId, String userSig) {
        // No test runs and no speed test result is ever reported; only the userId is kept until
        // stopSpeedTest.
        settings.put("speedTest", userId);
    }

    public void stopSpeedTest() {
        settings.remove("speedTest");
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    public static class TRTCViewMargin {
        public float leftMargin;
        public float rightMargin;
        public float topMargin;
        public float bottomMargin;

        public TRTCViewMargin(float leftMargin, float rightMargin, float topMargin, float bottomMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
        }
    }

    // ---- the other side of the call, played by the host ----

    /** Another user enters the room. */
    public void remoteUserEnterRoom(String userId) {
        post(() -> listener.onRemoteUserEnterRoom(userId));
    }

    /** Another user leaves the room. */
    public void remoteUserLeaveRoom(String userId, int reason) {
        remoteAudios.remove(userId);
        speakingVolumes.remove(userId);
        remoteVideos.keySet().removeIf(key -> key.startsWith(userId + "_"));
        post(() -> listener.onRemoteUserLeaveRoom(userId, reason));
    }

    /** Another user's camera (stream 0) or screen (stream 2) goes on at width x height, or off at 0 x 0. */
    public void remoteUserVideo(String userId, int streamType, int width, int height) {
        boolean available = width > 0 && height > 0;
        if (available) {
            remoteVideos.put(userId + "_" + streamType, new int[]{width, height});
        } else {
            remoteVideos.remove(userId + "_" + streamType);
        }
        post(() -> {
            if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
                listener.onUserSubStreamAvailable(userId, available);
            } else {
                listener.onUserVideoAvailable(userId, available);
            }
        });
        firstVideoFrame(userId, streamType);
    }

    /** Another user's microphone goes on or off. */
    public void remoteUserAudio(String userId, boolean available) {
        if (available) {
            remoteAudios.add(userId);
        } else {
            remoteAudios.remove(userId);
        }
        post(() -> {
            listener.onUserAudioAvailable(userId, available);
            if (available && !mutedRemoteAudio.contains(userId) && !allRemoteAudioMuted) {
                listener.onFirstAudioFrame(userId);
            }
        });
    }

    /** A user speaks at this volume (0 to 100; 0: silent). */
    public void userSpeaks(String userId, int volume) {
        if (volume > 0) {
            speakingVolumes.put(userId, volume);
        } else {
            speakingVolumes.remove(userId);
        }
    }

    /** The network drops: the SDK loses the connection and tries again. */
    public void connectionLost() {
        post(() -> {
            listener.onConnectionLost();
            listener.onTryToReconnect();
        });
    }

    public void connectionRecovery() {
        post(() -> listener.onConnectionRecovery());
    }

    /** The SDK reports an error, e.g. a device that fails. */
    public void error(int errCode, String errMsg) {
        post(() -> listener.onError(errCode, errMsg, null));
    }
}
