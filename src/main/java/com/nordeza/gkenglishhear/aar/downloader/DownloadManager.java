package com.nordeza.gkenglishhear.aar.downloader;

import android.content.Context;

import com.nordeza.gkenglishhear.aar.download.CommonUtils;
import com.nordeza.gkenglishhear.aar.download.DownloadBuilderFactory;
import com.nordeza.gkenglishhear.aar.download.DownloadListener;
import com.nordeza.gkenglishhear.aar.download.DownloadListenerAdapter;

import java.io.File;

/**
 * The page's file downloads (the "cache centre"): each file goes through the ranged downloader of
 * the download package, which keeps its progress in DownloadDatabase.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Downloads url into fullPath with three threads. resume carries on from the progress kept for
     * the url; without overwrite a file already at fullPath is not fetched again. fileSize and
     * suffix are what the page announced; the listener may be null.
     */
    public void download(String url, String fileName, long fileSize, String suffix, String fullPath,
                         boolean resume, boolean overwrite, DownloadListener listener) {
        File target = new File(fullPath);
        // An existing file is kept and the listener gets no call at all.
        if (!overwrite && target.exists()) {
            return;
        }
        // getApplicationContext keeps the download from holding an Activity or another short-lived
        // context.
        Context context = CommonUtils.getAppContext().getApplicationContext();
        // Three threads are used only when resume is set, otherwise one. For /data/a.mp3 the path
        // is /data/ with the separator kept, and the name is a.mp3.
        com.nordeza.gkenglishhear.aar.download.DownloadManager downloads = DownloadBuilderFactory.newBuilder(context)
                .setUrl(url)
                .setPath(target.getParent() + File.separator)
                .setFileName(target.getName())
                .setThreadCount(resume ? 3 : 1)
                .build();
        // A listener that ignores every event is used when none is given, so execute never gets
        // null.
        downloads.execute(listener != null ? listener : new DownloadListenerAdapter() {
            @Override
            public void onStart(long curByte, long totalByte, float progress) {
            }

            @Override
            public void onProgress(long curByte, long totalByte, float progress) {
            }

            @Override
            public void onComplete(File file) {
            }
        });
    }
}
