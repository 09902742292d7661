/*
 * Downloads one URL into a target file, either as one stream or as byte ranges fetched in
 * parallel, and reports start info, progress and errors to a Handler as messages. run() picks the
 * path. It resumes from range records kept in a companion .temp file when the server answers
 * If-Range with partial content. Otherwise it writes fresh records through prepareRanges, or falls
 * back to downloadSingle when ranges are unsupported. startDownload then enqueues one request per
 * record, each handled by downloadRange on a client callback thread, and blocks until every
 * request has counted itself finished.
 */
package com.nordeza.gkenglishhear.aar.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadRunnable implements Runnable {
    private Context context;
    private Handler handler;

    private String url;
    private String saveDir;
    private String fileName;
    private int threadCount;
    // Bytes per range record in the temp file: a start and an end long
    private int recordSize = 16;
    /**
     * Size in bytes of the temp file and of every mapping of it: recordSize times the range count,
     * e.g. 16 × 3 = 48; run() recomputes it from the stored task when resuming.
     */
    private int recordsLength;
    /**
     * One Call per range in range order, so a worker that leaves its loop early can cancel its own
     * request by index.
     */
    private ArrayList<Call> calls;
    /**
     * Read by every worker loop after each chunk; cancel() is the only setter of cancelled shown
     * here.
     */
    private boolean cancelled;
    private boolean paused;
    /**
     * Counts ranges that ended in any way, including failed requests; volatile so the wait loop in
     * startDownload sees increments made on callback threads.
     */
    private volatile int finishedCount;
    /**
     * Read size per loop pass, and so the largest byte count a single progress message carries.
     */
    private int bufferSize = 4096;
    private boolean stopping;

    /**
     * recordsLength assumes the task's range count until run() resumes a stored task.
     */
    public DownloadRunnable(Context context, DownloadTask task, Handler handler) {
        this.context = context;
        this.url = task.getUrl();
        this.saveDir = task.getPath();
        this.fileName = task.getName();
        this.threadCount = task.getChildTaskCount();
        this.handler = handler;
        this.recordsLength = recordSize * threadCount;
    }

    /**
     * Posts STARTED with a bundle the handler reads by these keys; both lengths are stored as int.
     */
    private void sendFileInfo(long totalLength, long currentLength, String lastModify, boolean isSupportRange) {
        Message message = Message.obtain();
        message.what = DownloadManager.STARTED;
        Bundle data = new Bundle();
        data.putInt("totalLength", (int) totalLength);
        data.putInt("currentLength", (int) currentLength);
        data.putString("lastModify", lastModify);
        data.putBoolean("isSupportRange", isSupportRange);
        message.setData(data);
        handler.sendMessage(message);
    }

    /**
     * Starts over: drops the stored task and both files, sizes the target to the full content
     * length, and writes fresh range records. Only the headers and length of the response are
     * used; the body is closed unread. False when the ranges could not be prepared.
     */
    private boolean prepareRanges(Response response) {
        RandomAccessFile riw = null;
        RandomAccessFile tiw = null;
        FileChannel tic = null;
        MappedByteBuffer tif = null;
        try {
            File file = new File(saveDir, fileName);
            File tempFile = new File(saveDir, fileName + ".temp");
            long fileSize = response.body().contentLength();
            String lastModify = FileUtils.getLastModified(response);
            // Sent before the old task and files are cleared, with zero bytes downloaded and
            // ranges marked as in use.
            sendFileInfo(fileSize, 0, lastModify, true);
            // Clearing the stored task and both files first keeps old records or bytes out of the
            // new layout.
            DownloadDatabase.getInstance(context).delete(url);
            FileUtils.deleteFiles(new File[]{file, tempFile});
            File file2 = FileUtils.getOrCreateFile(saveDir, fileName);
            File tempFile2 = FileUtils.getOrCreateFile(saveDir, fileName + ".temp");
            riw = new RandomAccessFile(file2, "rws");
            // Sizing the target up front lets each range write into its own mapped region at its
            // final offset.
            riw.setLength(fileSize);
            tiw = new RandomAccessFile(tempFile2, "rws");
            tiw.setLength(recordsLength);
            tic = tiw.getChannel();
            tif = tic.map(FileChannel.MapMode.READ_WRITE, 0, recordsLength);
            // Split the file into equal ranges; the last one takes the remainder
            int rangeSize = (int) (fileSize / threadCount);
            // Each relative putLong advances 8 bytes, so record i starts at i × 16; e.g. 1000
            // bytes over 3 ranges gives rangeSize 333 and ranges 0–332, 333–665 and 666–999.
            for (int i = 0; i < threadCount; i++) {
                long start, end;
                if (i == threadCount - 1) {
                    start = i * rangeSize;
                    end = fileSize - 1;
                } else {
                    start = i * rangeSize;
                    end = (i + 1) * rangeSize - 1;
                }
                tif.putLong(start);
                tif.putLong(end);
            }
            return true;
        } catch (Exception e) {
            sendError(e.toString());
            return false;
        } finally {
            FileUtils.closeQuietly(riw);
            FileUtils.closeQuietly(tiw);
            FileUtils.closeQuietly(tic);
            // Closing the response here is why its body is never read.
            FileUtils.closeQuietly(response);
        }
    }

    /**
     * Streams one range's body into the target file and keeps that range's stored start current,
     * so a later resume requests only the remainder.
     */
    private void downloadRange(Response response, int index, RangePair rangePair, File file, File tempFile) {
        RandomAccessFile riw = null;
        FileChannel ric = null;
        MappedByteBuffer rif = null;
        RandomAccessFile tiw = null;
        FileChannel tic = null;
        MappedByteBuffer tif = null;
        InputStream is = null;
        try {
            riw = new RandomAccessFile(file, "rws");
            ric = riw.getChannel();
            // Maps just this range, from its current start through its inclusive end, so put
            // writes at the right file offset without seeking; start 333 and end 665 map 333
            // bytes.
            rif = ric.map(FileChannel.MapMode.READ_WRITE, rangePair.starts[index],
                    rangePair.ends[index] - rangePair.starts[index] + 1);
            tiw = new RandomAccessFile(tempFile, "rws");
            tic = tiw.getChannel();
            // The whole record area is mapped because this range's record sits at index × 16.
            tif = tic.map(FileChannel.MapMode.READ_WRITE, 0, recordsLength);
            is = response.body().byteStream();
            byte[] b = new byte[bufferSize];
            int len = 0;
            while ((len = is.read(b)) != -1) {
                // Cancel is checked before writing, so the chunk just read is dropped; every
                // worker posts its own CANCEL, so several can arrive.
                if (cancelled) {
                    handler.sendEmptyMessage(DownloadManager.CANCEL);
                    calls.get(index).cancel();
                    break;
                }
                // rif's position moves on with each put, while the record update writes at an
                // absolute offset; e.g. range 2's start at byte 32 grows from 666 by len.
                rif.put(b, 0, len);
                // Advance this range's stored start by the bytes written
                tif.putLong(recordSize * index, tif.getLong(recordSize * index) + len);
                sendProgress(len);
                // Stopping and pausing are checked after the write and record update, so the last
                // chunk is kept and recorded.
                if (stopping) {
                    handler.sendEmptyMessage(DownloadManager.ALL_CHUNKS_DONE);
                    calls.get(index).cancel();
                    break;
                }
                if (paused) {
                    handler.sendEmptyMessage(DownloadManager.CHUNK_COMPLETE);
                    calls.get(index).cancel();
                    break;
                }
            }
        } catch (Exception e) {
            sendError(e.toString());
        } finally {
            FileUtils.closeQuietly(riw);
            FileUtils.closeQuietly(ric);
            FileUtils.closeQuietly(is);
            FileUtils.closeQuietly(tiw);
            FileUtils.closeQuietly(tic);
            FileUtils.closeQuietly(response);
            // Counting in finally means every exit path, error included, releases the wait in
            // startDownload.
            countFinished();
        }
    }

    /**
     * Synchronized because several callback threads increment at once; volatile alone doesn't make
     * ++ atomic.
     */
    private synchronized void countFinished() {
        finishedCount++;
    }

    /**
     * Replaces the target with the whole body written in order; no range records are written on
     * this path.
     */
    private void downloadSingle(Response response) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            long fileSize = response.body().contentLength();
            sendFileInfo(fileSize, 0, "", false);
            FileUtils.deleteFileInDir(saveDir, fileName);
            File file = FileUtils.getOrCreateFile(saveDir, fileName);
            // Returning here still closes the response in finally.
            if (file == null) return;
            is = response.body().byteStream();
            fos = new FileOutputStream(file);
            byte[] b = new byte[bufferSize];
            int len = 0;
            while ((len = is.read(b)) != -1) {
                if (cancelled) {
                    handler.sendEmptyMessage(DownloadManager.CANCEL);
                    break;
                }
                // Stopping ends the stream before the chunk just read is written, and posts no
                // message.
                if (stopping) {
                    break;
                }
                fos.write(b, 0, len);
                sendProgress(len);
            }
            // Runs after a cancel or stop too, so bytes written so far are flushed.
            fos.flush();
        } catch (Exception e) {
            sendError(e.toString());
        } finally {
            FileUtils.closeQuietly(is);
            FileUtils.closeQuietly(fos);
            FileUtils.closeQuietly(response);
        }
    }

    /**
     * Ranges come from the temp file rather than from prepareRanges, so the same path serves a
     * fresh start and a resume.
     */
    private void startDownload() {
        File file = FileUtils.getOrCreateFile(saveDir, fileName);
        File tempFile = FileUtils.getOrCreateFile(saveDir, fileName + ".temp");
        RangePair rangePair = readRanges(tempFile);
        // readRanges has already posted the error.
        if (rangePair == null) return;
        calls = new ArrayList<>();
        // Status CHUNK_PROGRESS marks the task as running; run() will not resume a task stored with
        // this status.
        DownloadDatabase.getInstance(context).update(0, 0.0F, DownloadManager.CHUNK_PROGRESS, url);
        for (int i = 0; i < threadCount; i++) {
            final int index = i;
            // Each request asks from the stored start, which on a resume is the advanced value,
            // through the range's end.
            Call call = DownloadClient.getInstance().enqueueRange(url, rangePair.starts[i], rangePair.ends[i],
                    new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            sendError(e.toString());
                            // A failed request is counted too, or the wait below would never end.
                            countFinished();
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            downloadRange(response, index, rangePair, file, tempFile);
                        }
                    });
            calls.add(call);
        }
        // Block until every range has finished, without spinning
        while (finishedCount < threadCount) {
            android.os.SystemClock.sleep(10);
        }
    }

    /**
     * Reads threadCount records in order, start then end each, into parallel arrays; returns null
     * after posting an error.
     */
    public RangePair readRanges(File file) {
        RandomAccessFile tiw = null;
        FileChannel tic = null;
        MappedByteBuffer tif = null;
        try {
            tiw = new RandomAccessFile(file, "rws");
            tic = tiw.getChannel();
            tif = tic.map(FileChannel.MapMode.READ_WRITE, 0, recordsLength);
            long[] starts = new long[threadCount];
            long[] ends = new long[threadCount];
            for (int i = 0; i < threadCount; i++) {
                starts[i] = tif.getLong();
                ends[i] = tif.getLong();
            }
            return new RangePair(starts, ends);
        } catch (Exception e) {
            sendError(e.toString());
        } finally {
            FileUtils.closeQuietly(tic);
            FileUtils.closeQuietly(tiw);
        }
        return null;
    }

    /**
     * Only raises the flag; workers notice it on their next read.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * arg1 is the size of one chunk, not a running total, so the handler must sum them.
     */
    public void sendProgress(int tempSize) {
        Message msg = Message.obtain();
        msg.what = DownloadManager.CHUNK_PROGRESS;
        msg.arg1 = tempSize;
        handler.sendMessage(msg);
    }

    /**
     * Any worker can call this, so one download may produce several ERROR messages.
     */
    public void sendError(String error) {
        Message message = Message.obtain();
        message.what = DownloadManager.ERROR;
        message.obj = error;
        handler.sendMessage(message);
    }

    /**
     * Resumes only if both files exist and a stored task is not in the running status
     * CHUNK_PROGRESS. The If-Range request uses the stored last-modified value; a partial-content
     * reply means the existing records can be reused.
     */
    @Override
    public void run() {
        try {
            File file = new File(saveDir, fileName);
            File tempFile = new File(saveDir, fileName + ".temp");
            DownloadTask persistTask = DownloadDatabase.getInstance(context).query(url);
            if (FileUtils.fileExists(file) && FileUtils.fileExists(tempFile) &&
                    persistTask != null && persistTask.getStatus() != DownloadManager.CHUNK_PROGRESS) {
                Response response = DownloadClient.getInstance().executeRangeIfRange(url, persistTask.getLastModify());
                if (response != null && response.isSuccessful() && FileUtils.isPartialContent(response)) {
                    // Taking the count from the stored task makes the mapping cover the records
                    // that were written.
                    recordsLength = recordSize * persistTask.getChildTaskCount();
                    // Stored totals let the handler's progress start from the saved position.
                    sendFileInfo(persistTask.getTotalLength(), persistTask.getCurrentLength(), "", true);
                } else if (!prepareRanges(response)) {
                    return;
                }
            } else {
                Response response = DownloadClient.getInstance().executeRange(url);
                if (response != null && response.isSuccessful()) {
                    if (!FileUtils.isRangeSupported(response)) {
                        downloadSingle(response);
                        return;
                    } else if (!prepareRanges(response)) {
                        return;
                    }
                } else {
                    // An unsuccessful reply ends the task without posting an error.
                    return;
                }
            }
            startDownload();
        } catch (IOException e) {
            sendError(e.toString());
        }
    }
}
