/*
 * Describes one entry in a layout list: its type, user id, width-to-height ratio, nickname, and a
 * teacher flag kept as an int.
 */
package com.tencent.tcic.core.model.params.ui;

import java.util.Objects;

public class LayoutItem {
    /**
     * 类型
     */
    public int type;
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 宽高比
     */
    public double whRatio;
    /**
     * 用户昵称
     */
    public String userNick;
    /**
     * 是否老师
     */
    public int isTeacher;

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public double getWhRatio() {
        return whRatio;
    }

    /**
     * Identity is the user id alone, so two items for the same user with a different type, ratio
     * or nickname are equal and collapse to one element in a HashSet or one HashMap key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance compare equal to a LayoutItem, whereas
        // UserLayoutParams requires the exact class.
        if (!(o instanceof LayoutItem)) return false;
        LayoutItem that = (LayoutItem) o;
        return this.userId.equals(that.userId);
    }

    @Override
    public int hashCode() {
        // Hashes only userId, which keeps it consistent with equals.
        return Objects.hash(userId);
    }

    @Override
    public String toString() {
        return "LayoutItem{" +
                "type=" + type +
                ", userId='" + userId + '\'' +
                ", whRatio=" + whRatio +
                ", userNick='" + userNick + '\'' +
                ", isTeacher=" + isTeacher +
                '}';
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWhRatio(double whRatio) {
        this.whRatio = whRatio;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsTeacher() {
        return isTeacher;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }
}
