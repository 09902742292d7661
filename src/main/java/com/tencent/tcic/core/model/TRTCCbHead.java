/*
 * Head fixed to module "trtccb" with a sequence number from Utils.generateSequence, so callers
 * give only the action.
 */
package com.tencent.tcic.core.model;

import com.tencent.tcic.util.Utils;

// TRTC回调head
public class TRTCCbHead extends Head {
    /**
     * 构造函数
     */
    public TRTCCbHead(String action) {
        super("trtccb", action, Utils.generateSequence());
    }
}
