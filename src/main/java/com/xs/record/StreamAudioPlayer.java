/*
 * Plays a file on one background thread at a time. The volatile player field names the thread that
 * owns playback, and a thread keeps writing audio only while it is the owner. So stopPlay() or
 * playWithInterrupt() stop the old thread at its next chunk. Only a thread that reads its file to
 * the end while still the owner calls the callback.
 */
package com.xs.record;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 回放录音（wav 或 pcm，16 位单声道），放完回调 onAudioPlayCompeleted；stopPlay() 停下时不回调。
 */
public class StreamAudioPlayer {
    private static final StreamAudioPlayer instance = new StreamAudioPlayer();
    private volatile Thread player;

    public interface AudioPlayCompeletedCallback {
        void onAudioPlayCompeleted();
    }

    public static StreamAudioPlayer getInstance() {
        return instance;
    }

    /** Plays the file unless something is playing already. */
    public synchronized void play(String path, AudioPlayCompeletedCallback callback) {
        if (player == null) {
            start(path, callback);
        }
    }

    /** Stops what plays and plays the file. */
    public synchronized void playWithInterrupt(String path, AudioPlayCompeletedCallback callback) {
        stopPlay();
        start(path, callback);
    }

    public synchronized void stopPlay() {
        player = null;
    }

    private void start(String path, AudioPlayCompeletedCallback callback) {
        Thread thread = new Thread(() -> {
            boolean completed = false;
            try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
                int sampleRate = XSAudioRecorder.SAMPLE_RATE;
                byte[] head = new byte[44];
                // A file shorter than 44 bytes or not starting with RIFF is rewound and played as
                // raw PCM at 16000 Hz. Otherwise the sample rate comes from header bytes 24 to 27,
                // little-endian, and playback starts after the 44-byte header.
                if (in.read(head) == 44 && new String(head, 0, 4).equals("RIFF")) {
                    sampleRate = java.nio.ByteBuffer.wrap(head, 24, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
                } else {
                    in.seek(0);
                }
                int minBuffer = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 3200), AudioTrack.MODE_STREAM);
                track.play();
                // 3200 bytes is 100 ms at the default 16 kHz, 16-bit mono; a stop is noticed once
                // per chunk.
                byte[] buffer = new byte[3200];
                int size;
                while (player == Thread.currentThread() && (size = in.read(buffer)) > 0) {
                    track.write(buffer, 0, size);
                }
                completed = player == Thread.currentThread();
                track.stop();
                track.release();
            } catch (IOException | RuntimeException e) {
                // the file could not be read or played: the play has not completed
            }
            // Inside the lambda, this is the player instance, so this block shares the lock of the
            // synchronized methods. The owner is cleared only if no newer thread has taken over.
            synchronized (this) {
                if (player == Thread.currentThread()) {
                    player = null;
                }
            }
            if (completed) {
                callback.onAudioPlayCompeleted();
            }
        }, "StreamAudioPlayer");
        player = thread;
        thread.start();
    }
}
