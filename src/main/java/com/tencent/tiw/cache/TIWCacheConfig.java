/*
 * Holds the settings handed to setConfig: IDs that are also copied into the logger config, plus
 * path fields. description() formats every field into the text logged for setConfig.
 */
package com.tencent.tiw.cache;

public class TIWCacheConfig {
    public int sdkAppId = 0;        //应用ID
    public int schoolId = 0;        //学校ID
    public String userId = "";      //用户ID，特定对象的ID （如老师ID，学生ID）
    public String resourceDir = ""; //资源路径，网页资源的包路径，基准路径，如阅卷是：  /res_subjective
    public String configUrl = "";   //配置路径，配置表的路径 ，基准路径，如阅卷是： /res_subjective/common/hybrid/cachetable.json

    /**
     * When this field and configPath are both non-empty, setConfig replaces them with copies under
     * the app files directory.
     */
    public String resourcePath = "";    //使用asset时的缓存资源路径
    public String configPath = "";      //使用asset时的配置表的路径

    //打印参数
    public String description(){
        return String.format("sdkAppId=%d, schoolId=%d, userId=%s, resourceDir=%s, configUrl=%s, resourcePath=%s, configPath=%s",
                this.sdkAppId, this.schoolId, this.userId, this.resourceDir, this.configUrl, this.resourcePath, this.configPath);
    }
}
