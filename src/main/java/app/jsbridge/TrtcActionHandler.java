/*
 * Connects a JavaScript page to the TRTC real-time audio and video SDK in both directions.
 * handleAction dispatches each incoming action by name. Most branches cast the action's params to
 * one type and make one call on the TRTCCloud that videoManager holds. Some branches answer at
 * once through postCallback with a small JSON body. In the other direction, the TRTCCloudListener
 * built in the constructor is handed to the SDK in enterClassroom, and its events reach JavaScript
 * through postTrtcCallback. postTrtcCallback finds the page's function name in the callback map
 * that registCallBacks stored in Config, then evaluates "function(json)". The enterRoom and
 * exitRoom actions are kept in static fields so that the later onEnterRoom and onExitRoom events
 * can answer those two requests; registCallBacks and registReport have to arrive before the events
 * they route.
 */
package app.jsbridge;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.tcic.TCICConstants;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.Config;
import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.TRTCCbHead;
import com.tencent.tcic.core.model.jscallback.ReportJsCallback;
import com.tencent.tcic.core.model.jscallback.TrtcCallback;
import com.tencent.tcic.core.model.params.RegisterCallbackParams;
import com.tencent.tcic.core.model.params.ReportFunc;
import com.tencent.tcic.core.model.params.ReportParams;
import com.tencent.tcic.core.model.params.trtc.AudioQualityParams;
import com.tencent.tcic.core.model.params.trtc.AudioRouteParams;
import com.tencent.tcic.core.model.params.trtc.AudioVolumeEvaluationParams;
import com.tencent.tcic.core.model.params.trtc.AudioVolumeParams;
import com.tencent.tcic.core.model.params.trtc.DebugViewMarginParams;
import com.tencent.tcic.core.model.params.trtc.EnterRoomParam;
import com.tencent.tcic.core.model.params.trtc.ExperimentalApiParam;
import com.tencent.tcic.core.model.params.trtc.GetAudioVolumeParams;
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
import com.tencent.tcic.core.model.params.trtc.StartRemoteViewParams;
import com.tencent.tcic.core.model.params.trtc.StartScreenCaptureParam;
import com.tencent.tcic.core.model.params.trtc.SwitchCameraParams;
import com.tencent.tcic.core.model.params.trtc.SwitchRoleParams;
import com.tencent.tcic.core.model.params.ui.UserIDParam;
import com.tencent.tcic.core.trtc.ITCICEventListener;
import com.tencent.tcic.core.ui.TCICUIManager;
import com.tencent.tcic.widgets.TCICTRTCVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import app.bridge.MethodRegistry;
import app.selrivan.config.TrtcVideoManager;
import app.selrivan.config.VideoParam;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the JavaScript action handler and as the ITCICEventListener passed to VideoParam in
 * enterClassroom. report is the only listener method this class defines.
 */
public class TrtcActionHandler extends JsModuleHandler implements ITCICEventListener {
    /**
     * Fetched once from the TCICManager singleton when the handler is built. Every SDK call below
     * goes through this manager or through its getTrtcCloud().
     */
    public final TrtcVideoManager videoManager = TCICManager.getInstance().getVideoManager();
    /**
     * Static, so one slot is shared by all instances, and each new enterRoom action overwrites it.
     * It stays null until the first enterRoom; onEnterRoom and onSwitchRole read it.
     */
    public static InteractiveAction enterRoomAction;
    /**
     * Set by the exitRoom branch of handleAction and read by onExitRoom to answer that request
     * once the SDK reports the exit.
     */
    public static InteractiveAction exitRoomAction;
    /**
     * Assigned once by initTrtcListener in the constructor and passed to the SDK through
     * VideoParam.setTrtcListener when a room is entered.
     */
    public TRTCCloudListener trtcListener;

    public TrtcActionHandler(IEvaluateJsListener searchListener) {
        super(searchListener);

        // Must run in the constructor: enterClassroom passes trtcListener to the VideoParam
        // builder, and without this call that field would still be null.
        initTrtcListener();
    }

    /**
     * Calls the SDK and then replies with code 0 and reason 0 right away. It does not wait for the
     * SDK's onScreenCaptureResumed event, which reaches the page separately as a registered
     * callback.
     */
    private void resumeScreenCapture(InteractiveAction action) {
        videoManager.getTrtcCloud().resumeScreenCapture();
        try {
            JSONObject data = new JSONObject();
            // reason is fixed at 0; it is not taken from the SDK.
            data.put("reason", 0);
            postCallback(action, 0, "", data);
        } catch (JSONException e) {
            // On a JSON failure the error is logged with code -2 together with the action name and
            // raw params, and no reply is posted for this action.
            Logger.e(
                    tag,
                    action.getHead().getAction(),
                    action.getParamsString(),
                    -2,
                    "JSONException happened",
                    e
            );
        }
    }

    /**
     * Replies at once with code 0 and a version string fixed in this method. The SDK is not
     * queried.
     */
    private void getSdkVersion(InteractiveAction action) {
        try {
            JSONObject data = new JSONObject();
            data.put("version", "8.2.9808");
            postCallback(action, 0, "", data);
        } catch (JSONException e) {
            Logger.e(tag, action.getHead().getAction(), action.getParamsString(), -2, "JSONException happened", e);
        }
    }

    /**
     * 参数： type，显示哪些数据
     *
     * @param action
     */
    private void showBugView(InteractiveAction action) {
        // The show type from the page goes straight to showDebugView with no range check here.
        ShowBugViewParams params = (ShowBugViewParams) action.getParams();
        videoManager.getTrtcCloud().showDebugView(params.getShowType());
    }

    /**
     * 开始显示远端辅流
     *
     * @param action
     */
    private void startRemoteSubStreamView(InteractiveAction action) {
        // Only the user id is read. Selecting the view and starting the sub stream are left to
        // videoManager.startSubStreamView.
        UserIDParam params = (UserIDParam) action.getParams();
        videoManager.startSubStreamView(params.getUserId());
    }

    /**
     * 开始显示指定远端流
     *
     * @param action
     */
    private void startRemoteView(InteractiveAction action) {
        // The same userId and streamType select the view and are passed on. stopRemoteView reads
        // the same param type.
        StartRemoteViewParams params = (StartRemoteViewParams) action.getParams();
        String userId = params.getUserId();
        int streamType = params.getStreamType();
        // The key joins user id and stream type. The UI manager must already hold a view stored
        // under this same pair for this stream to be drawn into it.
        String customKey = TCICUIManager.makeKey(userId, streamType);
        TCICTRTCVideoView videoView = TCICManager.getInstance().getUiManager().getVideoView(customKey);
        // Unlike stopRemoteView, the start goes through videoManager, which receives the found
        // view and the stream type but not the user id directly.
        videoManager.startRemoteVideo(videoView, streamType);
    }

    /**
     * Builds an encoder config for the screen share from six page fields, starts capture, and
     * replies with code 0 and reason 0 as soon as the SDK call returns. The SDK's
     * onScreenCaptureStarted event arrives later through the registered callbacks.
     */
    private void startScreenCapture(InteractiveAction action) {
        StartScreenCaptureParam params = (StartScreenCaptureParam) action.getParams();

        // Only resolution, resolution mode, fps, bitrate, adjust-res flag and minimum bitrate are
        // copied. Every other TRTCVideoEncParam field keeps its constructor default.
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = params.getVideoResolution();
        encParam.videoResolutionMode = params.getResMode();
        encParam.videoFps = params.getVideoFps();
        encParam.videoBitrate = params.getVideoBitrate();
        encParam.enableAdjustRes = params.isEnableAdjustRes();
        encParam.minVideoBitrate = params.getMinVideoBitrate();

        // The share params are passed in freshly built, with no fields set from the action.
        TRTCCloudDef.TRTCScreenShareParams sharedParams = new TRTCCloudDef.TRTCScreenShareParams();
        videoManager.getTrtcCloud().startScreenCapture(encParam, sharedParams);
        try {
            JSONObject data = new JSONObject();
            data.put("reason", 0);
            postCallback(action, 0, "", data);
        } catch (JSONException e) {
            Logger.e(
                    tag,
                    action.getHead().getAction(),
                    action.getParamsString(),
                    -2,
                    "JSONException happened",
                    e
            );
        }
    }

