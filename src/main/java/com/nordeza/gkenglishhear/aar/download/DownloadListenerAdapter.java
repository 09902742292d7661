/*
 * Gives empty bodies for four DownloadListener callbacks, so subclasses override only the ones
 * they need.
 */
package com.nordeza.gkenglishhear.aar.download;

/**
 * a simple adapter for DownloadListener
 */
public abstract class DownloadListenerAdapter implements
        DownloadListener {
    @Override
    public void onAllChunksDone() {
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onWait() {

    }

    @Override
    public void onCancel() {

    }
}
