package com.tencent.tiw.logger;

/**
 * 日志配置
 */
public class TIWLoggerConfig {
    /**
     * Plain holder: every field is public and mutable, and the caller fills in what it knows.
     */
    public String nativeSdkVersion = "";   //native sdk 版本
    public String webSdkVersion = "";      //web sdk 版本
    public String business = "";           //业务名
    public String userId = "";             //用户ID
    public String fileDir = "";            //日志文件目录
    public int sdkAppId = 0;               //应用ID
    public int enterId = 0;                //机构ID
    public int roomId = 0;                 //房间号
}
