/*
 * Names the bridge calls and events as string constants grouped by area, and maps a subset of
 * those names to the class that holds their parameters. The static initializer fills the map once
 * when the class loads. For example, METHOD_PARAM_TYPES.get("switchCamera") returns
 * SwitchCameraParams.class, and get("stopLocalPreview") returns null because that name is never
 * put. Method and event names share one key space in the map, and several names reuse the same
 * parameter class.
 */
package app.bridge;

import com.tencent.tcic.core.model.params.RegisterCallbackParams;
import com.tencent.tcic.core.model.params.ReportFunc;
import com.tencent.tcic.core.model.params.custom.CustomMsgParams;
import com.tencent.tcic.core.model.params.os.CloseWebViewParams;
import com.tencent.tcic.core.model.params.os.GetClassInfoParams;
import com.tencent.tcic.core.model.params.os.OpenSubWebViewParams;
import com.tencent.tcic.core.model.params.os.OpenSystemAlertParams;
import com.tencent.tcic.core.model.params.os.OpenWebViewParams;
import com.tencent.tcic.core.model.params.os.PageFinishedParams;
import com.tencent.tcic.core.model.params.os.RegistKeyBoardEventFuncParams;
import com.tencent.tcic.core.model.params.os.RegistMsgRecvFuncParams;
import com.tencent.tcic.core.model.params.os.SaveFinishedResultParams;
import com.tencent.tcic.core.model.params.trtc.AudioQualityParams;
import com.tencent.tcic.core.model.params.trtc.AudioRouteParams;
import com.tencent.tcic.core.model.params.trtc.AudioVolumeEvaluationParams;
import com.tencent.tcic.core.model.params.trtc.AudioVolumeParams;
import com.tencent.tcic.core.model.params.trtc.DebugViewMarginParams;
import com.tencent.tcic.core.model.params.trtc.EnterRoomParam;
import com.tencent.tcic.core.model.params.trtc.ExitRoomParam;
import com.tencent.tcic.core.model.params.trtc.ExperimentalApiParam;
import com.tencent.tcic.core.model.params.trtc.GetAudioVolumeParams;
import com.tencent.tcic.core.model.params.trtc.InitSdkParams;
import com.tencent.tcic.core.model.params.trtc.LocalAudioParams;
import com.tencent.tcic.core.model.params.trtc.LocalPreviewParams;
import com.tencent.tcic.core.model.params.trtc.LogParams;
import com.tencent.tcic.core.model.params.trtc.MusicInfoParams;
import com.tencent.tcic.core.model.params.trtc.MusicParams;
import com.tencent.tcic.core.model.params.trtc.MuteAllStreamParams;
import com.tencent.tcic.core.model.params.trtc.MuteStreamParams;
import com.tencent.tcic.core.model.params.trtc.PlayMusicParams;
import com.tencent.tcic.core.model.params.trtc.RemoteAudioVolumeParams;
import com.tencent.tcic.core.model.params.trtc.RemotePreviewParams;
import com.tencent.tcic.core.model.params.trtc.RemoteVideoStreamTypeParams;
import com.tencent.tcic.core.model.params.trtc.ShowBugViewParams;
import com.tencent.tcic.core.model.params.trtc.SmallVideoEncoderParam;
import com.tencent.tcic.core.model.params.trtc.SpeedTestParams;
import com.tencent.tcic.core.model.params.trtc.StartLocalPreviewParams;
import com.tencent.tcic.core.model.params.trtc.StartRemoteViewParams;
import com.tencent.tcic.core.model.params.trtc.StartScreenCaptureParam;
import com.tencent.tcic.core.model.params.trtc.SwitchCameraParams;
import com.tencent.tcic.core.model.params.trtc.SwitchRoleParams;
import com.tencent.tcic.core.model.params.ui.InitUserLayoutParams;
import com.tencent.tcic.core.model.params.ui.UserIDParam;
import com.tencent.tcic.core.model.params.ui.UserLayoutParams;
import com.tencent.trtc.TRTCCloudDef;

import java.util.HashMap;
import java.util.Map;

// 方法参数和方法名映射表
public class MethodRegistry {

