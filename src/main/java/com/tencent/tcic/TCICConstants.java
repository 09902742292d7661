/*
 * Shared keys, defaults and URL parts used when building class configuration and page URLs. The
 * URL-related values are plain statics evaluated once, in declaration order, when the class
 * initializes. Strings derived from RELEASE_URL and CORE_VERSION therefore keep the values those
 * had at that moment.
 */
package com.tencent.tcic;

/**
 * 常量配置表
 */
public class TCICConstants {
    public static final String TCIC_SCHEME = "tcic";

    public static final String SCHOOL_ID = "schoolId";
    public static final String CLASS_ID = "classId";

    public static final String SPLASH_RES_ID = "splashResID";

    // h5传入参数
    public static final String PLATFORM_ANDROID = "android";
    public static final String USER_ID = "userId";
    public static final String TOKEN = "token";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String DEVICE_PHONE = "phone";
    public static final String DEVICE_TABLET = "tablet";
    public static final String DEVICE_TV = "tv";
    public static final String HTML_URL = "htmlUrl";
    public static final String MUTE_ON_BACKGROUND = "muteOnBackground";
    public static final String ENV = "env";

    // 事件监听
    public static final String ON_CLASS_EXITED_ACTION = "onClassExited";

    public static String RELEASE_DOMAIN = "class.qcloudtiw.com/";
    // The app's server setting (system property "app.server", e.g. http://localhost:18765) replaces it when set.
    public static String RELEASE_URL = System.getProperty("app.server") != null ? System.getProperty("app.server") + "/" : "https://" + RELEASE_DOMAIN;
    /**
     * Not final, yet CACHE_CONFIG_URL, both asset paths and TCICClassConfig.DEFAULT_URL take its
     * value once, at class load. Assigning it later changes only code that reads it directly, such
     * as new TCICClassConfig instances.
     */
    public static String CORE_VERSION = "1.0.0";
    public static final String TCIC_SDK_VERSION = "1.0.0.58";

    public static final String KEY_INIT_CONFIG = "tcic_init_config";
    // 缓存配置
    public static final String CACHE_CONFIG_URL = RELEASE_URL + CORE_VERSION + "/cache/tiwcache.json";
    public static final String CACHE_CONFIG_PATH = "file:///android_assets/tiwcache_" + CORE_VERSION + ".json";
    public static final String CACHE_RESOURCE_PATH = "file:///android_assets/tiwresource_" + CORE_VERSION + ".zip";

    /**
     * Numbering for the big, small and sub video streams.
     */
    public static final int VIDEO_STREAM_TYPE_BIG = 0;
    public static final int VIDEO_STREAM_TYPE_SMALL = 1;
    public static final int VIDEO_STREAM_TYPE_SUB = 2;
}
