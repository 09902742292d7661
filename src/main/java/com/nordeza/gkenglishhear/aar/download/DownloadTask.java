/*
 * Holds the parameters and progress of one download: URL, target path and file name, chunk count,
 * current and total length as int byte counts, percentage, status code, last-modify text and
 * creation timestamp, and it can be sent through a Parcel. The manager fills a no-arg instance
 * through setters in prepare; the worker builds a full one with the long constructor for its
 * database insert and may swap the manager's task for one returned by a database query.
 */
package com.nordeza.gkenglishhear.aar.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载任务
 */

public class DownloadTask implements Parcelable {
    /**
     * Zero unless set; the manager raises zero to one before starting.
     */
    private int childTaskCount;//用户设置下载的线程数
    private int currentLength;//当前下载长度
    private int totalLength;//总共下载长度
    private float percentage;//百分比
    private String fileName;//下载文件名
    private String path;//下载文件的路径
    private String url;//下载url地址
    private long date;//下载生成时间戳
    /**
     * Starts as INVALID; the full constructor sets STARTED instead, and the worker's Handler
     * overwrites it with each message code it handles.
     */
    private int status = DownloadManager.INVALID;
    private String lastModify;//文件修改日期

    public DownloadTask() {
    }

    /**
     * Leaves percentage at 0 and marks the task STARTED; the worker calls it once the server has
     * reported the file's length.
     */
    public DownloadTask(String url, String path, int childTaskCount, String fileName, int currentLength,
                        int totalLength, String lastModify, long date) {
        this.url = url;
        this.path = path;
        this.childTaskCount = childTaskCount;
        this.currentLength = currentLength;
        this.status = DownloadManager.STARTED;
        this.fileName = fileName;
        this.totalLength = totalLength;
        this.lastModify = lastModify;
        this.date = date;

    }

    public int getChildTaskCount() {
        return childTaskCount;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public void setChildTaskCount(int childTaskCount) {
        this.childTaskCount = childTaskCount;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public int getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(int currentLength) {
        this.currentLength = currentLength;
    }

    public void setName(String fileName) {
        this.fileName = fileName;
    }

    public long getDate() {
        return date;
    }

    /**
     * Accepts only int values; the long constructor is the way to store a millisecond timestamp.
     */
    public void setDate(int date) {
        this.date = date;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (url, path, fileName,
     * currentLength, totalLength, percentage, status, childTaskCount, date, lastModify); changing
     * one order without the other shifts every later field.
     */
    protected DownloadTask(Parcel in) {
        url = in.readString();
        path = in.readString();
        fileName = in.readString();
        currentLength = in.readInt();
        totalLength = in.readInt();
        percentage = in.readFloat();
        status = in.readInt();
        childTaskCount = in.readInt();
        date = in.readLong();
        lastModify = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return fileName;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public String getPath() {
        return path;
    }

    public float getPercentage() {
        return percentage;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(path);
        dest.writeString(fileName);
        dest.writeInt(currentLength);
        dest.writeInt(totalLength);
        dest.writeFloat(percentage);
        dest.writeInt(status);
        dest.writeInt(childTaskCount);
        dest.writeLong(date);
        dest.writeString(lastModify);
    }

    /**
     * Required by Parcelable so a receiver can rebuild the task from a Parcel; newArray only
     * allocates the array.
     */
    public static final Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {
        @Override
        public DownloadTask createFromParcel(Parcel in) {
            return new DownloadTask(in);
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };
}
