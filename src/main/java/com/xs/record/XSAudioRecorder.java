/*
 * Records from the microphone on a background thread while start() returns at once. start() marks
 * recording; stop() and cancel() only change state, which the thread checks between 100 ms reads.
 * So both calls return before the recording has ended. The thread clears recording before its
 * final callbacks, so a new start() can succeed from inside them.
 */
package com.xs.record;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 录音：从麦克风录 16 kHz、16 位、单声道的声音，写入文件（wav 或 pcm），并把每段 PCM 交给回调。
 * stop() 结束后回调 onRecordStop，cancel() 结束后删除文件并回调 onCancel；deleteSafe() 让录音结束后再回调 onCancelQuiet。
 */
public class XSAudioRecorder {
    public static final int SAMPLE_RATE = 16000;
    /** 100 ms of audio */
    private static final int CHUNK = SAMPLE_RATE * 2 / 10;
    private static final int RECORDING = 0;
    private static final int STOP = 1;
    private static final int CANCEL = 2;
    private static final XSAudioRecorder instance = new XSAudioRecorder();

    private volatile boolean recording;
    private volatile int state;
    private volatile boolean deleteWhenDone;

    public interface OnAudioDataCallback {
        void onBeginRecorder();

        void onAudioData(byte[] data, int size);

        void onRecordStop();

        void onCancel();

        void onCancelQuiet();

        void onError(int errorCode, String msg);
    }

    public static XSAudioRecorder getInstance() {
        return instance;
    }

    /**
     * Starts recording into filePath (".wav" or ".pcm" added when it has no extension; audioType 1 is
     * wav). With evalStability the muteBytes of silence come first. False when it cannot start.
     */
    public synchronized boolean start(boolean evalStability, byte[] muteBytes, String filePath, int audioSource,
                                      int audioType, OnAudioDataCallback callback) {
        if (recording) {
            return false;
        }
        boolean wav = audioType == 1;
        // A path already ending in .wav, .pcm or .m is kept; otherwise audioType picks the
        // extension, so a/b with audioType 1 becomes a/b.wav. Whether a header is written follows
        // audioType, not the extension.
        File file = new File(filePath.matches(".*\\.(wav|pcm|m)$") ? filePath : filePath + (wav ? ".wav" : ".pcm"));
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        AudioRecord record;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(audioSource, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minBuffer, CHUNK * 2));
        } catch (IllegalArgumentException | SecurityException e) {
            return false;
        }
        // The constructor can return an unusable recorder instead of throwing, so its state is
        // checked as well.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return false;
        }
        // Set before the thread starts, so a second start() returns false at once; deleteWhenDone
        // is reset for each recording.
        recording = true;
        state = RECORDING;
        deleteWhenDone = false;
        byte[] lead = evalStability && muteBytes != null ? muteBytes : new byte[0];
        new Thread(() -> record(record, file, wav, lead, callback), "XSAudioRecorder").start();
        return true;
    }

    private void record(AudioRecord record, File file, boolean wav, byte[] lead, OnAudioDataCallback callback) {
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Truncates any earlier file at this path; for wav, 44 zero bytes hold the header's
            // place until the end.
            out.setLength(0);
            if (wav) {
                out.write(new byte[44]);
            }
            record.startRecording();
            callback.onBeginRecorder();
            if (lead.length > 0) {
                out.write(lead);
                callback.onAudioData(lead, lead.length);
            }
            byte[] buffer = new byte[CHUNK];
            while (state == RECORDING) {
                int size = record.read(buffer, 0, buffer.length);
                if (size < 0) {
                    callback.onError(size, "AudioRecord read error");
                    break;
                }
                if (size > 0) {
                    out.write(buffer, 0, size);
                    // The buffer is reused for the next read, so the callback gets its own copy.
                    callback.onAudioData(Arrays.copyOf(buffer, size), size);
                }
            }
            if (wav) {
                // For example, 2 s of audio gives 64000 data bytes in a file of 64044 bytes.
                writeWavHeader(out, (int) out.length() - 44);
            }
        } catch (IOException e) {
            callback.onError(-1, e.toString());
        } finally {
            record.stop();
            record.release();
            recording = false;
        }
        // An error does not change state, so after onError the thread still ends with
        // onRecordStop; only cancel() leads to the file being deleted.
        if (state == CANCEL) {
            file.delete();
            callback.onCancel();
        } else {
            callback.onRecordStop();
        }
        // deleteSafe() has an effect only if it is called before the thread reaches this check.
        if (deleteWhenDone) {
            callback.onCancelQuiet();
        }
    }

    private static void writeWavHeader(RandomAccessFile out, int dataSize) throws IOException {
        byte[] header = new byte[44];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(header).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // Standard PCM wav header: RIFF size 36 + data, a 16-byte fmt chunk, format 1, one
        // channel, 16000 Hz, 32000 bytes per second, and 2-byte frames of 16 bits.
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataSize);
        out.seek(0);
        out.write(header);
    }

    /** Ends the recording; the file is kept. */
    public void stop() {
        // Acts only from RECORDING, so a cancel already requested is not turned back into a stop.
        if (recording && state == RECORDING) {
            state = STOP;
        }
    }

    /** Ends the recording and drops the file; false when nothing was recording. */
    public boolean cancel() {
        if (!recording) {
            return false;
        }
        // Also overrides an earlier stop() while the thread is still running, so the file is
        // deleted.
        state = CANCEL;
        return true;
    }

    public boolean isRecording() {
        return recording;
    }

    /** The engine goes away once the recording has ended (onCancelQuiet), not before. */
    public void deleteSafe() {
        deleteWhenDone = true;
    }
}
