/*
 * Keeps the video views in a classroom container in step with layout updates, and forwards
 * soft-keyboard height broadcasts to that container. init records the context, the TRTC controller
 * and the local user id, and registers a local broadcast receiver. setVideoContainer must also run
 * before any layout call, because updateLayout and removeLayout use the container without a null
 * check. Layouts and cached views share the user-and-view-type key, and layoutKeys tracks which
 * keys were added to the container.
 */
package com.tencent.tcic.core.ui;

import app.bridge.ClassroomStatus;
import app.selrivan.config.TrtcVideoManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.tcic.ITCICVideoContainerInterface;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.model.params.ui.UserLayoutParams;
import com.tencent.tcic.widgets.TCICTRTCVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 管理视频视图布局及软键盘事件
 */
public class TCICUIManager {
    public static final String TAG = "TCICUIManager";
    /**
     * 软键盘相关事件广播
     */
    public static final String KEYBOARD_EVENT_ACTION = "com.tencent.tcic.core.ui.ACTION_KEYBOARD_EVENT";
    public Context context;
    public TrtcVideoManager trtcController;
    public final Set<String> layoutKeys = new HashSet<>();
    public final Map<String, UserLayoutParams> layoutParams = new HashMap<>();
    public String localUserId;
    /**
     * The most recent layout for the local user, or null when none is shown; muteLocal acts only
     * while it is set.
     */
    public UserLayoutParams localLayoutParams;
    public Map<String, TCICTRTCVideoView> videoViews = new HashMap<>();
    public ITCICVideoContainerInterface videoContainer;

    public KeyboardEventBroadcastReceiver keyboardReceiver;


    public ITCICVideoContainerInterface getVideoContainer() {
        return videoContainer;
    }

    public Map<String, TCICTRTCVideoView> getVideoViews() {
        return videoViews;
    }

    public UserLayoutParams getLocalLayoutParams() {
        return localLayoutParams;
    }

    public Map<String, UserLayoutParams> getLayoutParams() {
        return layoutParams;
    }

    /**
     * Re-indexes the layouts by user id. When one user has several view types, the one iterated
     * last wins, and HashMap iteration order is unspecified.
     */
    public Map<String, UserLayoutParams> getLayoutParamsByUserId() {
        final Map<String, UserLayoutParams> layoutMap = new HashMap<>(32);
        for (UserLayoutParams layout : layoutParams.values()) {
            layoutMap.put(layout.getUserId(), layout);
        }
        return layoutMap;
    }

    public void release() {
        unregisterKeyboardReceiver(context);
        clear();
    }

    public static String makeKey(String userNick, int videoType) {
        return userNick + "_" + videoType;
    }

    public void updateLayout(UserLayoutParams userLayout) {
        Logger.i("TCICTRTCVideoManager", "updateLayout", userLayout.toString());
        // containsValue uses UserLayoutParams.equals, so a known user and view type with a new
        // position counts as existing and only updates the view. The check scans every stored
        // layout.
        if (layoutParams.containsValue(userLayout)) {
            // 已存在的布局，直接更新视图
            videoContainer.updateVideoView(userLayout);
        } else { // 新的布局
            layoutParams.put(userLayout.getKey(), userLayout);
            // Reuses a view cached under this key, for example one left after removeLayout;
            // otherwise a new black view is created.
            TCICTRTCVideoView videoView = getOrCreateVideoView(userLayout.getKey(), userLayout.getUserId());
            // 远端用户流
            if (!localUserId.equals(userLayout.getUserId())) {
                if (!layoutKeys.contains(userLayout.getKey())) {
                    videoContainer.addVideoView(videoView, userLayout);
                    layoutKeys.add(userLayout.getKey());
                }
            } else { // 本地用户流
                // Only the first local layout since the last removal or clear is added to the
                // container. A later local layout with another view type replaces
                // localLayoutParams, but its view is not added here.
                if (localLayoutParams == null) {
                    videoContainer.addVideoView(videoView, userLayout);
                    layoutKeys.add(userLayout.getKey());
                }
                localLayoutParams = userLayout;
            }
        }
    }

