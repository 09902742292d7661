/*
 * Provides one lazily created thread pool for download work. Its threads are named
 * download_task#0, download_task#1 and so on.
 */
package com.nordeza.gkenglishhear.aar.download;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadExecutor {


    private ThreadPoolExecutor executor;
    private int corePoolSize;
    private long keepAliveTime;
    private int maxPoolSize = 20;

    private DownloadExecutor() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        corePoolSize = 3;
        maxPoolSize = 20;
        keepAliveTime = 10;

    }
    private ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger();

        public Thread newThread(Runnable r) {
            return new Thread(r, "download_task#" + mCount.getAndIncrement());
        }
    };

    public static DownloadExecutor getInstance() {
        return DownloadExecutor.InstanceHolder.instance;
    }


    public int getCorePoolSize() {
        return corePoolSize;
    }

    public ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            // The queue is unbounded, so the pool never grows past its 3 core threads and extra
            // tasks wait in the queue. As a result, maxPoolSize 20 and the 10-second keep-alive,
            // which only applies to threads above the core size, never take effect.
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingDeque<>(),
                    threadFactory);
        }
        return executor;
    }

    private static class InstanceHolder {
        private static final DownloadExecutor instance = new DownloadExecutor();
    }
}
