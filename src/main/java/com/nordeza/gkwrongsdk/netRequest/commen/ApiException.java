/*
 * An Exception subclass that carries an int code next to its message.
 */
package com.nordeza.gkwrongsdk.netRequest.commen;

/**
 * 请求失败：服务器的状态码或本地错误码，以及说明
 */
public class ApiException extends Exception {
    /**
     * Read back through getCode(). CustomException fills it with the Error constants.
     */
    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
