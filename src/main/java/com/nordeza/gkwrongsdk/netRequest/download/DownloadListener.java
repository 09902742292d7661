/*
 * Receives a download's start, its progress, and either the final file path or an error.
 */
package com.nordeza.gkwrongsdk.netRequest.download;

public interface DownloadListener {
    void onStart();
    void onProgress(int progress);
    void onFinish(String filePath);
    void onFailure(String error);
}
