/*
 * A public facade that keeps one shared instance and forwards each call to the TIWCacheManagerImpl
 * singleton. Each method looks the implementation up again through getInstance, so after
 * destroyInstance the next call builds a fresh implementation from the stored context. The context
 * counts only on the first getInstance call; later calls return the existing instance and ignore
 * it.
 */
package com.tencent.tiw.cache;

import android.content.Context;

public class TIWCacheManager {
    private static TIWCacheManager instance = null;

    private Context context = null;

    /**
     * Double-checked locking: the outer check skips the lock once an instance exists, and the
     * inner check stops two threads that both saw null from creating two.
     */
    public static TIWCacheManager getInstance(Context context){
        if (instance == null) {
            synchronized (TIWCacheManager.class) {
                if (instance == null) {
                    instance = new TIWCacheManager(context);
                }
            }
        }

        return instance;
    }

    public TIWCacheManager(Context context){
        this.context = context;
        // Creating a manager also creates the implementation, whose constructor starts the X5 core
        // setup.
        TIWCacheManagerImpl.getInstance(this.context);
    }

    //销毁实例
    public void destroyInstance(){
        instance = null;
        TIWCacheManagerImpl.destroyInstance();
    }

    //////////////////////////////////////////////////////////////////////////////////
    //获取本地存储路径
    public String getResourcePath(String webUrl) { return TIWCacheManagerImpl.getInstance(this.context).getResourcePath(webUrl); }

    //////////////////////////////////////////////////////////////////////////////////
    //启用本地资源
    public void enableCache(boolean enable){
        TIWCacheManagerImpl.getInstance(this.context).enableCache(enable);
    }

    //配置参数
    public void setConfig(TIWCacheConfig config) {
        TIWCacheManagerImpl.getInstance(this.context).setConfig(config);
    }

    //立刻刷新服务端配置
    public void refreshServerConfig() {
        TIWCacheManagerImpl.getInstance(this.context).refreshServerConfig();
    }

    //获取版本号
    public static String getVersion() { return TIWCacheManagerImpl.getVersion(); }

    //设置日志回调
    public void enableConsole(boolean enable){
        TIWCacheManagerImpl.getInstance(this.context).enableConsole(enable);
    }

    //日志记录开始
    public void logStart(String event){
        TIWCacheManagerImpl.getInstance(this.context).logStart(event);
    }

    //日志记录结束
    public void logEnded(String event, String module, String actionName, String actionParam, String actionExt, int errorCode, String errorMsg){
        TIWCacheManagerImpl.getInstance(context).logEnded(event, module, actionName, actionParam, actionExt, errorCode, errorMsg);
    }
}
