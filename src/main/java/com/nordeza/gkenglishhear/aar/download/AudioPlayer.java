/*
 * Plays a named audio clip from the SDK's audio cache folder, downloading the clip first when the
 * file is missing. getInstance must run before play, because it creates the single shared
 * MediaPlayer and sets its completion listener; while that player is null, play only shows a toast
 * and returns. Both playback paths do the same steps: reset, set the file, prepare synchronously,
 * then start.
 */
package com.nordeza.gkenglishhear.aar.download;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;

public class AudioPlayer {

    private static MediaPlayer mediaPlayer;
    private static AudioPlayer instance;

    /**
     * Each call replaces the completion listener, so only the listener from the latest call fires.
     */
    public static AudioPlayer getInstance(MediaPlayer.OnCompletionListener listener) {
        synchronized (AudioPlayer.class) {
            if (instance == null) {
                instance = new AudioPlayer();
            }
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            if(mediaPlayer != null){
                mediaPlayer.setOnCompletionListener(listener);
            }
        }
        return instance;
    }

    private static void downloadAndPlay(Context context, String url, String fileName) {
        // Downloads into the same folder that play looks in, so the next play of this file name
        // finds the file locally and skips the network. The builder is asked for three threads.
        DownloadBuilderFactory.newBuilder(context)
                .setUrl(url)
                .setPath(AppPrefs.getAudioDir(context))
                .setFileName(fileName)
                .setThreadCount(3)
                .build()
                .execute(new DownloadListenerAdapter() {
                    @Override
                    public void onStart(long curByte, long totalByte, float progress) {
                    }

                    @Override
                    public void onProgress(long curByte, long totalByte, float progress) {

                    }

                    // Runs once the file is on disk. It reuses the shared player, so starting this
                    // clip stops any clip already playing.
                    @Override
                    public void onComplete(File f) {
                        try {
                            // reset returns the player to the idle state, which setDataSource
                            // requires even while another clip is playing.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(f.getPath());
                            mediaPlayer.setLooping(false);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showToast("资源文件有误", 8);
                        }
                    }

                    @Override
                    public void onAllChunksDone() {
                        super.onAllChunksDone();
                    }

                    @Override
                    public void onWait() {
                        super.onWait();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                    }
                });
    }

    public static void play(Context context, String fileName, String url) {
        if (mediaPlayer == null) {
            CommonUtils.showToast("播放器初始化失败", 8);
            return;
        }
        // The local path is the cache folder plus fileName, so "a.mp3" becomes <audio dir>a.mp3.
        // url is used only when that file does not exist.
        File file = new File(AppPrefs.getAudioDir(context) + fileName);
        if (AppPrefs.fileExists(file)) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(AppPrefs.getAudioDir(context) + fileName);
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showToast("资源文件有误", 8);
            }

        } else {
            downloadAndPlay(context, url, fileName);
        }
    }
}