    /**
     * Module identifiers. None of these five strings is a key in METHOD_PARAM_TYPES, which is
     * keyed only by method or event names.
     */
    public static final String MODULE_TCICUI = "tcicui";
    public static final String MODULE_TRTC = "trtc";
    public static final String MODULE_OS = "os";
    public static final String MODULE_QLIVE = "qlive";
    public static final String MODULE_CUSTOM = "custom";

    /**
     * Keys into METHOD_PARAM_TYPES are compared with String.equals. A value that changes in
     * spelling or case stops matching its registered parameter class.
     */
    public static final String METHOD_INIT_SDK = "initSDK";
    /**
     * uninitSDK has no map entry, so a lookup for it returns null.
     */
    public static final String METHOD_UNINIT_SDK = "uninitSDK";
    public static final String METHOD_SET_LOG_PARAMS = "setLogParams";
    /**
     * getSDKVersion is not put into the map either, so its lookup also yields null.
     */
    public static final String METHOD_GET_SDK_VERSION = "getSDKVersion";
    public static final String METHOD_SWITCH_ROLE = "switchRole";
    public static final String METHOD_SHOW_BUG_VIEW = "showBugView";
    public static final String METHOD_SET_DEBUG_VIEW_MARGIN = "setDebugViewMargin";

    /**
     * Registered with the SDK's own TRTCCloudDef.TRTCVideoEncParam instead of a class from the
     * tcic model package.
     */
    public static final String METHOD_SET_VIDEO_ENCODER_PARAM = "setVideoEncoderParam";
    public static final String METHOD_SET_AUDIO_QUALITY = "setAudioQuality";
    public static final String METHOD_ENABLE_ENC_SMALL_VIDEO_STREAM = "enableEncSmallVideoStream";
    public static final String METHOD_SET_REMOTE_VIDEO_STREAM_TYPE = "setRemoteVideoStreamType";
    /**
     * Also mapped directly to an SDK type, TRTCCloudDef.TRTCNetworkQosParam.
     */
    public static final String METHOD_SET_NETWORK_QOS_PARAM = "setNetworkQosParam";
    public static final String METHOD_ENTER_ROOM = "enterRoom";
    public static final String METHOD_EXIT_ROOM = "exitRoom";

    // trtc本地画面控制
    public static final String METHOD_START_LOCAL_PREVIEW = "startLocalPreview";
    public static final String METHOD_SET_LOCAL_PREVIEW_PARAMS = "setLocalPreviewParams";
    /**
     * stopLocalPreview and stopLocalAudio have no map entry, so lookups for both return null.
     */
    public static final String METHOD_STOP_LOCAL_PREVIEW = "stopLocalPreview";
    public static final String METHOD_SWITCH_CAMERA = "switchCamera";
    public static final String METHOD_START_LOCAL_AUDIO = "startLocalAudio";
    public static final String METHOD_MUTE_LOCAL_VIDEO = "muteLocalVideo";
    public static final String METHOD_MUTE_LOCAL_AUDIO = "muteLocalAudio";
    public static final String METHOD_STOP_LOCAL_AUDIO = "stopLocalAudio";

    // trtc远端音视频的接收和播放控制
    public static final String METHOD_START_REMOTE_VIEW = "startRemoteView";
    public static final String METHOD_SET_REMOTE_PREVIEW_PARAMS = "setRemotePreviewParams";
    public static final String METHOD_STOP_REMOTE_VIEW = "stopRemoteView";
    /**
     * stopAllRemoteView is not registered, unlike stopRemoteView above it.
     */
    public static final String METHOD_STOP_ALL_REMOTE_VIEW = "stopAllRemoteView";
    public static final String METHOD_MUTE_REMOTE_VIDEO_STREAM = "muteRemoteVideoStream";
    public static final String METHOD_MUTE_ALL_REMOTE_VIDEO_STREAMS = "muteAllRemoteVideoStreams";
    public static final String METHOD_MUTE_REMOTE_AUDIO = "muteRemoteAudio";
    public static final String METHOD_MUTE_ALL_REMOTE_AUDIO = "muteAllRemoteAudio";
    /**
     * setRemoteAudioVolume is registered with RemoteAudioVolumeParams, under the remote-audio
     * heading of the static block.
     */
    public static final String METHOD_SET_REMOTE_AUDIO_VOLUME = "setRemoteAudioVolume";

