package com.nordeza.gkwrongsdk.http;

import android.content.Context;

import com.nordeza.gkwrongsdk.GKWrongquestion;

/****
 * 网络接口
 */

public interface IGKWrongquestionHttpInterface {
    /****
     * 获取token
     */
    void getSdkToken(final Context context, String markid, final String channel, final String extra_key, final String extra_value, final String apiKey, final int showType, final int showIcon, final int grade, final GKWrongquestion.GKWrongquestionCallback gkWrongquestionCallback);

    /****
     * 释放网络
     */
    void release();
}
