/*
 * Creates a new DownloadBuilder bound to the given Context on each call.
 */
package com.nordeza.gkenglishhear.aar.download;

import android.content.Context;

/**
 * 下载构建器工厂
 */
public class DownloadBuilderFactory {

    public static DownloadBuilder newBuilder(Context context) {
        return new DownloadBuilder(context);
    }

}
