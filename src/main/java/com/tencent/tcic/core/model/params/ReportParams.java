/*
 * Plain value holder for a report's user id, class id and event name, set together by the
 * constructor or one at a time by the setters.
 */
package com.tencent.tcic.core.model.params;

/**
 * 上报参数
 */
public class ReportParams {
    // 上报用户id
    public String userId;
    // 上报班级id
    public String classId;
    // 上报事件
    public String event;


    /**
     * getClassId
     */
    public String getClassId() {
        return classId;
    }

    /**
     * getEvent
     */
    public String getEvent() {
        return event;
    }

    /**
     * getUserId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * setClassId
     */
    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * setEvent
     */
    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * setUserId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * ReportParams
     */
    public ReportParams(String userId, String classId, String event) {
        // Arguments are stored as given with no checks, so null values pass straight through to
        // the getters.
        this.userId = userId;
        this.classId = classId;
        this.event = event;
    }
}