    // trtc 辅路实时音视频接收
    public static final String METHOD_START_REMOTE_SUB_STREAM_VIEW = "startRemoteSubStreamView";
    public static final String METHOD_STOP_REMOTE_SUB_STREAM_VIEW = "stopRemoteSubStreamView";
    /**
     * Shares RemotePreviewParams with setRemotePreviewParams rather than having its own class.
     */
    public static final String METHOD_SET_REMOTE_SUB_STREAM_PREVIEW_PARAMS = "setRemoteSubStreamPreviewParams";

    // trtc 设备管理控制
    public static final String METHOD_SET_AUDIO_ROUTE = "setAudioRoute";
    public static final String METHOD_SET_AUDIO_VOLUME = "setAudioVolume";
    /**
     * getAudioVolume has its own GetAudioVolumeParams, separate from the AudioVolumeParams of
     * setAudioVolume.
     */
    public static final String METHOD_GET_AUDIO_VOLUME = "getAudioVolume";

    // trtc 屏幕截取
    public static final String METHOD_START_SCREEN_CAPTURE = "startScreenCapture";
    /**
     * Of the screen-capture names only startScreenCapture is registered. Lookups for
     * isSupportScreenCapture and for stop, pause and resume return null.
     */
    public static final String METHOD_IS_SUPPORT_SCREEN_CAPTURE = "isSupportScreenCapture";
    public static final String METHOD_STOP_SCREEN_CAPTURE = "stopScreenCapture";
    public static final String METHOD_PAUSE_SCREEN_CAPTURE = "pauseScreenCapture";
    public static final String METHOD_RESUME_SCREEN_CAPTURE = "resumeScreenCapture";

    // trtc 视音频质量统计回调
    public static final String METHOD_GET_TRTC_STATS = "getTRTCStats";

    // trtc 视音频事件回调
    public static final String EVENT_ERROR = "onError";
    /**
     * Of all the EVENT_ constants, only onInitUserLayout, onPageFinished and onGetClassInfo are
     * keys in METHOD_PARAM_TYPES. Every other event name looks up as null.
     */
    public static final String EVENT_WARNING = "onWarning";
    public static final String EVENT_ENTER_ROOM = "onEnterRoom";
    public static final String EVENT_EXIT_ROOM = "onExitRoom";
    public static final String EVENT_SWITCH_ROLE = "onSwitchRole";
    public static final String EVENT_REMOTE_USER_ENTER_ROOM = "onRemoteUserEnterRoom";
    public static final String EVENT_REMOTE_USER_LEAVE_ROOM = "onRemoteUserLeaveRoom";

    public static final String EVENT_USER_VIDEO_AVAILABLE = "onUserVideoAvailable";
    public static final String EVENT_USER_AUDIO_AVAILABLE = "onUserAudioAvailable";
    public static final String EVENT_USER_SUB_STREAM_AVAILABLE = "onUserSubStreamAvailable";
    public static final String EVENT_USER_VOICE_VOLUME = "onUserVoiceVolume";

    public static final String EVENT_FIRST_VIDEO_FRAME = "onFirstVideoFrame";
    public static final String EVENT_FIRST_AUDIO_FRAME = "onFirstAudioFrame";
    public static final String EVENT_SEND_FIRST_LOCAL_VIDEO_FRAME = "onSendFirstLocalVideoFrame";
    public static final String EVENT_SEND_FIRST_LOCAL_AUDIO_FRAME = "onSendFirstLocalAudioFrame";

    /**
     * Unlike most event names, this value has no "on" prefix, and it must be used exactly as
     * written.
     */
    public static final String EVENT_NET_STATUS = "NetStatus";
    public static final String EVENT_NETWORK_QUALITY = "onNetworkQuality";
    public static final String EVENT_STATISTICS = "onStatistics";
    public static final String EVENT_CONNECTION_LOST = "onConnectionLost";
    public static final String EVENT_TRY_TO_RECONNECT = "onTryToReconnect";
    public static final String EVENT_CONNECTION_RECOVERY = "onConnectionRecovery";
    public static final String EVENT_CAMERA_DID_READY = "onCameraDidReady";
    /**
     * The camera and mic readiness events have no map entry.
     */
    public static final String EVENT_MIC_DID_READY = "onMicDidReady";

