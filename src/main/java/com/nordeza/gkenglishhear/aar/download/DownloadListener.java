package com.nordeza.gkenglishhear.aar.download;

import java.io.File;

/**
 * 下载监听器
 */

public interface DownloadListener extends BaseCallback {
    /**
     * 准备下载回调
     *
     * @param length     Downloaded length
     * @param fileLength total length
     * @param percent    progress
     */
    void onStart(long length, long fileLength, float percent);

    /**
     * 下载进度监听
     *
     * @param length     Downloaded length
     * @param fileLength total length
     * @param percent    progress
     */
    void onProgress(long length, long fileLength, float percent);

    /**
     * Called when the executor's active count equals its core pool size just after this task is
     * queued.
     */
    void onWait();

    /**
     * Called each time the finished-chunk count reaches the thread count. The count then restarts
     * from zero.
     */
    void onAllChunksDone();

    /**
     * 下载完成回调
     *
     * @param file 完成的目标文件
     */
    void onComplete(File file);

    /**
     * 下载取消
     *
     */
    void onCancel();

    /**
     * 下载错误回调
     *
     * @param error 错误信息
     */
    void onError(String error);
}
