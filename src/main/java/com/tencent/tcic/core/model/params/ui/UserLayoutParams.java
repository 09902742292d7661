/*
 * Describes where one user's video of one view type sits. The pair of user id and view type forms
 * both its identity and its string key, while PositionInfo holds the rectangle of the source
 * video. TCICUIManager stores these by getKey() and finds them with containsValue, so a layout
 * whose position changed still matches the stored entry.
 */
package com.tencent.tcic.core.model.params.ui;

import com.tencent.tcic.core.model.params.BaseParams;

import java.util.Objects;

public class UserLayoutParams extends BaseParams {
    /**
     * 用户ID
     */
    public String userId;

    /**
     * 视频类型
     */
    public int viewType;

    /**
     * 原始视频流的位置
     */
    public PositionInfo extInfo;

    @Override
    public boolean equals(Object o) {
        // Requires the exact class, then compares viewType and userId, so layouts for user "u1"
        // with viewType 0 and 1 are separate entries.
        if (this == o) {
            return true;
        } else if (o == null || UserLayoutParams.class != o.getClass()) {
            return false;
        }
        UserLayoutParams that = (UserLayoutParams) o;
        return this.viewType == that.viewType &&
                this.userId.equals(that.userId);
    }

    /**
     * Joins the user id and view type with an underscore; for example, "u1" with viewType 1 gives
     * "u1_1". TCICUIManager.makeKey builds the same format.
     */
    public String getKey() {
        return userId + "_" + viewType;
    }

    public PositionInfo getPositionInfo() {
        return extInfo;
    }

    public String getUserId() {
        return userId;
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so hash lookups agree with equality.
        return Objects.hash(this.userId, this.viewType);
    }

    public void setPositionInfo(PositionInfo extInfo) {
        this.extInfo = extInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        // Prints only the top coordinate of the position, through PositionInfo.topOf, not the
        // whole rectangle.
        return "UserLayoutParams{" +
                "userId='" + userId + '\'' +
                ", viewType=" + viewType +
                ", PositionInfo=" + PositionInfo.topOf(extInfo) +
                '}';
    }

    /**
     * A rectangle given as left, top, width and height. Unlike the outer class, its equality and
     * hash cover all four values.
     */
    public static class PositionInfo {
        public int left;
        public int top;
        public int width;
        public int height;

        /**
         * Reads top from the instance passed in; the outer toString relies on it.
         */
        public static int topOf(PositionInfo extInfo) {
            return extInfo.top;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getWidth() {
            return width;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o == null || PositionInfo.class != o.getClass()) {
                return false;
            }
            PositionInfo that = (PositionInfo) o;

            return this.left == that.left &&
                    this.top == that.top &&
                    this.width == that.width &&
                    this.height == that.height;
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.left, this.top, this.width, this.height);
        }

        @Override
        public String toString() {
            return "PositionInfo{" +
                    "left=" + left +
                    ", top=" + top +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }

        public int getHeight() {
            return height;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
