/*
 * Keeps one process-wide manager that starts, pauses and restarts downloads keyed by URL. prepare
 * stores a single pending task and execute hands it to startTask, which builds a DownloadWorker
 * and a DownloadRunnable, records task, listener, runnable and worker in four URL-keyed maps, and
 * submits the runnable to the shared executor. toggle and cancel work from those maps: a URL with
 * no worker is resumed from its stored task and listener, a worker at ALL_DONE is dropped and
 * resumed, and any other worker is cancelled with a restart request.
 */
package com.nordeza.gkenglishhear.aar.download;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载管理器
 */

public class DownloadManager {
    /**
     * Status codes that travel as Message.what to the worker's Handler and are copied onto
     * DownloadTask; INVALID is the state before the runnable reports STARTED.
     */
    public static final int INVALID = 0x1000;//任务初始时
    public static final int STARTED = 0x1001;//下载任务已经被准备就绪
    public static final int CHUNK_PROGRESS = 0x1002;//分段更新进度
    public static final int CHUNK_COMPLETE = 0x1003;//单个分段任务完成
    public static final int CANCEL = 0x1005;//下载已经被取消
    public static final int ALL_DONE = 0x1007;//全部完成
    public static final int ERROR = 0x1008;//下载出现错误
    public static final int ALL_CHUNKS_DONE = 0x1010;//分段部分成功
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DownloadManager instance;//下载管理器单例
    private DownloadTask pendingTask;//待执行的下载任务
    private Context context;
    //为每个下载任务存储一个下载工作，实现每个下载任务都可以独立启停下载任务和终止下载任务
    private Map<String, DownloadWorker> workers = new HashMap<>();
    //为每个下载任务存储一个下载任务
    private Map<String, DownloadTask> tasks = new HashMap<>();
    //为每个下载任务存储一个下载监听器
    private Map<String, DownloadListener> listeners = new HashMap<>();
    //为每个下载任务存储一个可运行在线程内的复杂任务
    private Map<String, DownloadRunnable> runnables = new HashMap<>();

    private DownloadManager(Context context) {
        this.context = context;//实例化上下文对象
    }

    /**
     * 实用单例模式获取下载管理器单例
     * @param context 上下文
     * @return 下载管理器单例
     */
    public static DownloadManager getInstance(Context context) {
        // Only the first caller's Context is kept; later calls with any other Context get the same
        // instance.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 开启任务
     * @param task     下载任务参数实体
     * @param listener 下载监听器
     */
    private void startTask(DownloadTask task, DownloadListener listener) {
        // A worker already registered for this URL turns the call into a toggle rather than a
        // second download of the same URL.
        if (workers.get(task.getUrl()) != null) {//下载工作已存在
            toggle(task.getUrl());//启停任务
            return;
        }
        // Zero is the int default when the builder's setThreadCount was never called, so the
        // download then runs as one chunk.
        if (task.getChildTaskCount() == 0) {//分线程数量为0
            task.setChildTaskCount(1);//设置为1线程
        }
        //初始化工作
        DownloadWorker worker = new DownloadWorker(context, task, listener);
        // The runnable reports through the worker's Handler, so the worker is created first;
        // setRunnable then lets worker.cancel reach the runnable.
        DownloadRunnable r = new DownloadRunnable(context, task, worker.getHandler());
        worker.setRunnable(r);//为工作设置线程任务
        tasks.put(task.getUrl(), task);
        listeners.put(task.getUrl(), listener);
        runnables.put(task.getUrl(), r);
        workers.put(task.getUrl(), worker);

        // The check runs after the submit, so an active count equal to the core pool size means
        // every core thread is busy, and the listener hears onWait.
        DownloadExecutor.getInstance().getExecutor().execute(r);//线程池执行
        //判断当前工作数是否已满
        if (DownloadExecutor.getInstance().getExecutor().getActiveCount() == DownloadExecutor.getInstance().getCorePoolSize()) {
            //在监听器状态下等待
            listener.onWait();
        }
    }

    /**
     * 外部开启任务
     */
    public DownloadManager execute(DownloadListener listener) {
        // Uses the task from the latest prepare; a second execute without a new prepare finds the
        // worker for that URL and so toggles it.
        startTask(pendingTask, listener);
        return instance;
    }

    /**
     * Reuses the task and listener stored at first start; cancel removes only the worker and
     * runnable, so these entries survive for resume.
     */
    protected void resume(String url) {
        startTask(tasks.get(url), listeners.get(url));
    }

    /**
     * 准备任务
     * @param url
     * @param path
     * @param fileName
     * @param threadCount
     */
    public void prepare(String url, String path, String fileName, int threadCount) {
        this.pendingTask = new DownloadTask();
        pendingTask.setUrl(url);
        pendingTask.setPath(path);
        pendingTask.setName(fileName);
        pendingTask.setChildTaskCount(threadCount);
    }

    /**
     * A worker still at INVALID has not reported STARTED, so its runnable is removed from the
     * executor and onCancel fires here; any other worker cancels itself and reports through its
     * Handler. The worker and runnable entries are dropped in both cases.
     */
    public void cancel(String url, boolean restartPending) {
        // 检查任务是否存在下载工作
        if (workers.get(url) != null) {
            if (workers.get(url).getStatus() == DownloadManager.INVALID) {
                DownloadExecutor.getInstance().getExecutor().remove(runnables.get(url));
                listeners.get(url).onCancel();
            } else {
                workers.get(url).cancel(restartPending);
            }
            workers.remove(url);
            runnables.remove(url);
        }
    }

    /**
     * With cancel(url, true) the worker's CANCEL handling resumes the URL after cleanup, so
     * toggling a running download restarts it from zero.
     */
    public void toggle(final String url) {
        if (workers.containsKey(url) && workers.get(url).getStatus() == DownloadManager.ALL_DONE) {
            workers.remove(url);
            runnables.remove(url);
            resume(url);
        } else if (!workers.containsKey(url)) {
            resume(url);
        } else {
            cancel(url, true);
        }
    }
}
