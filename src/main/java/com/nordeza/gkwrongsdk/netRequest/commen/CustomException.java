/*
 * handleException checks the throwable's type in a fixed order. It returns an ApiException with a
 * code from Error and a short message.
 */
package com.nordeza.gkwrongsdk.netRequest.commen;

import com.google.gson.JsonParseException;
import com.nordeza.gkwrongsdk.netRequest.errorcode.Error;

import org.json.JSONException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * 把请求中的异常归为 ApiException
 */
public class CustomException {

    public static Throwable handleException(Throwable e) {
        // An ApiException passes through unchanged and keeps its own code and message.
        if (e instanceof ApiException) {
            return e;
        }
        if (e instanceof JsonParseException || e instanceof JSONException) {
            return new ApiException(Error.FORMAT_ERROR, "解析错误");
        }
        if (e instanceof HttpException) {
            // The HTTP status is appended to the message; a 502 reply, for example, reads as 服务器错误
            // 502.
            return new ApiException(Error.HTTP_ERROR, "服务器错误 " + ((HttpException) e).code());
        }
        // Checked after the parse and HTTP cases, so any other I/O failure is reported as a
        // network failure.
        if (e instanceof IOException) {
            return new ApiException(Error.NETWORK_ERROR, "网络连接失败");
        }
        // String.valueOf turns a null message into the text "null".
        return new ApiException(Error.UNKNOWN, String.valueOf(e.getMessage()));
    }
}
