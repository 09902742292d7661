/*
 * Carries a user id and a stream type; the stream type stays 0 unless it is set.
 */
package com.tencent.tcic.core.model.params.trtc;

public class RemoteVideoStreamTypeParams {
    public String userId;
    public int streamType = 0;

    public String getUserId() {
        return userId;
    }

    public int getStreamType() {
        return streamType;
    }
}
