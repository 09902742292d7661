package com.tencent.tiw.cache.cache;

import com.tencent.tiw.cache.TIWCacheConfig;

import java.io.File;

/**
 * 网页资源缓存
 */
public class CacheManager {
    private TIWCacheConfig config = new TIWCacheConfig();
    private boolean enabled = false;

    public void setConfig(TIWCacheConfig config) {
        this.config = config;
    }

    public String getLogDir() {
        return new File(config.resourceDir, "log").toString();
    }

    public void enableCache(boolean enable) {
        enabled = enable;
    }

    public void refreshServerConfig() {
    }

    /**
     * 本地文件路径、需要代理的 http 地址，或 "" 表示按默认方式加载
     */
    public String getResourcePath(String url) {
        return "";
    }
}
