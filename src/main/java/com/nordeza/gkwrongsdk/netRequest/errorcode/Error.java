/*
 * Codes from 1000 to 1003, which CustomException attaches to failures sorted by their exception
 * type.
 */
package com.nordeza.gkwrongsdk.netRequest.errorcode;

/**
 * 本地错误码
 */
public class Error {
    public static final int UNKNOWN = 1000;
    /** 数据格式不对 */
    public static final int FORMAT_ERROR = 1001;
    /** 网络不通 */
    public static final int NETWORK_ERROR = 1002;
    /** 服务器返回的 HTTP 错误 */
    public static final int HTTP_ERROR = 1003;
}