    /**
     * App id, user id and signature come straight from the action and may differ from the
     * credentials stored in Config by enterClassroom. stopSpeedTest ends the test.
     */
    private void startSpeedTest(InteractiveAction action) {
        SpeedTestParams params = (SpeedTestParams) action.getParams();
        videoManager.getTrtcCloud().startSpeedTest(params.getSdkAppId(),
                params.getUserId(), params.getUserSig());
    }

    /**
     * stopMusic, pauseMusic and resumeMusic all read PlayMusicParams. The audio id must match the
     * id given to playMusic to affect that track.
     */
    private void stopMusic(InteractiveAction action) {
        PlayMusicParams params = (PlayMusicParams) action.getParams();
        videoManager.getTrtcCloud().getAudioEffectManager().stopPlayMusic(params.getAudioId());
    }

    /**
     * Counterpart to startRemoteSubStreamView; it also goes through videoManager and uses only the
     * user id.
     */
    private void stopRemoteSubStreamView(InteractiveAction action) {
        UserIDParam params = (UserIDParam) action.getParams();
        videoManager.stopSubStreamView(params.getUserId());
    }

    private void stopRemoteView(InteractiveAction action) {
        // Reuses the start params, but calls the SDK directly with user id and stream type instead
        // of going through videoManager.
        StartRemoteViewParams params = (StartRemoteViewParams) action.getParams();
        videoManager.getTrtcCloud().stopRemoteView(params.getUserId(), params.getStreamType());
    }

    /**
     * Stops capture and replies with code 0 and reason 0 without waiting for
     * onScreenCaptureStopped, which carries the SDK's own reason separately.
     */
    private void stopScreenCapture(InteractiveAction action) {
        videoManager.getTrtcCloud().stopScreenCapture();

        try {
            JSONObject data = new JSONObject();
            data.put("reason", 0);
            postCallback(action, 0, "", data);
        } catch (JSONException e) {
            Logger.e(
                    tag,
                    action.getHead().getAction(),
                    action.getParamsString(),
                    -2,
                    "JSONException happened",
                    e
            );
        }
    }

    /**
     * No reply is posted here. The result reaches the page only through the onSwitchRole listener,
     * using the callback entry set up below.
     */
    private void switchRole(InteractiveAction action) {
        SwitchRoleParams params = (SwitchRoleParams) action.getParams();
        Config config = TCICManager.getInstance().getConfig();
        RegisterCallbackParams callbackParams = config.getRegisterCallbackParams();
        // This adds an entry to the map that registCallBacks installed, under the same key
        // that onSwitchRole posts with. It is done before switchRole so
        // the entry already exists when the SDK answers. A later registCallBacks replaces the
        // whole map and drops this entry.
        callbackParams.getCallbacks().put(MethodRegistry.EVENT_SWITCH_ROLE, action.getNativecb());
        // Updates the from and to roles in Config before the SDK call, because onSwitchRole reads
        // getFromRole and getToRole to build its event body.
        config.role(config.getToRole(), params.getRole());
        // The role value goes to the SDK unchanged. Its outcome comes back in onSwitchRole.
        videoManager.getTrtcCloud().switchRole(params.getRole());

    }

    /**
     * Replies with the per-stream summary from buildRtcInfos. When the manager has no statistics
     * yet, the reply is an empty object with code 0.
     */
    private void getTrtcStats(InteractiveAction action) {
        try {
            // buildRtcInfos may throw JSONException, so it runs inside the same try as the reply.
            JSONObject data = buildRtcInfos();
            postCallback(action, 0, "", data);
        } catch (JSONException e) {
            Logger.e(tag, action.getHead().getAction(), action.getParamsString(), -2, "JSONException happened", e);
        }
    }

    private void setVideoEncoderParam(InteractiveAction action) {
        // Here the action's params are already an SDK TRTCVideoEncParam, so they are passed on
        // without copying; the same holds for setNetworkQosParam.
        TRTCCloudDef.TRTCVideoEncParam params = (TRTCCloudDef.TRTCVideoEncParam) action.getParams();
        videoManager.getTrtcCloud().setVideoEncoderParam(params);
    }

    /**
     * Answers with a mode value fixed in this method and code 0. No device or SDK check is made.
     */
    private void isSupportScreenCapture(InteractiveAction action) {
        try {
            JSONObject data = new JSONObject();
            data.put("mode", 2);
            postCallback(action, 0, "", data);
        } catch (JSONException e) {
            Logger.e(tag, action.getHead().getAction(), action.getParamsString(), -2, "JSONException happened", e);
        }
    }

    /**
     * Static entry point used by the listener callbacks. It sends an event name and JSON body
     * through the given handler's postTrtcCallback.
     */
    public static void postCallbackFrom(TrtcActionHandler handler, String name, JSONObject data) {
        handler.postTrtcCallback(name, data);
    }

    /**
     * Used by onEnterRoom and onSwitchRole. It returns null until an enterRoom action has been
     * handled.
     */
    public static InteractiveAction getEnterRoomAction() {
        return enterRoomAction;
    }

    /**
     * Used by onExitRoom. It returns null until an exitRoom action has been handled.
     */
    public static InteractiveAction getExitRoomAction() {
        return exitRoomAction;
    }

    /**
     * The quality value from the page goes to the SDK with no check here.
     */
    private void setAudioQuality(InteractiveAction action) {
        AudioQualityParams params = (AudioQualityParams) action.getParams();
        videoManager.getTrtcCloud().setAudioQuality(params.getQuality());
    }

    /**
     * The route value from the page goes to the SDK. The resulting onAudioRouteChanged event
     * reports the new and previous route.
     */
    private void setAudioRoute(InteractiveAction action) {
        AudioRouteParams params = (AudioRouteParams) action.getParams();
        videoManager.getTrtcCloud().setAudioRoute(params.getRoute());
    }

    /**
     * Takes no params; it ends a test started by startSpeedTest.
     */
    private void stopSpeedTest() {
        videoManager.getTrtcCloud().stopSpeedTest();
    }

    /**
     * Builds the SDK event listener. Each callback wraps its arguments in JSON, in most cases
     * adding the local user id from Config. Most then post through postTrtcCallback under the
     * event name. onEnterRoom and onExitRoom instead answer the stored enterRoom or exitRoom
     * action, and onSwitchRole posts under the MethodRegistry constant.
     */
    private void initTrtcListener() {
        // An anonymous class, so callbacks reach the outer handler through TrtcActionHandler.this.
        trtcListener = new TRTCCloudListener() {

            @Override
            public void onAudioRouteChanged(int route, int defaultRoute) {
                try {
                    JSONObject data = new JSONObject();
                    // userId in every event body is the local user stored in Config by
                    // enterClassroom, not a value supplied by the SDK.
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    data.put("route", route);
                    data.put("fromRoute", defaultRoute);

                    // Nothing reaches the page unless an onAudioRouteChanged entry exists in the
                    // registered callback map.
                    postCallbackFrom(TrtcActionHandler.this, "onAudioRouteChanged", data);
                } catch (JSONException e) {
                    Log.e(tag, "onAudioRouteChanged: ", e);
                }
            }

            @Override
            public void onCameraDidReady() {
                // Each event is logged through Logger before posting, so it appears in logs even
                // when the page has no callback for it.
                Logger.i(tag, "onCameraDidReady", "");
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    postCallbackFrom(TrtcActionHandler.this, "onCameraDidReady", data);
                } catch (JSONException e) {
                    Log.e(tag, "onScreenCaptureStarted: ", e);
                }
            }

            @Override
            public void onConnectionLost() {
                // Like the other connection events, it carries only the local user id. Whether the
                // page sees it depends on the registered map.
                Logger.i(tag, "onConnectionLost", "");
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    postCallbackFrom(TrtcActionHandler.this, "onConnectionLost", data);
                } catch (JSONException e) {
                    Log.e(tag, "onConnectionLost: ", e);
                }
            }

