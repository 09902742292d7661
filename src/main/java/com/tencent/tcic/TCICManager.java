/*
 * Process-wide holder for the classroom library's shared state: a Config, main and worker
 * Handlers, the event listener, the TrtcVideoManager and the classroom container. init sets up the
 * logger, a worker HandlerThread, the main Handler and the video manager. The run and remove
 * helpers post work to those handlers and create them lazily if init has not run. getUiManager and
 * setVideoRenderContainer go through the video manager, so they need init first. Callers set the
 * listener and container, which sendCustomData and other code then read.
 */
package com.tencent.tcic;

import app.selrivan.config.TrtcVideoManager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.Config;
import com.tencent.tcic.core.ui.TCICUIManager;
import com.tencent.tcic.widgets.TCICClassroomContainer;

/**
 * 管理tciclib内部的数据和接口调用
 */
public class TCICManager {
    public static final String TAG = "TCICManager";

    /**
     * Created eagerly when the class loads and returned by getInstance.
     */
    public static final TCICManager INSTANCE = new TCICManager();
    public final Config config;

    public Handler mainHandler;
    public Handler workerHandler;
    public TCICEventListener eventListener;
    public TrtcVideoManager videoManager;

    public TCICClassroomContainer classroomContainer;

    public TCICManager() {
        this.config = new Config();
    }

    /**
     * 获取TCICManager单例
     *
     * @return TCICManager单例对象
     */
    public static TCICManager getInstance() {
        return INSTANCE;
    }

    /**
     * 获取TCICManager的配置项对象
     *
     * @return TCICManager配置对象
     */
    public Config getConfig() {
        return config;
    }

    /**
     * 获取主线程Handler
     *
     * @return 主线程的Handler
     */
    public Handler getMainHandler() {
        // Lazily creates a main-looper handler, so posting works even if init was never called.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }

    /**
     * 获取课堂事件监听器
     *
     * @return TCICEventListener接口实例
     */
    public TCICEventListener getTCICEventListener() {
        return eventListener;
    }

    /**
     * 获取内部的UI管理对象实例
     *
     * @return TCICUIManager对象
     */
    public TCICUIManager getUiManager() {
        // videoManager is assigned only in init, so calling this before init throws
        // NullPointerException.
        return videoManager.getUiManager();
    }

    /**
     * 获取内部的核心模块的管理对象实例
     *
     * @return 核心模块的管理对象实例
     */
    public TrtcVideoManager getVideoManager() {
        return this.videoManager;
    }

    /**
     * Each call starts a new worker thread and replaces both handlers and the TrtcVideoManager, so
     * call it once. The provider's onCreate does this in the main process.
     */
    public void init(Context context) {
        Logger.initLogger(context);
        HandlerThread thread = new HandlerThread("TCICManagerThread");
        thread.start();
        this.workerHandler = new Handler(thread.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.videoManager = new TrtcVideoManager();
        this.videoManager.init(context);
    }

    /**
     * Handler.removeCallbacks drops only messages still queued. When called off the main thread,
     * the removal is itself posted to the main looper, so a matching runnable already queued ahead
     * of it may still run.
     */
    public void removeCallbacks(final Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        // myLooper is null on a thread without a looper, and such a caller takes the posting
        // branch.
        if (mainHandler.getLooper() == Looper.myLooper()) {
            mainHandler.removeCallbacks(runnable);
        } else {
            mainHandler.post(() -> removeMainCallbacks(runnable));
        }
    }

    private void removeMainCallbacks(Runnable runnable) {
        this.mainHandler.removeCallbacks(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        mainHandler.post(runnable);
    }

    /**
     * postDelayed schedules on uptime, so time the device spends in deep sleep does not count
     * toward delayMillis.
     */
    public void runOnMainThread(Runnable runnable, long delayMillis) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void runOnWorkerThread(Runnable runnable) {
        // Lazy creation for when init has not run; the new thread's looper then serves every later
        // worker post until init replaces the handler.
        if (workerHandler == null) {
            HandlerThread thread = new HandlerThread("TCICManagerThread");
            thread.start();
            workerHandler = new Handler(thread.getLooper());
        }

        workerHandler.post(runnable);
    }

    public void runOnWorkerThread(Runnable runnable, long delayMillis) {
        if (workerHandler == null) {
            HandlerThread thread = new HandlerThread("TCICManagerThread");
            thread.start();
            workerHandler = new Handler(thread.getLooper());
        }

        workerHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 发送自定义消息
     *
     * @param msg 要发送的消息
     */
    public void sendCustomData(String msg) {
        // Reads the field once into a local, so the null check and the call use the same object
        // even if setClassroomContainer changes it in between; with no container, the message is
        // dropped after an error log.
        TCICClassroomContainer classroomContainer = this.classroomContainer;
        if (classroomContainer == null) {
            Log.e(TAG, "sendCustomData: TCICClassroomContainer not available");
            return;
        }
        classroomContainer.sendCustomMessage(msg);
    }

    /**
     * 设置后台状态
     *
     * @param background true: 应用处于后台; false: 应用处于前台
     */
    public void setBackground(boolean background) {
        this.config.setBackground(background);
    }

    /**
     * 设置课堂容器
     *
     * @param container 课堂容器
     */
    public void setClassroomContainer(TCICClassroomContainer container) {
        classroomContainer = container;
    }

    /**
     * 设置课堂的事件监听器
     *
     * @param eventListener TCICEventListener回调事件监听接口实例
     */
    public void setTCICEventListener(TCICEventListener eventListener) {
        // Only non-null listeners are logged; passing null still clears the stored listener.
        if (eventListener != null) {
            Logger.i(TAG, "setTCICEventListener", eventListener.toString());
        }

        this.eventListener = eventListener;
    }

    /**
     * 设置视频渲染外部容器
     *
     * @param container 视频渲染器外部容器
     */
    public void setVideoRenderContainer(ITCICVideoContainerInterface container) {
        // Goes through getUiManager, so the same rule applies: init must have run.
        getUiManager().setVideoContainer(container);
    }
}
