/*
 * Names the remote user whose view should start and the stream type to show. streamType is 0
 * unless a setter or a direct field write changes it.
 */
package com.tencent.tcic.core.model.params.trtc;

public class StartRemoteViewParams {
    public String userId;
    public int streamType = 0;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // The user id is quoted in the output, so an empty id shows as '' rather than vanishing
        // from the log line.
        return "StartRemoteViewParams{" +
                "userId='" + userId + '\'' +
                ", streamType=" + streamType +
                '}';
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