    // trtc 设备音视频设置事件回调
    public static final String EVENT_AUDIO_ROUTE_CHANGED = "onAudioRouteChanged";

    // trtc 屏幕截取事件回调
    public static final String EVENT_SCREEN_CAPTURE_STARTED = "onScreenCaptureStarted";
    public static final String EVENT_SCREEN_CAPTURE_PAUSED = "onScreenCapturePaused";
    public static final String EVENT_SCREEN_CAPTURE_RESUMED = "onScreenCaptureResumed";
    /**
     * The four screen-capture events are plain names with no parameter class registered.
     */
    public static final String EVENT_SCREEN_CAPTURE_STOPPED = "onScreenCaptureStopped";

    // 回调通知
    public static final String METHOD_REGIST_CALLBACKS  = "registCallBacks";

    // trtc 背景音乐
    public static final String METHOD_PLAY_MUSIC = "playMusic";
    /**
     * In the map, setMusicInfo takes MusicInfoParams and playMusic takes MusicParams, while stop,
     * pause and resume all share PlayMusicParams.
     */
    public static final String METHOD_SET_MUSIC_INFO = "setMusicInfo";
    public static final String METHOD_STOP_MUSIC = "stopMusic";
    public static final String METHOD_PAUSE_MUSIC = "pauseMusic";
    public static final String METHOD_RESUME_MUSIC = "resumeMusic";

    //实验接口
    public static final String METHOD_CALL_EXPERIMENTAL_API = "callExperimentalAPI";

    // trtc 速度测试
    public static final String METHOD_START_SPEED_TEST = "startSpeedTest";
    /**
     * Registered beside the speed-test entry with AudioVolumeEvaluationParams.
     */
    public static final String METHOD_ENABLE_AUDIO_VOLUME_EVALUATION = "enableAudioVolumeEvaluation";
    //report 上报
    public static final String METHOD_REGIST_REPORT = "registReport";
    /**
     * EventReport is an event string with no map entry, while registReport is a key mapped to
     * ReportFunc.
     */
    public static final String EVENT_REPORT = "EventReport";

    /**
     * getNativeParams has no parameter class registered.
     */
    public static final String METHOD_GET_NATIVE_PARAMS = "getNativeParams";

    /**
     * stopSpeedTest is declared apart from startSpeedTest and, unlike it, has no map entry.
     */
    public static final String METHOD_STOP_SPEED_TEST = "stopSpeedTest";

    //Device state
    public static final String EVENT_BATTERY_LEVEL = "BatteryLevel";
    /**
     * The device-state event names are capitalised without an "on" prefix, and none of them has a
     * map entry.
     */
    public static final String EVENT_DEVICE_ROTATE = "DeviceRotate";
    public static final String EVENT_APP_INTERRUPT = "AppInterrupt";
    public static final String EVENT_APP_ENTER_FOREGROUND = "AppEnterForeground";
    public static final String EVENT_APP_TERMINATE = "AppTerminate";
    public static final String EVENT_DEVICE_LOCK_SCREEN = "DeviceLockScreen";

    //trtc UI层资源初始化
    public static final String EVENT_INIT_USER_LAYOUT = "onInitUserLayout";
    /**
     * Both layout calls map to UserLayoutParams. The related event constant above is also a key,
     * mapped to InitUserLayoutParams.
     */
    public static final String METHOD_ADD_OR_UPDATE_USER_LAYOUT = "addOrUpdateUserLayout";
    public static final String METHOD_REMOVE_USER_LAYOUT = "removeUserLayout";

    //webview
    public static final String METHOD_OPEN_WEB_VIEW = "openWebView";
    public static final String METHOD_OPEN_SUB_WEB_VIEW = "openSubWebView";
    public static final String METHOD_CLOSE_WEB_VIEW = "closeWebView";
    public static final String METHOD_CLOSE_SUB_WEB_VIEW = "closeSubWebView";
    /**
     * subWebViewRemoveSelf and sendMsgToWebView have no map entry, so their lookups return null.
     */
    public static final String METHOD_SUB_WEB_VIEW_REMOVE_SELF = "subWebViewRemoveSelf";
    public static final String METHOD_SEND_MSG_TO_WEB_VIEW = "sendMsgToWebView";
    public static final String METHOD_REGIST_MSG_RECV_FUNC = "registMsgRecvFunc";