    /**
     * Reads the local user id from the TCICManager config. updateLayout and removeLayout compare
     * against it, so init must run before either of them. Returns this so that creation and init
     * can be chained.
     */
    public TCICUIManager init(Context context, TrtcVideoManager trtcController) {
        this.context = context;
        this.trtcController = trtcController;
        this.localUserId = TCICManager.getInstance().getConfig().getUserId();
        registerKeyboardReceiver(context);
        return this;
    }

    /**
     * Removes the views from the container and drops them. The container stays: only the fragment
     * sets it, and a later initSDK lays views out in it again.
     */
    public void clear() {
        // Views are detached only when a container is set, but the cache and all key maps are
        // emptied either way.
        for (TCICTRTCVideoView view : videoViews.values()) {
            if (videoContainer != null) {
                videoContainer.removeVideoView(view);
            }
        }
        videoViews.clear();
        layoutKeys.clear();
        layoutParams.clear();
        localLayoutParams = null;
    }

    public void setVideoContainer(ITCICVideoContainerInterface videoContainer) {
        this.videoContainer = videoContainer;
    }

    /**
     * Looks up by key only. When the view already exists, its user id is overwritten with uid, so
     * a key can move to another user without creating a new view.
     */
    public TCICTRTCVideoView getOrCreateVideoView(String key, String uid) {
        Logger.i(TAG, "getVideoView", "key: " + key + ", userId" + uid);
        TCICTRTCVideoView videoView = videoViews.get(key);
        if (videoView != null) {
            videoView.setUserId(uid);
            return videoView;
        }
        videoView = new TCICTRTCVideoView(context);
        videoView.setBackgroundColor(Color.BLACK);
        videoView.setUserId(uid);
        videoView.setKey(key);
        videoViews.put(key, videoView);
        return videoView;
    }

    private void unregisterKeyboardReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(keyboardReceiver);
    }

    public TCICTRTCVideoView getVideoView(String key) {
        return videoViews.get(key);
    }

    public void removeLayout(UserLayoutParams userLayout) {
        // A layout that is not stored is ignored, so removing the same layout a second time
        // returns here.
        if (!layoutParams.containsValue(userLayout)) {
            return;
        }
        layoutParams.remove(userLayout.getKey());
        // The view stays in videoViews after removal so a later updateLayout with the same key can
        // reuse it. If none was cached, this call creates one just to hand to the container.
        TCICTRTCVideoView videoView = getOrCreateVideoView(userLayout.getKey(), userLayout.getUserId());
        if (localUserId.equals(userLayout.getUserId())) { // 本地用户
            // View type 0 stops the camera and microphone. Other local view types only clear
            // localLayoutParams.
            if (userLayout.getViewType() == 0) {
                trtcController.stopCamera();
                trtcController.stopMic();
            }
            localLayoutParams = null;
        }
        layoutKeys.remove(userLayout.getKey());
        videoContainer.removeVideoView(videoView);
    }

    /**
     * Passing true mutes and false unmutes. Each track is touched only when the classroom status
     * reports the camera or mic on, and nothing happens while there is no local layout.
     */
    public void muteLocal(boolean enable) {
        if (localLayoutParams != null) {
            if (ClassroomStatus.getInstance().isCamera()) {
                trtcController.getTrtcCloud().muteLocalVideo(enable);
            }
            if (ClassroomStatus.getInstance().isMic()) {
                trtcController.getTrtcCloud().muteLocalAudio(enable);
            }
        }
    }

    private void registerKeyboardReceiver(Context context) {
        // The receiver is created once and reused, so calling init again registers the same object
        // instead of a new one.
        if (keyboardReceiver == null) {
            keyboardReceiver = new KeyboardEventBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(KEYBOARD_EVENT_ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(keyboardReceiver, filter);
    }

    public class KeyboardEventBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (!action.equals(KEYBOARD_EVENT_ACTION)) {
                Logger.i(TAG, "onReceive", "unsupport action:" + action);
                return;
            }
            // A broadcast that carries no height extra is passed on as 0.
            final int softKeyboardHeight = intent.getIntExtra("height", 0);
            Logger.i(TAG, "onReceive", "soft keyboard height: " + softKeyboardHeight);
            // Broadcasts that arrive before a container is set are logged and dropped, not queued.
            if (videoContainer == null) {
                Logger.i(TAG, "onReceive", "mainRenderView is null");
                return;
            }
            videoContainer.onKeyboardHeightChanged(softKeyboardHeight);
        }
    }
}
