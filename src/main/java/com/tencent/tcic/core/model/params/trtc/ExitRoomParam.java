package com.tencent.tcic.core.model.params.trtc;

/**
 * exitRoom has no parameters to read.
 */
public class ExitRoomParam {
}
