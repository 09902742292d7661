/*
 * Carries the module, action and sequence number that head each message passed between the
 * JavaScript side and native code. Gson fills it from the message's head text through the
 * no-argument constructor, and serializes it back when replies are built, so the public field
 * names are the JSON keys.
 */
package com.tencent.tcic.core.model;

/**
 * js与android内部消息通信协议头部实体对象
 *
 */
public class Head {

    /**
     * 交谈对象 模块名
     */
    public String  module;

    /**
     * 命令字
     */
    public String  action;

    /**
     * 序列号，模块之间交互时标志，与回包一致
     */
    public long seqid;

    /**
     * getAction
     */
    public String getAction() {
        return action;
    }
    /**
     * getModule
     */
    public String getModule() {
        return module;
    }

    /**
     * getSeqid
     */
    public long getSeqid() {
        return seqid;
    }

    /**
     * 协议输出string
     */
    @Override
    public String toString() {
        return "Head{" +
                "module='" + module + '\'' +
                ", action='" + action + '\'' +
                ", seqid=" + seqid +
                '}';
    }

    /**
     * 构造函数
     */
    public Head(){};

    /**
     * 构造函数
     */
    public Head(String module, String action, long seqid) {
        this.module = module;
        this.action = action;
        this.seqid = seqid;
    }

    /**
     * setAction
     */
    public void setAction(String action) {
        this.action = action;
    }
    /**
     * setModule
     */
    public void setModule(String module) {
        this.module = module;
    }
    /**
     * setSeqid
     */
    public void setSeqid(int seqid) {
        // The int argument widens into the long field, so values beyond the int range can be set
        // only through the constructor or by Gson.
        this.seqid = seqid;
    }
}
