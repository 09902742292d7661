package com.tencent.tcic.common;

/**
 * 系统错误码定义
 */
public class Error {

    /** {@link #ERR_SUCCESS} 请求成功, 返回的结果码 */
    public static final int ERR_SUCCESS = 0;
    /** {@link #ERR_NORMAL} 未知错误，没有识别的状态码 */
    public static final int ERR_NORMAL = 10000;
    /** {@link #ERR_REQUEST} url解析或者body解析错误*/
    public static final int ERR_REQUEST = 10001;
    /** {@link #ERR_JSON_SERIALIZATION} json序列化失败 */
    public static final int ERR_JSON_SERIALIZATION = 10002;
    /** {@link #ERR_JSON_DESERIALIZATION} json反序列化失败 */
    public static final int ERR_JSON_DESERIALIZATION = 10003;
    /** {@link #ERR_INVALID_ARGUMENT} 参数无效 */
    public static final int ERR_INVALID_ARGUMENT = 10004;
    /** {@link #ERR_UNAUTHORIZED} 未授权 */
    public static final int ERR_UNAUTHORIZED = 10005;

    /** {@link #ERR_DB_REQUEST} 数据库请求错误 */
    public static final int ERR_DB_REQUEST = 10006;
    /** {@link #ERR_HTTP_ERROR} http请求错误 */
    public static final int ERR_HTTP_ERROR = 10007;

    /** {@link #ERR_QUIT_ROOM} 退房错误*/
    public static final int ERR_QUIT_ROOM = 14001;
    /** {@link #ERR_ENTER_ROOM} 进房错误*/
    public static final int ERR_ENTER_ROOM = 14000;
    /** {@link #ERR_INVALID_ROOMID} 参数中的房间号与用户当前的房间号不匹配*/
    public static final int ERR_INVALID_ROOMID = 14002;
    /** {@link #ERR_ROOM_CLOSED} 房间已经关闭 */
    public static final int ERR_ROOM_CLOSED = 14003;
    /** {@link #ERR_QUIT_ROOM_ALREADY} 用户已经退出房间*/
    public static final int ERR_QUIT_ROOM_ALREADY = 14004;
    /** {@link #ERR_HEARTBEAT} 更新心跳错误*/
    public static final int ERR_HEARTBEAT = 14005;
    /** {@link #ERR_QUERY_ROOM_INFO} 查询房间内用户信息错误*/
    public static final int ERR_QUERY_ROOM_INFO = 14006;
    /** {@link #ERR_NOT_FOUND_ROOM_UUID} 没有找到对应的UUID的房间*/
    public static final int ERR_NOT_FOUND_ROOM_UUID = 14007;
    /** {@link #ERR_OBTAIN_RECORD_FILE} 获取录制文件失败*/
    public static final int ERR_OBTAIN_RECORD_FILE = 14008;

    /** {@link #ERR_MSG_SUCCESS} 请求成功, 返回的结果码 */
    public static final String ERR_MSG_SUCCESS = "处理成功";
    /** {@link #ERR_MSG_NORMAL} 未知错误，没有识别的状态码 */
    public static final String ERR_MSG_NORMAL = "通用错误";
    /** {@link #ERR_MSG_REQUEST} url解析或者body解析错误*/
    public static final String ERR_MSG_REQUEST = "解析url或者请求body错误";
    /** {@link #ERR_MSG_JSON_SERIALIZATION} json序列化失败 */
    public static final String ERR_MSG_JSON_SERIALIZATION = "JSON序列化失败";
    /** {@link #ERR_MSG_JSON_DESERIALIZATION} json反序列化失败 */
    public static final String ERR_MSG_JSON_DESERIALIZATION = "JSON反序列化失败";
    /** {@link #ERR_MSG_INVALID_ARGUMENT} 参数无效 */
    public static final String ERR_MSG_INVALID_ARGUMENT = "参数无效";
    /** {@link #ERR_MSG_UNAUTHORIZED} 未授权 */
    public static final String ERR_MSG_UNAUTHORIZED = "未授权";

    /** {@link #ERR_MSG_DB_REQUEST} 数据库请求错误 */
    public static final String ERR_MSG_DB_REQUEST = "数据库请求错误";
    /** {@link #ERR_MSG_HTTP_ERROR} http请求错误 */
    public static final String ERR_MSG_HTTP_ERROR = "http exception happened: ";

    /** {@link #ERR_MSG_ENTER_ROOM} 进房失败*/
    public static final String ERR_MSG_ENTER_ROOM = "进房失败";
    /** {@link #ERR_MSG_QUIT_ROOM} 退房失败*/
    public static final String ERR_MSG_QUIT_ROOM = "退房失败";
    /** {@link #ERR_MSG_INVALID_ROOMID} 参数中的房间号与用户当前的房间号不匹配*/
    public static final String ERR_MSG_INVALID_ROOMID = "参数中的房间号与用户当前的房间号不匹配";
    /** {@link #ERR_MSG_ROOM_CLOSED} 房间已经关闭 */
    public static final String ERR_MSG_ROOM_CLOSED = "房间已经关闭";
    /** {@link #ERR_MSG_QUIT_ROOM_ALREADY} 用户已经退出房间*/
    public static final String ERR_MSG_QUIT_ROOM_ALREADY = "用户已经退出房间";
    /** {@link #ERR_MSG_HEARTBEAT} 更新心跳错误*/
    public static final String ERR_MSG_HEARTBEAT = "更新心跳错误";
    /** {@link #ERR_MSG_QUERY_ROOM_INFO} 查询房间内用户信息错误*/
    public static final String ERR_MSG_QUERY_ROOM_INFO = "查询房间内用户信息错误";
    /** {@link #ERR_MSG_NOT_FOUND_ROOM_UUID} 没有找到对应的UUID房间*/
    public static final String ERR_MSG_NOT_FOUND_ROOM_UUID = "没找到对应的UUID房间";
    /** {@link #ERR_MSG_OBTAIN_RECORD_FILE} 获取录制文件失败*/
    public static final String ERR_MSG_OBTAIN_RECORD_FILE = "获取录制文件失败";

}
