/*
 * Tracks one download on the thread its Handler is bound to: the DownloadRunnable posts status
 * messages, and the Handler stores each code as the current status, copies it to the task, updates
 * byte counts and the database row, and forwards events to the listener. STARTED sets the lengths
 * and whether ranges are supported, CHUNK_PROGRESS adds bytes and posts ALL_DONE at the total, and
 * CHUNK_COMPLETE and CANCEL count finished chunks against threadCount. cancel asks the runnable to
 * stop, and once cleanup runs under CANCEL, restartPending makes the manager resume the same URL.
 */
package com.nordeza.gkenglishhear.aar.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * 下载工作
 */

public class DownloadWorker {
    private Context context;    //上下文
    private String path;        //文件存放路径
    private String fileName;    //文件名
    private String url;         //网络文件路径
    /**
     * Mirrors the last message code; the manager reads it to choose between dequeueing, cancelling
     * and restarting.
     */
    private int status = DownloadManager.INVALID;//初始状态
    private int threadCount;    //线程数量
    private boolean rangeSupported;//是否支持 range
    private int currentLength = 0;//当前下载的数据
    private int totalLength = 0;//文件总长度
    /**
     * Counts chunks that reported CHUNK_COMPLETE or CANCEL, and is set back to 0 once it reaches
     * threadCount.
     */
    private int finishedCount = 0;  //完成的线程数量
    private DownloadTask task;//下载任务参数实体
    private DownloadRunnable runnable;//可在线程中运行的复杂任务
    /**
     * Time of the last onProgress call, which limits callbacks to one per 20 ms except the one at
     * the full length.
     */
    private long lastNotifyTime;//最后一次通知下载进度时间
    private DownloadListener listener;//回调监听器，进度，完成或错误
    private boolean restartPending;//取消完成后是否重新开始下载
    /**
     * 处理器，接收下载线程发来的状态消息
     */
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The previous status is kept before it is overwritten, so CANCEL can tell whether the
            // chunks had already finished or failed.
            int temp = status;
            status = msg.what;
            //更新任务状态
            task.setStatus(status);
            switch (status) {
                case DownloadManager.STARTED:
                    //初始化一些变量
                    Bundle bundle = msg.getData();
                    totalLength = bundle.getInt("totalLength");
                    currentLength = bundle.getInt("currentLength");
                    String lastModify = bundle.getString("lastModify");
                    rangeSupported = bundle.getBoolean("isSupportRange");
                    //如果不支持 range，重置分线程数量为1
                    if (!rangeSupported) {
                        // Without range support one chunk is counted, so a single CHUNK_COMPLETE
                        // or CANCEL reaches threadCount; no database row is written, and the later
                        // updates and deletes are skipped as well.
                        threadCount = 1;
                    } else if (currentLength == 0) {
                        //向数据库插入一条数据记录
                        DownloadDatabase.getInstance(context).insert(new DownloadTask(url,
                                path,
                                threadCount,
                                fileName,
                                currentLength,
                                totalLength,
                                lastModify,
                                System.currentTimeMillis()));
                    }
                    //状态回调
                    if (listener != null) listener.onStart(currentLength, totalLength,
                            FileUtils.getPercent(currentLength, totalLength));
                    break;
                case DownloadManager.CHUNK_PROGRESS:

                    synchronized (this) {
                        // Example: with totalLength 1000, progress messages of 400, 400 and 200
                        // bytes reach 1000 on the third, which notifies regardless of the 20 ms
                        // gap and then posts ALL_DONE.
                        currentLength += msg.arg1;//即时长度
                        task.setPercentage(FileUtils.getPercent(currentLength, totalLength));//更新任务百分比
                        //状态回调（提高效率，控制步长）
                        if (listener != null && (System.currentTimeMillis() - lastNotifyTime >= 20 || currentLength == totalLength)) {
                            listener.onProgress(currentLength, totalLength, FileUtils.getPercent(currentLength, totalLength));
                            lastNotifyTime = System.currentTimeMillis();
                        }
                        //如果进度达到文件长度，发送完成消息
                        if (currentLength == totalLength) {
                            sendEmptyMessage(DownloadManager.ALL_DONE);
                        }
                    }
                    break;
                case DownloadManager.CHUNK_COMPLETE:
                    synchronized (this) {
                        if (rangeSupported) {
                            // With threadCount 3, each CHUNK_COMPLETE updates the row when ranges
                            // are supported, and the third one also calls onAllChunksDone and
                            // resets the count to 0.
                            DownloadDatabase.getInstance(context).update(currentLength, FileUtils.getPercent(currentLength, totalLength), DownloadManager.CHUNK_COMPLETE, url);
                        }
                        finishedCount++;
                        if (finishedCount == threadCount) {
                            if (listener != null) listener.onAllChunksDone();
                            finishedCount = 0;
                        }
                    }
                    break;
                case DownloadManager.ERROR:

                    if (rangeSupported) {
                        // The row keeps the bytes reached so far with status ERROR; msg.obj must
                        // be a String or the cast fails.
                        DownloadDatabase.getInstance(context).update(currentLength, FileUtils.getPercent(currentLength, totalLength), DownloadManager.ERROR, url);
                    }
                    if (listener != null) listener.onError((String) msg.obj);
                    break;
                case DownloadManager.ALL_CHUNKS_DONE:

                    synchronized (this) {
                        if (rangeSupported) {
                            DownloadDatabase.getInstance(context).update(currentLength, FileUtils.getPercent(currentLength, totalLength), DownloadManager.ALL_CHUNKS_DONE, url);
                        }
                    }
                    break;
                case DownloadManager.ALL_DONE:
                    // 删除下载记录文件、删除数据库条目
                    if (rangeSupported) {
                        // The .temp file beside the target and the database row are kept only for
                        // ranged downloads, so only then are both removed; the downloaded file
                        // itself stays and is passed to onComplete.
                        FileUtils.deleteFile(new File(path, fileName + ".temp"));
                        DownloadDatabase.getInstance(context).delete(url);
                    }
                    if (listener != null) {
                        File file = new File(path, fileName);
                        listener.onComplete(file);
                    }
                    break;
                case DownloadManager.CANCEL:

                    synchronized (this) {
                        finishedCount++;

                        // Cleanup waits until every chunk has sent CANCEL, but runs at once if the
                        // status before this message was CHUNK_COMPLETE or ERROR, since cancel
                        // then posts a single CANCEL itself. Example: with threadCount 2 during
                        // progress, the first CANCEL only counts, and the second resets progress
                        // to 0, deletes the row, the temp file and the target file, and calls
                        // onCancel.
                        if (finishedCount == threadCount || temp == DownloadManager.CHUNK_COMPLETE || temp == DownloadManager.ERROR) {
                            finishedCount = 0;
                            //重置
                            if (listener != null) listener.onProgress(0, totalLength, 0);
                            currentLength = 0;
                            //删除文件记录、数据库条目、整文件
                            if (rangeSupported) {
                                DownloadDatabase.getInstance(context).delete(url);
                                FileUtils.deleteFile(new File(path, fileName + ".temp"));
                            }

                            FileUtils.deleteFile(new File(path, fileName));
                            if (listener != null) listener.onCancel();
                            if (restartPending) {
                                // The flag is cleared first, so one cancel leads to at most one
                                // restart through the manager's resume.
                                restartPending = false;
                                DownloadManager.getInstance(context).resume(url);
                            }
                        }
                    }


                    break;
            }
        }
    };


    /**
     * A saved database record for this URL takes the place of the passed task, so progress such as
     * currentLength can come from an earlier run; url, path, name and threadCount always come from
     * the passed task.
     */
    public DownloadWorker(Context context, DownloadTask task, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
        this.url = task.getUrl();
        this.path = task.getPath();
        this.fileName = task.getName();
        this.threadCount = task.getChildTaskCount();
        DownloadTask savedTask = DownloadDatabase.getInstance(context).query(this.url);
        this.task = savedTask == null ? task : savedTask;
    }

    public int getStatus() {
        return status;
    }

    public void cancel(boolean restartPending) {
        this.restartPending = restartPending;
        // CHUNK_PROGRESS stops the runnable. CHUNK_COMPLETE or ERROR also stops the chunks still
        // running and posts a single CANCEL. In any other status this call only stores
        // restartPending.
        if (status == DownloadManager.CHUNK_PROGRESS) {
            runnable.cancel();
        } else if (status == DownloadManager.CHUNK_COMPLETE || status == DownloadManager.ERROR) {
            if (runnable != null) runnable.cancel();
            //重置
            handler.sendEmptyMessage(DownloadManager.CANCEL);
        }
    }

    /**
     * Must be set before a cancel arrives at CHUNK_PROGRESS status, because that branch calls the
     * runnable with no null check.
     */
    public void setRunnable(DownloadRunnable runnable) {
        this.runnable = runnable;
    }

    public Handler getHandler() {
        return handler;
    }
}