    /* 返回按键事件*/
    public static final String EVENT_BACK_PRESSED = "onBackPressed";

    //自定义消息发送
    public static final String METHOD_SEND_CUSTOM_MSG = "sendCustomMsg";
    /**
     * Only the receive-callback registration is mapped, to CustomMsgParams. sendCustomMsg is not
     * put into the map.
     */
    public static final String METHOD_REGIST_CUSTOM_RECV_CB = "registCustomRecvCb";

    public static final String METHOD_SAVE_FINISHED_RESULT = "saveFinishedResult";
    /**
     * An event name that is also a map key, paired with PageFinishedParams.
     */
    public static final String EVENT_PAGE_FINISHED = "onPageFinished";

    public static final String METHOD_OPEN_SYSTEM_ALERT = "openSystemAlert";
    /**
     * WebLoadUrl starts with a capital letter, unlike most method names, and is not registered in
     * the map.
     */
    public static final String METHOD_WEB_LOAD_URL = "WebLoadUrl";

    //获取教室信息
    public static final String EVENT_GET_CLASS_INFO = "onGetClassInfo";
    /**
     * LoadClassPage and closeSplashView have no map entry, while the onGetClassInfo event above
     * them is a key.
     */
    public static final String METHOD_LOAD_CLASS_PAGE = "LoadClassPage";
    public static final String METHOD_CLOSE_SPLASH_VIEW = "closeSplashView";

    //键盘事件回调
    public static final String METHOD_REGIST_KEYBOARD_EVENT_FUNC = "registKeyBoardEventFunc";

    /**
     * Name-to-parameter-class lookup shared through a static field. Each put in the block below
     * replaces any earlier value for an equal key, so the last put for a name wins. A name never
     * put returns null from get.
     */
    public static Map<String, Class<?>> METHOD_PARAM_TYPES = new HashMap<String, Class<?>>();