            @Override
            public void onConnectionRecovery() {
                // Posted under its own name. A page that tracks connection state needs entries for
                // onConnectionLost, onTryToReconnect and this event.
                Logger.i(tag, "onConnectionRecovery", "");
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    postCallbackFrom(TrtcActionHandler.this, "onConnectionRecovery", data);
                } catch (JSONException e) {
                    Log.e(tag, "onConnectionRecovery: ", e);
                }
            }

            @Override
            public void onEnterRoom(long elapsed) {
                // elapsed is logged as a string and also copied into the reply body unchanged.
                Logger.i(tag, "onEnterRoom", elapsed + "");
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    data.put("elapsed", elapsed);
                    // Answers the stored enterRoom request with code 0 rather than posting an
                    // event, so the page gets this as the result of its own enterRoom call. If no
                    // enterRoom has been handled, null is passed as the action.
                    postCallback(getEnterRoomAction(), 0, "", data);

                } catch (JSONException e) {
                    Log.e(tag, "onEnterRoom: ", e);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
                // Only the code and message are forwarded. The extraInfo Bundle is not included in
                // the event.
                Logger.i(tag, "onError", "", errorCode, errorMsg);
                try {
                    JSONObject data = new JSONObject();
                    data.put("errCode", errorCode);
                    data.put("errMsg", errorMsg);

                    // No local user id is added here, unlike most other events.
                    postCallbackFrom(TrtcActionHandler.this, "onError", data);
                } catch (JSONException e) {
                    Log.e(tag, "onEnterRoom: ", e);
                }
            }

            @Override
            public void onExitRoom(int reason) {
                // The SDK's reason code is logged and passed to the page as reason.
                Logger.i(tag, "onExitRoom", reason + "");
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    data.put("reason", reason);
                    // Answers the stored exitRoom request with code 0, whatever reason the SDK
                    // gave; the reason is only in the body.
                    postCallback(getExitRoomAction(), 0, "", data);
                } catch (JSONException e) {
                    Log.e(tag, "onExitRoom: ", e);
                }
            }

            @Override
            public void onFirstAudioFrame(String userId) {
                // The SDK's userId here is the remote user. It goes into remoteUserId, while
                // userId stays the local user.
                Logger.i(tag, "onFirstAudioFrame", userId);
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    // remoteUserId names the user whose first audio frame arrived.
                    data.put("remoteUserId", userId);
                    postCallbackFrom(TrtcActionHandler.this, "onFirstAudioFrame", data);
                } catch (JSONException e) {
                    Log.e(tag, "onConnectionRecovery: ", e);
                }
            }

            @Override
            public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
                // Only used to build a log line; the default locale affects only how the numbers
                // appear in the log.
                Logger.i(tag, "onFirstVideoFrame", String.format(Locale.getDefault(), "%s, %d, %d, %d",
                        userId, streamType, width, height));
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    data.put("remoteUserId", userId);
                    // streamType is the SDK's raw int, not the text name that streamTypeName gives
                    // in buildRtcInfos.
                    data.put("streamType", streamType);
                    data.put("width", width);
                    data.put("height", height);
                    postCallbackFrom(TrtcActionHandler.this, "onFirstVideoFrame", data);
                } catch (JSONException e) {
                    Log.e(tag, "onConnectionRecovery: ", e);
                }
            }

            @Override
            public void onMicDidReady() {
                // Carries only the local user id, like onCameraDidReady.
                Logger.i(tag, "onMicDidReady", "");
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    postCallbackFrom(TrtcActionHandler.this, "onMicDidReady", data);
                } catch (JSONException e) {
                    Log.e(tag, "onScreenCaptureStarted: ", e);
                }
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                // Catches any Exception, not only JSONException, so a failure while posting is
                // logged rather than thrown back into the SDK callback.
                Logger.i(tag, "onRemoteUserEnterRoom", userId);
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    data.put("remoteUserId", userId);
                    postCallbackFrom(TrtcActionHandler.this, "onRemoteUserEnterRoom", data);
                } catch (Exception e) {
                    Log.e(tag, "onRemoteUserEnterRoom: ", e);
                }
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                // The leave reason is logged and passed through as reason.
                Logger.i(tag, "onRemoteUserLeaveRoom", userId + ", " + reason);
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    data.put("remoteUserId", userId);
                    // reason is the SDK's own code, copied as is.
                    data.put("reason", reason);
                    postCallbackFrom(TrtcActionHandler.this, "onRemoteUserLeaveRoom", data);
                } catch (Exception e) {
                    Log.e(tag, "onRemoteUserLeaveRoom: ", e);
                }
            }

            @Override
            public void onScreenCapturePaused() {
                Logger.i(tag, "onScreenCapturePaused", "");
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    // reason is fixed at 0 for pause, resume and start. Only
                    // onScreenCaptureStopped passes the SDK's reason.
                    data.put("reason", 0);
                    postCallbackFrom(TrtcActionHandler.this, "onScreenCapturePaused", data);
                } catch (JSONException e) {
                    Log.e(tag, "onScreenCapturePaused: ", e);
                }
            }

            @Override
            public void onScreenCaptureResumed() {
                Logger.i(tag, "onScreenCaptureResumed", "");
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    data.put("reason", 0);
                    postCallbackFrom(TrtcActionHandler.this, "onScreenCaptureResumed", data);
                } catch (JSONException e) {
                    Log.e(tag, "onScreenCaptureResumed: ", e);
                }
            }

            @Override
            public void onScreenCaptureStarted() {
                Logger.i(tag, "onScreenCaptureStarted", "");
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    data.put("reason", 0);
                    postCallbackFrom(TrtcActionHandler.this, "onScreenCaptureStarted", data);
                } catch (JSONException e) {
                    Log.e(tag, "onScreenCaptureStarted: ", e);
                }
            }

            // Unlike the other screen capture events, the body carries the reason that the SDK
            // supplied.
            @Override
            public void onScreenCaptureStopped(int reason) {
                Logger.i(tag, "onScreenCaptureStopped", "");
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    // The page can tell a stop it requested from other stops only by this value.
                    data.put("reason", reason);
                    postCallbackFrom(TrtcActionHandler.this, "onScreenCaptureStopped", data);
                } catch (JSONException e) {
                    Log.e(tag, "onScreenCaptureStopped: ", e);
                }
            }

            @Override
            public void onSendFirstLocalAudioFrame() {
                // Logged with android.util.Log rather than Logger, so it appears only in logcat.
                Log.i(tag, "onSendFirstLocalAudioFrame");
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    postCallbackFrom(TrtcActionHandler.this, "onSendFirstLocalAudioFrame", data);
                } catch (JSONException e) {
                    Log.e(tag, "onConnectionRecovery: ", e);
                }
            }

            @Override
            public void onSendFirstLocalVideoFrame(int streamType) {
                // streamType is the SDK's int for the local stream that sent its first frame.
                Logger.i(tag, "onSendFirstLocalVideoFrame", "streamType: " + streamType);
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    data.put("streamType", streamType);
                    postCallbackFrom(TrtcActionHandler.this, "onSendFirstLocalVideoFrame", data);
                } catch (JSONException e) {
                    Log.e(tag, "onConnectionRecovery: ", e);
                }
            }

            @Override
            public void onSwitchRole(int errorCode, String errorMsg) {
                // Reads the to-role from Config, which switchRole set before calling the SDK.
                Logger.i(tag, "onSwitchRole", "errCode : " + errorCode + ", errMsg : " + errorMsg + " role: " + TCICManager.getInstance().getConfig().getToRole());
                try {
                    JSONObject data = new JSONObject();
                    Config config = TCICManager.getInstance().getConfig();
                    data.put("userId", config.getUserId());
                    // appScene is only added when an enterRoom action has been handled. The cast
                    // holds because this field is only ever set in the enterRoom branch, whose
                    // params are EnterRoomParam.
                    if (getEnterRoomAction() != null) {
                        data.put("appScene", ((EnterRoomParam) getEnterRoomAction().getParams()).getAppScene()); //SDK没有回调直播场景，应用层自己回填
                    }
                    // fromRole and toRole come from Config, updated by switchRole, and not from
                    // the SDK.
                    data.put("fromRole", config.getFromRole());
                    data.put("toRole", config.getToRole());
                    // errCode and errMsg carry the SDK's result; the page has to check errCode to
                    // know whether the switch worked.
                    data.put("errCode", errorCode);
                    data.put("errMsg", errorMsg);
                    // The event name is the key that switchRole registered.
                    postCallbackFrom(TrtcActionHandler.this, MethodRegistry.EVENT_SWITCH_ROLE, data);
                } catch (Exception e) {
                    Log.e(tag, "onSwitchRole: ", e);
                }
            }

            @Override
            public void onTryToReconnect() {
                Logger.i(tag, "onTryToReconnect", "");
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    postCallbackFrom(TrtcActionHandler.this, "onTryToReconnect", data);
                } catch (JSONException e) {
                    Log.e(tag, "onTryToReconnect: ", e);
                }
            }

            // The SDK's user id here is the user whose audio changed. It goes under
            // availableUserId, with userId kept as the local user.
            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                Logger.i(tag, "onUserAudioAvailable", userId + ", " + available);
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    // The same availableUserId and available pair is used by the sub stream and
                    // video availability events.
                    data.put("availableUserId", userId);
                    data.put("available", available);
                    postCallbackFrom(TrtcActionHandler.this, "onUserAudioAvailable", data);
                } catch (Exception e) {
                    Log.e(tag, "onUserAudioAvailable: ", e);
                }
            }

            @Override
            public void onUserSubStreamAvailable(String userId, boolean available) {
                // Sub stream availability usually leads the page to call startRemoteSubStreamView
                // or stopRemoteSubStreamView for that user.
                Logger.i(tag, "onUserSubStreamAvailable", userId + ", " + available);
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    data.put("availableUserId", userId);
                    data.put("available", available);
                    postCallbackFrom(TrtcActionHandler.this, "onUserSubStreamAvailable", data);
                } catch (Exception e) {
                    // Errors here go to Logger with code -1, while the neighbouring availability
                    // events use android.util.Log.
                    Logger.e(tag, "onUserSubStreamAvailable: ", "", -1, e.toString());
                }
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                // Main video availability for a remote user, posted with the same fields as the
                // audio event.
                Logger.i(tag, "onUserVideoAvailable", userId + ", " + available);
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", TCICManager.getInstance().getConfig().getUserId());
                    data.put("availableUserId", userId);
                    data.put("available", available);
                    postCallbackFrom(TrtcActionHandler.this, "onUserVideoAvailable", data);
                } catch (Exception e) {
                    Log.e(tag, "onUserVideoAvailable: ", e);
                }
            }

            @Override
            public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes, int totalVolume) {
                try {
                    JSONObject data = new JSONObject();

                    JSONArray array = new JSONArray();
                    // totalVolume is recomputed here as the plain sum of the listed volumes, and
                    // the SDK's totalVolume argument is not used. For example, volumes 30 and 45
                    // give totalVolume 75, with no cap. An empty list gives 0 and an empty array.
                    int sumVolume = 0;
                    for (int i = 0; i < volumes.size(); i++) {
                        TRTCCloudDef.TRTCVolumeInfo info = volumes.get(i);
                        sumVolume += info.volume;
                        JSONObject json = new JSONObject();
                        json.put("userId", info.userId);
                        json.put("volume", info.volume);
                        array.put(json);
                    }

                    // The sum replaces the SDK's value in the body.
                    data.put("totalVolume", sumVolume);
                    data.put("userVolumes", array);

                    // postTrtcCallback skips its log line for this event name, since it repeats at
                    // the evaluation interval.
                    postCallbackFrom(TrtcActionHandler.this, "onUserVoiceVolume", data);
                } catch (Exception e) {
                    Log.e(tag, "onUserVoiceVolume: ", e);
                }
            }

            @Override
            public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
                // Code and message are logged, then forwarded. The extraInfo Bundle is dropped, as
                // in onError.
                Logger.i(tag, "onWarning", "", warningCode, warningMsg);
                try {
                    JSONObject data = new JSONObject();
                    data.put("warningCode", warningCode);
                    data.put("warningMsg", warningMsg);

                    // Warnings carry no user id, the same as onError.
                    postCallbackFrom(TrtcActionHandler.this, "onWarning", data);

                } catch (JSONException e) {
                    Log.e(tag, "onWarning: ", e);
                }
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {

            }

            @Override
            public void onStatistics(TRTCStatistics trtcStatistics) {
            }

        };
    }

    /**
     * Copies four margins into the SDK's margin type for the given user's debug view.
     */
    private void setDebugViewMargin(InteractiveAction action) {
        DebugViewMarginParams param = (DebugViewMarginParams) action.getParams();
        // The values are passed in the order left, right, top, bottom, which is the order this
        // TRTCViewMargin constructor takes.
        TRTCCloud.TRTCViewMargin margin = new TRTCCloud.TRTCViewMargin(
                param.getLeft(),
                param.getRight(),
                param.getTop(),
                param.getBottom()
        );
        // The user id chooses whose debug view gets the margins.
        videoManager.getTrtcCloud().setDebugViewMargin(param.getUserId(), margin);
    }

    /**
     * The API params string is forwarded to the SDK as is. Its content is not parsed or checked
     * here.
     */
    private void callExperimentalApi(InteractiveAction action) {
        ExperimentalApiParam params = (ExperimentalApiParam) action.getParams();
        // Nothing is posted back, so the page gets no result from this call.
        videoManager.getTrtcCloud().callExperimentalAPI(params.getApiParams());
    }

    /**
     * Answers with one key per flag that is set. If capture is true and playout is false, the
     * reply is {"captureVolume": v}. If neither flag is set, the reply is an empty object with
     * code 0.
     */
    private void getAudioVolume(InteractiveAction action) {
        GetAudioVolumeParams params = (GetAudioVolumeParams) action.getParams();
        JSONObject data = new JSONObject();
        try {
            // Capture volume is read from the SDK only when asked for.
            if (params.getCapture()) {
                int volume = videoManager.getTrtcCloud().getAudioCaptureVolume();
                data.put("captureVolume", volume);
            }

            // Playout volume is read separately, so both keys appear when both flags are set.
            if (params.getPlayout()) {
                int volume = videoManager.getTrtcCloud().getAudioPlayoutVolume();
                data.put("playoutVolume", volume);
            }
            // The reply is sent once, after both optional reads.
            postCallback(action, 0, "", data);
        } catch (JSONException e) {
            Logger.e(tag, action.getHead().getAction(), action.getParamsString(), -2, "JSONException happened", e);
        }
    }

    /**
     * Changes TXCLog's static settings, which apply to the SDK's logging in the whole process and
     * not only to this handler.
     */
    private void setLogParams(InteractiveAction action) {
        LogParams params = (LogParams) action.getParams();
        // The level from the page is applied as is, and the remaining three settings follow in
        // order.
        TXCLog.setLevel(params.getLogLevel());
        TXCLog.setConsoleEnabled(params.getConsoleEnable());
        TXCLog.setLogCompressEnabled(params.getCompressEnable());
        // The log directory path is passed on without any check here.
        TXCLog.setLogDirPath(params.getLogDirPath());
    }

    /**
     * Treats negative fields as not given. The seek needs position >= 0, and each volume must lie
     * in 0..100 to be applied. For example, volume 150 or -1 is skipped while the other fields
     * still apply.
     */
    private void setMusicInfo(InteractiveAction action) {
        MusicInfoParams params = (MusicInfoParams) action.getParams();
        // Seeks the track named by audioId; 0 is a valid position.
        if (params.getPosition() >= 0) {
            videoManager.getTrtcCloud().getAudioEffectManager().seekMusicToPosInMS(
                    params.getAudioId(), params.getPosition()
            );
        }

        // This volume applies to all music tracks, not only to audioId.
        if (params.getVolume() >= 0 && params.getVolume() <= 100) {
            videoManager.getTrtcCloud().getAudioEffectManager().setAllMusicVolume(params.getVolume());
        }

        // Local playout volume for this track only.
        if (params.getPlayoutVolume() >= 0 && params.getPlayoutVolume() <= 100) {
            videoManager.getTrtcCloud().getAudioEffectManager().setMusicPlayoutVolume(
                    params.getAudioId(), params.getPlayoutVolume());
        }

        // The volume of this track as sent to remote users.
        if (params.getPublishVolume() >= 0 && params.getPublishVolume() <= 100) {
            videoManager.getTrtcCloud().getAudioEffectManager().setMusicPublishVolume(
                    params.getAudioId(), params.getPublishVolume());
        }
    }

    /**
     * MuteAllStreamParams is also used for the local mute actions; only its mute flag is read.
     */
    private void muteAllRemoteAudio(InteractiveAction action) {
        MuteAllStreamParams params = (MuteAllStreamParams) action.getParams();
        videoManager.getTrtcCloud().muteAllRemoteAudio(params.getMute());
    }

    private void muteAllRemoteVideoStreams(InteractiveAction action) {
        MuteAllStreamParams params = (MuteAllStreamParams) action.getParams();
        videoManager.getTrtcCloud().muteAllRemoteVideoStreams(params.getMute());
    }

    /**
     * Reads the same mute flag as the mute-all actions. The muteLocalVideo branch below works the
     * same way.
     */
    private void muteLocalAudio(InteractiveAction action) {
        MuteAllStreamParams params = (MuteAllStreamParams) action.getParams();
        videoManager.getTrtcCloud().muteLocalAudio(params.getMute());
    }

    private void muteLocalVideo(InteractiveAction action) {
        MuteAllStreamParams params = (MuteAllStreamParams) action.getParams();
        videoManager.getTrtcCloud().muteLocalVideo(params.getMute());
    }

    /**
     * Targets one remote user; MuteStreamParams adds the user id to the flag.
     */
    private void muteRemoteAudio(InteractiveAction action) {
        MuteStreamParams params = (MuteStreamParams) action.getParams();
        videoManager.getTrtcCloud().muteRemoteAudio(params.getUserId(), params.getMute());
    }

    private void muteRemoteVideoStream(InteractiveAction action) {
        MuteStreamParams params = (MuteStreamParams) action.getParams();
        videoManager.getTrtcCloud().muteRemoteVideoStream(params.getUserId(), params.getMute());
    }

    /**
     * As with setVideoEncoderParam, the params already have the SDK's own type.
     */
    private void setNetworkQosParam(InteractiveAction action) {
        TRTCCloudDef.TRTCNetworkQosParam params = (TRTCCloudDef.TRTCNetworkQosParam) action.getParams();
        videoManager.getTrtcCloud().setNetworkQosParam(params);
    }

    /**
     * Pauses the track with the given audio id; resumeMusic picks it up again.
     */
    private void pauseMusic(InteractiveAction action) {
        PlayMusicParams params = (PlayMusicParams) action.getParams();
        videoManager.getTrtcCloud().getAudioEffectManager().pausePlayMusic(params.getAudioId());
    }

    /**
     * Replies with code 0 and reason 0 as soon as the pause call returns. The SDK's
     * onScreenCapturePaused event follows separately.
     */
    private void pauseScreenCapture(InteractiveAction action) {
        videoManager.getTrtcCloud().pauseScreenCapture();

        try {
            JSONObject data = new JSONObject();
            data.put("reason", 0);
            postCallback(action, 0, "", data);
        } catch (JSONException e) {
            Logger.e(
                    tag,
                    action.getHead().getAction(),
                    action.getParamsString(),
                    -2,
                    "JSONException happened",
                    e
            );
        }
    }

    /**
     * 开始播放音乐
     *
     * @param action
     */
    private void playMusic(InteractiveAction action) {
        // Only the audio id and path are set. Other AudioMusicParam fields keep their defaults.
        MusicParams musicParams = (MusicParams) action.getParams();
        TXAudioEffectManager.AudioMusicParam param = new TXAudioEffectManager.AudioMusicParam(
                musicParams.getAudioId(), musicParams.getPath()
        );

        // Starts playback and posts nothing back. The audio id is the handle used later by
        // setMusicInfo, pause, resume and stop.
        videoManager.getTrtcCloud().getAudioEffectManager().startPlayMusic(param);
    }

    /**
     * The volume for one remote user goes to the SDK with no range check here.
     */
    private void setRemoteAudioVolume(InteractiveAction action) {
        RemoteAudioVolumeParams params = (RemoteAudioVolumeParams) action.getParams();
        videoManager.getTrtcCloud().setRemoteAudioVolume(params.getUserId(), params.getVolume());
    }

    /**
     * Main-stream render settings; the params object is handed to
     * videoManager.setRemoteRenderParams.
     */
    private void setRemotePreviewParams(InteractiveAction action) {
        RemotePreviewParams params = (RemotePreviewParams) action.getParams();
        // Takes the same params type as the sub stream variant below but calls a different
        // videoManager method.
        videoManager.setRemoteRenderParams(params);
    }

    /**
     * Sub stream render settings go through videoManager.applyRemoteRenderParams rather than
     * setRemoteRenderParams.
     */
    private void setRemoteSubStreamPreviewParams(InteractiveAction action) {
        RemotePreviewParams params = (RemotePreviewParams) action.getParams();
        // The whole params object is passed on and interpreted by videoManager.
        videoManager.applyRemoteRenderParams(params);
    }

    /**
     * Selects which stream of a remote user is received; both values go to the SDK as given.
     */
    private void setRemoteVideoStreamType(InteractiveAction action) {
        RemoteVideoStreamTypeParams params = (RemoteVideoStreamTypeParams) action.getParams();
        videoManager.getTrtcCloud().setRemoteVideoStreamType(params.getUserId(), params.getStreamType());
    }

    /**
     * Resumes the track with the given audio id.
     */
    private void resumeMusic(InteractiveAction action) {
        PlayMusicParams params = (PlayMusicParams) action.getParams();
        videoManager.getTrtcCloud().getAudioEffectManager().resumePlayMusic(params.getAudioId());
    }

    /**
     * Sends a report message to the page through the function named in the action stored by
     * registReport. The body carries userId, classId as a string and the message, serialised with
     * Gson and wrapped in a ReportJsCallback. If the report function is "rep", the evaluated
     * script is "rep(" followed by the JSON and ")".
     */
    @Override
    public void report(String message) {
        // Config holds both the registered report action and the current user and class ids.
        Config config = TCICManager.getInstance().getConfig();
        InteractiveAction action = config.getReportAction();
        // registReport must have been handled first; otherwise the message is logged with code -1
        // and dropped.
        if (action == null) {
            Logger.e(tag, "report", message, -1, "reportAction null");
            return;
        }
        // The stored action's params carry the name of the page function to call.
        ReportFunc params = (ReportFunc) action.getParams();

        // A new Gson instance is made for each report.
        Gson gson = new Gson();
        String userId = config.getUserId();
        long classId = config.getClassId();

        // classId is turned into a string for the report body.
        ReportParams sParams = new ReportParams(userId, String.valueOf(classId), message);
        String data = gson.toJson(sParams);
        // The stored action is passed along so that the callback can carry its details together
        // with the serialised body.
        ReportJsCallback retCallback = new ReportJsCallback(action, data);

        try {
            JSONObject json = retCallback.toJson();
            String js = json.toString();
            // The command is plain text built from the function name and the JSON, with no
            // escaping.
            String cmd = params.getReportfunc() + "(" + js + ")";
            // With no JavaScript listener, the built command is logged with code -1 and nothing
            // runs.
            if (jsListener != null) {
                Logger.i(tag, "report", cmd);
                jsListener.evaluateJs(cmd);
            } else {
                Logger.e(tag, "report", cmd, -1, "evaluateJs null");
            }
        } catch (JSONException e) {
            Logger.e(tag, "report", message, -2, "JSONException happened when postCallback", e);
        }
    }

    /**
     * A value only takes effect when it is greater than 0, so 0 or a negative number leaves that
     * volume unchanged. For example, captureVolume 0 with playoutVolume 80 changes only playout.
     */
    private void setAudioVolume(InteractiveAction action) {
        AudioVolumeParams params = (AudioVolumeParams) action.getParams();
        // Capture volume is set when positive.
        if (params.getCaptureVolume() > 0) {
            videoManager.getTrtcCloud().setAudioCaptureVolume(params.getCaptureVolume());
        }

        // Playout volume is checked and set independently of capture volume.
        if (params.getPlayoutVolume() > 0) {
            videoManager.getTrtcCloud().setAudioPlayoutVolume(params.getPlayoutVolume());
        }
    }

    /**
     * The interval goes to the SDK as given. Once enabled, volume events arrive through
     * onUserVoiceVolume.
     */
    private void enableAudioVolumeEvaluation(InteractiveAction action) {
        AudioVolumeEvaluationParams params = (AudioVolumeEvaluationParams) action.getParams();
        // No reply is posted to the page.
        videoManager.getTrtcCloud().enableAudioVolumeEvaluation(params.getInterval());
    }

    /**
     * Stores the session credentials in Config and builds a VideoParam from the same
     * EnterRoomParam. Then it asks videoManager to enter the room with both listeners attached.
     */
    public void enterClassroom(InteractiveAction action) {
        EnterRoomParam enterRoomParam = (EnterRoomParam) action.getParams();

        // Config is updated first so that later events, which read getUserId, report this user,
        // and so that report has the class id.
        TCICManager.getInstance().getConfig()
                .setSdkAppId(enterRoomParam.getSdkAppId())
                .setClassId(enterRoomParam.getClassId())
                .setUserId(enterRoomParam.getUserId())
                .setUserSig(enterRoomParam.getUserSig());

        // The builder repeats the credentials and adds scene, role, auto-receive flags, app scene
        // and both room id forms from the action.
        VideoParam.VideoParamBuilder paramsBuilder = new VideoParam.VideoParamBuilder();
        // Server URL is set to empty and video encoding changes are turned off. This handler is
        // the TCIC listener and trtcListener is the SDK listener.
        VideoParam params = paramsBuilder.setSdkAppId(enterRoomParam.getSdkAppId())
                .setClassId(enterRoomParam.getClassId())
                .setUserId(enterRoomParam.getUserId())
                .setUserSig(enterRoomParam.getUserSig())
                .setServerUrl("")
                .setModifyVideoEncoding(false)
                .setTcicListener(this)
                .setTrtcListener(trtcListener)
                .setScene(enterRoomParam.getScene())
                .setRole(enterRoomParam.getRole())
                .setAutoRecvAudio(enterRoomParam.getAutoRecvAudio())
                .setAutoRecvVideo(enterRoomParam.getAutoRecvVideo())
                .setAppScene(enterRoomParam.getAppScene())
                .setRoomId(enterRoomParam.getRoomId())
                .setStrRoomId(enterRoomParam.getStrRoomId())
                .build();

        Logger.i(tag, "enterClassroom", params.toString());
        // The room result comes back later through onEnterRoom, which answers the enterRoom action
        // that handleAction stores after this method returns.
        videoManager.enterRoom(params);
    }

    /**
     * Produces {"RtcInfos": [...]} with one entry per local or remote stream that is sending or
     * receiving data. Each entry has UserId, Resolution as width x height, and StreamType. When
     * the manager has no statistics, the result is an empty object with no RtcInfos key.
     */
    private JSONObject buildRtcInfos() throws JSONException {
        TRTCStatistics trtcStatistics = videoManager.getStatistics();
        JSONObject videoDataItem = new JSONObject();
        // The null case returns {} rather than an empty array, so the page must handle a missing
        // RtcInfos key.
        if (trtcStatistics == null) {
            return videoDataItem;
        }
        JSONArray rtcInfos = new JSONArray();

        // Local entries use the local user id from Config, since local statistics carry no user id
        // here.
        for (TRTCStatistics.TRTCLocalStatistics statistics : trtcStatistics.localArray) {
            JSONObject rtcInfoItem = new JSONObject();
            // Local streams with both bitrates at 0 are treated as inactive and left out.
            if (statistics.audioBitrate == 0 && statistics.videoBitrate == 0) {
                continue;
            }
            // The stream type is turned into text by streamTypeName before the audio-only check
            // may replace it.
            String streamType = streamTypeName(statistics.streamType);
            // For example, a width of 640 and a height of 360 give "640x360".
            String resolution = statistics.width + "x" + statistics.height;
            // audio-only stream: no resolution
            if (statistics.audioBitrate != 0 && statistics.videoBitrate == 0) {
                resolution = "0x0";
                streamType = "audio";
            }
            // UserId for local entries is the Config user id.
            rtcInfoItem.put("UserId", TCICManager.getInstance().getConfig().getUserId());
            rtcInfoItem.put("Resolution", resolution);
            rtcInfoItem.put("StreamType", streamType);
            rtcInfos.put(rtcInfoItem);
        }

        // Remote entries keep video entries as they are, turn audio-only entries into "0x0" and
        // "audio", and skip entries with no traffic. For example, user "u1" on the sub stream at
        // 1280x720 with video bitrate above 0 gives
        // {"UserId":"u1","Resolution":"1280x720","StreamType":"sub"}.
        for (TRTCStatistics.TRTCRemoteStatistics statistics : trtcStatistics.remoteArray) {
            JSONObject rtcInfoItem = new JSONObject();
            // The resolution is built first and replaced only when the stream carries no video.
            String resolution = statistics.width + "x" + statistics.height;
            int audioBitrate = statistics.audioBitrate;
            int videoBitrate = statistics.videoBitrate;
            String streamType = streamTypeName(statistics.streamType);
            // Zero video bitrate with nonzero audio means an audio-only entry; zero for both means
            // no entry.
            if (videoBitrate == 0) {
                // Both bitrates at 0: the stream is logged and skipped.
                if (audioBitrate == 0) {
                    Log.i(tag, "getTRTCInfoObject: no stream available");
                    continue;
                }

                // The same audio-only marking as in the local loop.
                resolution = "0x0";
                streamType = "audio";
            }
            // Remote entries carry the SDK's user id for that stream.
            rtcInfoItem.put("UserId", statistics.userId);
            rtcInfoItem.put("Resolution", resolution);
            rtcInfoItem.put("StreamType", streamType);
            rtcInfos.put(rtcInfoItem);
        }
        // Local entries come first in the array, followed by remote ones.
        videoDataItem.put("RtcInfos", rtcInfos);
        return videoDataItem;
    }

    /**
     * Stops every remote view through the SDK directly, not through videoManager.
     */
    private void stopAllRemoteView() {
        videoManager.getTrtcCloud().stopAllRemoteView();
    }

    /**
     * js 发送
     *
     * @param action
     */
    @Override
    public void handleAction(InteractiveAction action) {
        // The base class handles the action first, then the name is matched below.
        super.handleAction(action);
        // Matching is exact and case-sensitive. A name with no case ends in the default branch and
        // is only logged.
        String name = action.getHead().getAction();
        switch (name) {
            case "initSDK":
                // Prepares the SDK through videoManager; nothing is posted back.
                videoManager.initSdk();
                break;
            // Releases the SDK through videoManager.
            case "uninitSDK":
                videoManager.unInit();
                break;
            // This replaces the registered callback map as a whole. Entries added earlier, such as
            // by switchRole, are lost unless the new map has them.
            case "registCallBacks":
                RegisterCallbackParams params = (RegisterCallbackParams) action.getParams();
                Config config = TCICManager.getInstance().getConfig();
                config.setRegisterCallbackParams(params);
                break;
            // The action is kept after entering so that onEnterRoom can answer this request.
            case "enterRoom":
                // enterClassroom runs first; the action is stored once it returns.
                enterClassroom(action);
                // Overwrites any earlier enterRoom action held in the static field.
                enterRoomAction = action;
                break;
            // Stops everything through videoManager, then keeps the action for onExitRoom's reply.
            case "exitRoom":
                // Which streams stopAll ends is decided inside videoManager.
                videoManager.stopAll();
                // onExitRoom answers this stored action with the SDK's reason.
                exitRoomAction = action;
                break;
            // The whole action is stored, because report later reads the function name from its
            // params.
            case "registReport":
                // Each registReport replaces the previously stored report action.
                TCICManager.getInstance().getConfig().setReportAction(action);
                break;
            // Only the quality value from the action is passed on to videoManager.startAudio.
            case "startLocalAudio":
                startLocalAudio((LocalAudioParams) action.getParams());
                break;
            case "stopLocalAudio":
                videoManager.stopMic();
                break;
            // Preview start and stop only toggle the camera through videoManager. Preview settings
            // come from setLocalPreviewParams.
            case "startLocalPreview":
                videoManager.enableCamera(true);
                break;
            case "switchCamera":
                switchCamera((SwitchCameraParams) action.getParams());
                break;
            // Turns the camera off again through the same videoManager method.
            case "stopLocalPreview":
                videoManager.enableCamera(false);
                break;
            case "muteLocalVideo":
                muteLocalVideo(action);
                break;
            case "setLocalPreviewParams":
                setLocalPreviewParams((LocalPreviewParams) action.getParams());
                break;
            case "startRemoteView":
                startRemoteView(action);
                break;
            case "stopRemoteView":
                stopRemoteView(action);
                break;
            // The page action name is showBugView, and its handler calls the SDK's showDebugView.
            case "showBugView":
                showBugView(action);
                break;
            case "muteLocalAudio":
                muteLocalAudio(action);
                break;
            case "muteAllRemoteAudio":
                muteAllRemoteAudio(action);
                break;
            case "muteAllRemoteVideoStreams":
                muteAllRemoteVideoStreams(action);
                break;
            case "setVideoEncoderParam":
                setVideoEncoderParam(action);
                break;
            case "setNetworkQosParam":
                setNetworkQosParam(action);
                break;
            // The action name matches the SDK method name, while the handler also sets the
            // preferred remote stream type.
            case "enableEncSmallVideoStream":
                // The params are cast here, so the handler receives SmallVideoEncoderParam
                // directly.
                enableSmallVideoStream((SmallVideoEncoderParam) action.getParams());
                break;
            case "muteRemoteAudio":
                muteRemoteAudio(action);
                break;
            case "muteRemoteVideoStream":
                muteRemoteVideoStream(action);
                break;
            case "stopAllRemoteView":
                stopAllRemoteView();
                break;
            case "setAudioQuality":
                setAudioQuality(action);
                break;
            case "setAudioRoute":
                setAudioRoute(action);
                break;
            case "setAudioVolume":
                setAudioVolume(action);
                break;
            case "getAudioVolume":
                getAudioVolume(action);
                break;
            case "setLogParams":
                setLogParams(action);
                break;
            case "getTRTCStats":
                getTrtcStats(action);
                break;
            case "setDebugViewMargin":
                setDebugViewMargin(action);
                break;
            case "getSDKVersion":
                getSdkVersion(action);
                break;
            case "callExperimentalAPI":
                callExperimentalApi(action);
                break;
            case "isSupportScreenCapture":
                isSupportScreenCapture(action);
                break;
            // Main-stream render settings; the sub stream variant is a separate action further
            // down.
            case "setRemotePreviewParams":
                setRemotePreviewParams(action);
                break;
            case "setRemoteVideoStreamType":
                setRemoteVideoStreamType(action);
                break;
            // Sub stream views are started by user id only, while startRemoteView also uses the
            // stream type.
            case "startRemoteSubStreamView":
                startRemoteSubStreamView(action);
                break;
            case "enableAudioVolumeEvaluation":
                enableAudioVolumeEvaluation(action);
                break;
            case "setRemoteSubStreamPreviewParams":
                setRemoteSubStreamPreviewParams(action);
                break;
            case "setRemoteAudioVolume":
                setRemoteAudioVolume(action);
                break;
            case "stopRemoteSubStreamView":
                stopRemoteSubStreamView(action);
                break;
            // The result comes back only as the onSwitchRole event, using the callback entry that
            // switchRole adds.
            case "switchRole":
                switchRole(action);
                break;
            case "startSpeedTest":
                startSpeedTest(action);
                break;
            case "stopSpeedTest":
                stopSpeedTest();
                break;
            // Music actions take an audio id. playMusic starts a track that setMusicInfo,
            // pauseMusic, resumeMusic and stopMusic then refer to.
            case "playMusic":
                playMusic(action);
                break;
            case "setMusicInfo":
                setMusicInfo(action);
                break;
            case "stopMusic":
                stopMusic(action);
                break;
            case "pauseMusic":
                pauseMusic(action);
                break;
            case "resumeMusic":
                resumeMusic(action);
                break;
            // The four screen capture actions each reply at once with code 0 and reason 0.
            case "pauseScreenCapture":
                pauseScreenCapture(action);
                break;
            // Starts capture with the encoder settings carried in the action.
            case "startScreenCapture":
                startScreenCapture(action);
                break;
            case "resumeScreenCapture":
                resumeScreenCapture(action);
                break;
            case "stopScreenCapture":
                stopScreenCapture(action);
                break;
            // Unknown names are logged as a warning with code -2, and no reply is posted.
            default:
                // The unknown action name is included in the warning.
                Logger.w(tag, "handleAction", name, -2, "not support action");
                break;
        }
    }

    /**
     * Only the front-camera flag is read; videoManager handles the switch.
     */
    private void switchCamera(SwitchCameraParams params) {
        videoManager.switchCamera(params.isFrontCamera());
    }

    /**
     * Starts the microphone with the given quality. The stopLocalAudio action undoes it through
     * stopMic.
     */
    private void startLocalAudio(LocalAudioParams params) {
        videoManager.startAudio(params.getQuality());
    }

    /**
     * Builds an encoder config for the small video stream from five page fields, turns the small
     * stream on or off with it, and then sets the preferred remote stream type from the same
     * params.
     */
    private void enableSmallVideoStream(SmallVideoEncoderParam param) {
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = param.getVideoResolution();
        encParam.enableAdjustRes = param.getEnableAdjustRes();
        encParam.videoBitrate = param.getVideoBitrate();
        encParam.videoFps = param.getVideoFps();
        encParam.videoResolutionMode = param.getResMode();
        // The enable flag decides whether the small stream is encoded at all. The encoder settings
        // are still passed when it is false.
        videoManager.getTrtcCloud().enableEncSmallVideoStream(param.getEnable(), encParam);
        //设置优先订阅那个配置好的码流
        videoManager.getTrtcCloud().setPriorRemoteVideoStreamType(param.getType());
    }

    private JSONObject statisticsToJson(TRTCStatistics trtcStatistics) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("appCpu", trtcStatistics.appCpu);
        data.put("systemCpu", trtcStatistics.systemCpu);
        data.put("rtt", trtcStatistics.rtt);
        data.put("upLoss", trtcStatistics.upLoss);
        data.put("downLoss", trtcStatistics.downLoss);
        data.put("sendBytes", trtcStatistics.sendBytes);
        data.put("receiveBytes", trtcStatistics.receiveBytes);

        JSONArray localStatistics = new JSONArray();
        for (TRTCStatistics.TRTCLocalStatistics localStatistic : trtcStatistics.localArray) {
            JSONObject statistics = new JSONObject();
            if (localStatistic.width == 0 && localStatistic.height == 0) {
                continue;
            }
            statistics.put("videoBitrate", localStatistic.videoBitrate);
            statistics.put("audioBitrate", localStatistic.audioBitrate);
            statistics.put("audioSampleRate", localStatistic.audioSampleRate);
            statistics.put("frameRate", localStatistic.frameRate);
            statistics.put("streamType", localStatistic.streamType);
            statistics.put("height", localStatistic.height);
            statistics.put("width", localStatistic.width);
            localStatistics.put(statistics);
        }
        data.put("localStatistics", localStatistics);

        JSONArray remoteStatistics = new JSONArray();
        for (TRTCStatistics.TRTCRemoteStatistics remoteStatistic : trtcStatistics.remoteArray) {
            JSONObject statistics = new JSONObject();
            statistics.put("videoBitrate", remoteStatistic.videoBitrate);
            statistics.put("audioBitrate", remoteStatistic.audioBitrate);
            statistics.put("audioSampleRate", remoteStatistic.audioSampleRate);
            statistics.put("frameRate", remoteStatistic.frameRate);
            statistics.put("userId", remoteStatistic.userId);
            statistics.put("streamType", remoteStatistic.streamType);
            statistics.put("height", remoteStatistic.height);
            statistics.put("width", remoteStatistic.width);
            statistics.put("finalLoss", remoteStatistic.finalLoss);
            remoteStatistics.put(statistics);
        }

        data.put("remoteStatistics", remoteStatistics);
        return data;
    }

    /**
     * A value of -1 for mode, rotation, encoder rotation, mirror or sensor mode means leave
     * unchanged. If the SDK instance is null, nothing is applied.
     */
    private void setLocalPreviewParams(LocalPreviewParams params) {
        // Guards every call below against a missing SDK instance.
        if (videoManager.getTrtcCloud() == null) {
            return;
        }

        // Each field is checked and applied on its own, so a partial update such as only rotation
        // works.
        if (params.getMode() != -1) {
            videoManager.getTrtcCloud().setLocalViewFillMode(params.getMode());
        }

        if (params.getRotation() != -1) {
            videoManager.getTrtcCloud().setLocalViewRotation(params.getRotation());
        }

        if (params.getEncoderRotation() != -1) {
            videoManager.getTrtcCloud().setVideoEncoderRotation(params.getEncoderRotation());
        }

        if (params.getMirror() != -1) {
            videoManager.getTrtcCloud().setLocalViewMirror(params.getMirror());
        }
        // Encoder mirror has no -1 check, so every call sets it to whatever the params carry.
        videoManager.getTrtcCloud().setVideoEncoderMirror(params.getEncoderMirror());

        // The sensor mode is applied last, and only when it is not -1.
        if (params.getSensorMode() != -1) {
            videoManager.getTrtcCloud().setGSensorMode(params.getSensorMode());
        }
    }

    private JSONObject qualityToJson(TRTCCloudDef.TRTCQuality quality) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("userId", quality.userId);
        data.put("quality", quality.quality);
        return data;
    }

    /**
     * Sends an SDK event to the page. It needs a JavaScript listener, a stored callback map, and
     * an entry for this name. Each missing step is logged and the event is dropped without an
     * exception. If the map has onMicDidReady mapped to "h5.onMic", the evaluated script is
     * "h5.onMic(" followed by the JSON and ")".
     */
    private void postTrtcCallback(String name, JSONObject data) {
        // remark holds the name and body and is used only in log lines.
        String remark = name;
        if (data != null) {
            remark = name + ", " + data.toString();
        }

        // Without a JavaScript listener the event is logged with code -1 and dropped.
        if (jsListener == null) {
            Logger.e(tag, "postTrtcCallback", remark, -1, "evaluateJs null");
            return;
        }

        // Config is read on every event, so a later registCallBacks takes effect for the next
        // event.
        Config config = TCICManager.getInstance().getConfig();
        RegisterCallbackParams registerCallbackParams = config.getRegisterCallbackParams();
        // Until the page sends registCallBacks, every event is logged and dropped.
        if (registerCallbackParams == null) {
            Logger.e(tag, name, remark, -1, "h5 not call registCallback");
            return;
        }

        // The head carries the event name and the callback wraps it with the body.
        TRTCCbHead head = new TRTCCbHead(name);
        // data may be null here; the null check above only affects the log text.
        TrtcCallback retCallback = new TrtcCallback(head, data);
        try {
            JSONObject json = retCallback.toJson();
            String js = json.toString();

            // The lookup is exact and case-sensitive. A sender and its registration must use the
            // same string.
            if (registerCallbackParams.getCallbacks() != null && registerCallbackParams.getCallbacks().containsKey(name)) {
                String methodName = registerCallbackParams.getCallbacks().get(name);
                String cmd = methodName + "(" + js + ")";

                // Volume events repeat at the evaluation interval, so they are not logged. The
                // name check ignores case.
                if (!name.equalsIgnoreCase("onUserVoiceVolume")) {
                    Logger.i(tag, methodName, js);
                }

                // The listener is checked again before evaluating, as it is a field that can
                // change.
                if (jsListener != null) {
                    jsListener.evaluateJs(cmd);
                }
            } else {
                // A missing map entry is a warning rather than an error. The page decides which
                // events it wants by which keys it registers.
                Logger.w(tag, name, remark, -1, "js callback method: " + name + " not registed");
            }
        } catch (Exception e) {
            // Any exception, from JSON building or from evaluateJs, is logged with code -2 and not
            // rethrown into the SDK callback.
            Logger.e(tag, name, remark, -2, "Exception happened when postTrtcCallback", e);
        }
    }

    /**
     * Maps an SDK stream type int to the text used in RtcInfos. The small and sub constants give
     * "main_small" and "sub", and any other value, known or not, gives "main".
     */
    private String streamTypeName(int streamType) {
        String stream = "main";
        // Compared against TCICConstants values, so the ints in the statistics must use the same
        // numbering as those constants.
        if (streamType == TCICConstants.VIDEO_STREAM_TYPE_SMALL) {
            stream = "main_small";
        } else if (streamType == TCICConstants.VIDEO_STREAM_TYPE_SUB) {
            stream = "sub";
        }
        return stream;
    }
}
