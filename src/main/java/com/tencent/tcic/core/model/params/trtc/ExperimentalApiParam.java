/*
 * Carries the payload of an experimental API call as one string read from the JSON key APIParams.
 * The class extends BaseParams.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.google.gson.annotations.SerializedName;
import com.tencent.tcic.core.model.params.BaseParams;

public class ExperimentalApiParam extends BaseParams {
    /* 各端之间映射关系，需要和 Web 端保持一致。
     * 参数结构
     *     全屏：requestfullscreen
     *     退出全屏：exitfullscreen
     *     更新标注区：setAnnotationContainerRect（setBoardContainerRect）
     *     打开摄像头：open_camera
     *     关闭摄像头：close_camera
     *     开始采集音频：  beginCaptureSound//字符串
     *     结束采集音频：endCaptureSound * 字符串
     *     音频转文件：convertFileToVod
     *     删除文件：delFileFromVod
     *     设置文件权限：setFileAuths
     *     设置课件翻页：setWebPPTPage
     *     同步课件：syncWebPPT
     *     ...
     */
    @SerializedName("APIParams")
    public String apiParams;

    /**
     * Returns the payload as raw text. This class does not parse it, so the receiver decides which
     * mapped action from the field comment applies.
     */
    public String getApiParams() {
        return apiParams;
    }

    /**
     * The label printed here is ExperimentalAPIParam with a capitalised API, which differs from
     * the class name. Searches through the logs need to use the printed label.
     */
    @Override
    public String toString() {
        return "ExperimentalAPIParam{" +
                "APIParams='" + apiParams + '\'' +
                '}';
    }

    public void setApiParams(String apiParams) {
        this.apiParams = apiParams;
    }
}
