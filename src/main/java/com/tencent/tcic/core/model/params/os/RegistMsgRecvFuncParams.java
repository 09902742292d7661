/*
 * Holds the name of the message-receive callback as a public string with a getter and a setter.
 */
package com.tencent.tcic.core.model.params.os;

public class RegistMsgRecvFuncParams {
    public String msgRecvFunc;

    public String getMsgRecvFunc() {
        return msgRecvFunc;
    }

    public void setMsgRecvFunc(String msgRecvFunc) {
        this.msgRecvFunc = msgRecvFunc;
    }

}