    static {

        /******************** 初始化 SDK *************************/
        METHOD_PARAM_TYPES.put(METHOD_INIT_SDK, InitSdkParams.class);
        // setLogParams has its own LogParams class, next to initSDK's InitSdkParams.
        METHOD_PARAM_TYPES.put(METHOD_SET_LOG_PARAMS, LogParams.class);

        /******************** 角色切换 *************************/
        METHOD_PARAM_TYPES.put(METHOD_SWITCH_ROLE, SwitchRoleParams.class);
        // The debug-view calls are listed under the role-switch heading, but each has its own
        // class.
        METHOD_PARAM_TYPES.put(METHOD_SHOW_BUG_VIEW, ShowBugViewParams.class);
        METHOD_PARAM_TYPES.put(METHOD_SET_DEBUG_VIEW_MARGIN, DebugViewMarginParams.class);

        /******************** 视音频编码参数 *************************/
        METHOD_PARAM_TYPES.put(METHOD_SET_VIDEO_ENCODER_PARAM, TRTCCloudDef.TRTCVideoEncParam.class);
        // Audio quality, small-stream encoding and remote stream type each use a tcic model class.
        // The encoder and network QoS entries around them use SDK classes.
        METHOD_PARAM_TYPES.put(METHOD_SET_AUDIO_QUALITY, AudioQualityParams.class);
        METHOD_PARAM_TYPES.put(METHOD_ENABLE_ENC_SMALL_VIDEO_STREAM, SmallVideoEncoderParam.class);
        METHOD_PARAM_TYPES.put(METHOD_SET_REMOTE_VIDEO_STREAM_TYPE, RemoteVideoStreamTypeParams.class);
        METHOD_PARAM_TYPES.put(METHOD_SET_NETWORK_QOS_PARAM, TRTCCloudDef.TRTCNetworkQosParam.class);

        /******************** 房间管理 *************************/
        METHOD_PARAM_TYPES.put(METHOD_ENTER_ROOM, EnterRoomParam.class);
        METHOD_PARAM_TYPES.put(METHOD_EXIT_ROOM, ExitRoomParam.class);

        /******************** 本地画面的发布 *************************/
        METHOD_PARAM_TYPES.put(METHOD_START_LOCAL_PREVIEW, StartLocalPreviewParams.class);
        METHOD_PARAM_TYPES.put(METHOD_SET_LOCAL_PREVIEW_PARAMS, LocalPreviewParams.class);
        // switchCamera is registered here, but stopLocalPreview from the same constant group is
        // not.
        METHOD_PARAM_TYPES.put(METHOD_SWITCH_CAMERA, SwitchCameraParams.class);


        /******************** 本地声音的发布 *************************/
        METHOD_PARAM_TYPES.put(METHOD_START_LOCAL_AUDIO, LocalAudioParams.class);
        // muteLocalVideo sits under the local-audio heading and uses the same MuteAllStreamParams
        // as muteLocalAudio and the mute-all remote calls.
        METHOD_PARAM_TYPES.put(METHOD_MUTE_LOCAL_VIDEO, MuteAllStreamParams.class);
        METHOD_PARAM_TYPES.put(METHOD_MUTE_LOCAL_AUDIO, MuteAllStreamParams.class);

        /******************** 远端画面的接收 *************************/
        METHOD_PARAM_TYPES.put(METHOD_START_REMOTE_VIEW, StartRemoteViewParams.class);
        METHOD_PARAM_TYPES.put(METHOD_SET_REMOTE_PREVIEW_PARAMS, RemotePreviewParams.class);
        // stopRemoteView is deliberately or not paired with StartRemoteViewParams, the same class
        // as startRemoteView.
        METHOD_PARAM_TYPES.put(METHOD_STOP_REMOTE_VIEW, StartRemoteViewParams.class);
        // Single-user mutes take MuteStreamParams, and the mute-all variant right after takes
        // MuteAllStreamParams.
        METHOD_PARAM_TYPES.put(METHOD_MUTE_REMOTE_VIDEO_STREAM, MuteStreamParams.class);
        METHOD_PARAM_TYPES.put(METHOD_MUTE_ALL_REMOTE_VIDEO_STREAMS, MuteAllStreamParams.class);

        /******************** 远端声音的接收 *************************/
        METHOD_PARAM_TYPES.put(METHOD_MUTE_REMOTE_AUDIO, MuteStreamParams.class);
        // The remote-audio mute pair follows the same split: MuteStreamParams for one user and
        // MuteAllStreamParams for all.
        METHOD_PARAM_TYPES.put(METHOD_MUTE_ALL_REMOTE_AUDIO, MuteAllStreamParams.class);
        METHOD_PARAM_TYPES.put(METHOD_SET_REMOTE_AUDIO_VOLUME, RemoteAudioVolumeParams.class);

        /******************** 辅路实时音视频 *************************/
        METHOD_PARAM_TYPES.put(METHOD_START_REMOTE_SUB_STREAM_VIEW, UserIDParam.class);
        // Both start and stop of the sub-stream view take only UserIDParam.
        METHOD_PARAM_TYPES.put(METHOD_STOP_REMOTE_SUB_STREAM_VIEW, UserIDParam.class);
        METHOD_PARAM_TYPES.put(METHOD_SET_REMOTE_SUB_STREAM_PREVIEW_PARAMS, RemotePreviewParams.class);

        /******************** 背景音乐 *************************/
        METHOD_PARAM_TYPES.put(METHOD_PLAY_MUSIC, MusicParams.class);
        METHOD_PARAM_TYPES.put(METHOD_SET_MUSIC_INFO, MusicInfoParams.class);
        // Stop, pause and resume of music share PlayMusicParams. Only playMusic and setMusicInfo
        // have distinct classes.
        METHOD_PARAM_TYPES.put(METHOD_STOP_MUSIC, PlayMusicParams.class);
        METHOD_PARAM_TYPES.put(METHOD_PAUSE_MUSIC, PlayMusicParams.class);
        METHOD_PARAM_TYPES.put(METHOD_RESUME_MUSIC, PlayMusicParams.class);

        /******************** trtc 速度测试 *************************/
        METHOD_PARAM_TYPES.put(METHOD_START_SPEED_TEST, SpeedTestParams.class);
        // Listed under the speed-test heading, although the name concerns audio volume evaluation.
        METHOD_PARAM_TYPES.put(METHOD_ENABLE_AUDIO_VOLUME_EVALUATION, AudioVolumeEvaluationParams.class);
        //report 上报
        METHOD_PARAM_TYPES.put(METHOD_REGIST_REPORT, ReportFunc.class);

        /********************************* 设备管理 ********************************/
        METHOD_PARAM_TYPES.put(METHOD_SET_AUDIO_ROUTE, AudioRouteParams.class);
        METHOD_PARAM_TYPES.put(METHOD_SET_AUDIO_VOLUME, AudioVolumeParams.class);
        // The entry after this one, on the callback-channel heading line, maps registCallBacks to
        // RegisterCallbackParams.
        METHOD_PARAM_TYPES.put(METHOD_GET_AUDIO_VOLUME, GetAudioVolumeParams.class);


        /********************************* 回调通道 ********************************/        METHOD_PARAM_TYPES.put(METHOD_REGIST_CALLBACKS, RegisterCallbackParams.class);

        /********************************* 实验接口 ********************************/
        METHOD_PARAM_TYPES.put(METHOD_CALL_EXPERIMENTAL_API, ExperimentalApiParam.class);

        /******************** 屏幕截取 ********************************/
        METHOD_PARAM_TYPES.put(METHOD_START_SCREEN_CAPTURE, StartScreenCaptureParam.class);

        /******************** 初始化UI层资源 ********************************/
        METHOD_PARAM_TYPES.put(EVENT_INIT_USER_LAYOUT, InitUserLayoutParams.class);
        // The entry above is keyed by an EVENT_ constant, so onInitUserLayout resolves to
        // InitUserLayoutParams like any method name would.
        METHOD_PARAM_TYPES.put(METHOD_ADD_OR_UPDATE_USER_LAYOUT, UserLayoutParams.class);
        // Removal reuses UserLayoutParams, the same class as addOrUpdateUserLayout.
        METHOD_PARAM_TYPES.put(METHOD_REMOVE_USER_LAYOUT, UserLayoutParams.class);

        /******************** WEBVIEW ********************************/
        METHOD_PARAM_TYPES.put(METHOD_OPEN_WEB_VIEW, OpenWebViewParams.class);
        // closeWebView and, a few lines down, closeSubWebView both map to CloseWebViewParams.
        METHOD_PARAM_TYPES.put(METHOD_CLOSE_WEB_VIEW, CloseWebViewParams.class);
        METHOD_PARAM_TYPES.put(METHOD_OPEN_SUB_WEB_VIEW, OpenSubWebViewParams.class);
        // registMsgRecvFunc gets RegistMsgRecvFuncParams. sendMsgToWebView and
        // subWebViewRemoveSelf have no entries.
        METHOD_PARAM_TYPES.put(METHOD_REGIST_MSG_RECV_FUNC, RegistMsgRecvFuncParams.class);
        METHOD_PARAM_TYPES.put(METHOD_CLOSE_SUB_WEB_VIEW, CloseWebViewParams.class);

        /******************** 系统 ********************************/
        METHOD_PARAM_TYPES.put(METHOD_OPEN_SYSTEM_ALERT, OpenSystemAlertParams.class);
        // saveFinishedResult sits under the system heading with SaveFinishedResultParams.
        METHOD_PARAM_TYPES.put(METHOD_SAVE_FINISHED_RESULT, SaveFinishedResultParams.class);

        /******************** 页面结束和教室信息 ********************************/
        METHOD_PARAM_TYPES.put(EVENT_PAGE_FINISHED, PageFinishedParams.class);
        // A second event-name key, mapped to GetClassInfoParams.
        METHOD_PARAM_TYPES.put(EVENT_GET_CLASS_INFO, GetClassInfoParams.class);

        /******************** 键盘事件回调 ********************************/
        METHOD_PARAM_TYPES.put(METHOD_REGIST_KEYBOARD_EVENT_FUNC, RegistKeyBoardEventFuncParams.class);

        /** ******************自定义消息发送******************/
        METHOD_PARAM_TYPES.put(METHOD_REGIST_CUSTOM_RECV_CB, CustomMsgParams.class);

    }
}
