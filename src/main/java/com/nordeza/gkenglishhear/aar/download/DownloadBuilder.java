package com.nordeza.gkenglishhear.aar.download;

import android.content.Context;

/**
 * 创建下载构建器实例
 */

public class DownloadBuilder {
    /**
     * Every field may stay null or 0 and is passed as is to prepare.
     */
    private Context context;//上下文对象
    private String path;//file path
    private String fileName;//下载文件名
    private String url;//下载url地址
    /**
     * 0, the default when unset, becomes one thread when the task starts.
     */
    private int threadCount;//用户设置下载的线程数

    /**
     * build always returns the shared DownloadManager and replaces its single pending task, so
     * call execute before building the next download.
     */
    public DownloadBuilder(Context context) {
        this.context = context;
    }

    /**
     *
     * @param threadCount 线程数
     * @return DownloadBuilder
     */
    public DownloadBuilder setThreadCount(int threadCount) {
        this.threadCount = threadCount;
        return this;
    }

    /**
     *
     * @param fileName 文件名
     * @return DownloadBuilder
     */
    public DownloadBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * @return 下载管理器
     */
    public DownloadManager build() {
        //获取下载管理器单例
        DownloadManager downloadManager = DownloadManager.getInstance(context);
        //准备下载任务
        downloadManager.prepare(url, path, fileName, threadCount);
        //返回下载管理器单例
        return downloadManager;
    }

    public DownloadBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

}
