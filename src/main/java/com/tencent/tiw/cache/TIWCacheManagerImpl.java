/*
 * Does the work behind TIWCacheManager: it owns the cache, the logger and the application context,
 * and wraps each operation in a logStart and logEnded pair. On API 28 and below, the constructor
 * starts the X5 core through reflection, so this class still loads without that library. setConfig
 * first copies bundled assets to the files directory when asked. It then configures the cache, and
 * only after that the logger, whose log directory comes from the cache. Each end entry passes
 * through logEnded, which turns the error code into a log level.
 */
package com.tencent.tiw.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;

import com.tencent.tiw.cache.cache.CacheManager;
import com.tencent.tiw.cache.util.Util;
import com.tencent.tiw.logger.TIWLogParam;
import com.tencent.tiw.logger.TIWLogger;
import com.tencent.tiw.logger.TIWLoggerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TIWCacheManagerImpl {
    private static TIWCacheManagerImpl instance = null;

    private Context context = null;         //上下文对象
    private TIWLogger logger = null;        //日志
    private CacheManager cache = null;      //缓存
    public TIWCacheManagerImpl(Context context){
        this.logger = new TIWLogger(context);
        this.cache = new CacheManager();
        this.context = context.getApplicationContext();;

        Util.init(this.context);
        configBugly();

        //版本高于28时，不在Java中初始化X5
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return ;
        }

        boolean preInitSuccess = false;
        int errorCode = 0;
        String errorMsg = "";
        try {
            this.logStart(TIWLoggerAction.InitX5);

            //预加载x5内核
            X5CallBackHandler handler = new X5CallBackHandler();
            // Classes are looked up by name, so a missing library raises ClassNotFoundException,
            // which is caught below.
            Class<?> QbSdk = Class.forName("com.tencent.smtt.sdk.QbSdk");
            Class<?> preInitCallback = Class.forName("com.tencent.smtt.sdk.QbSdk$PreInitCallback");
            // The proxy implements the library's callback interface; X5CallBackHandler reacts only
            // to onCoreInitFinished and logs a second InitX5 end entry at that point.
            Object proxy = Proxy.newProxyInstance(QbSdk.getClassLoader(), new Class[]{preInitCallback}, handler);
            Method method = QbSdk.getMethod("initX5Environment", Context.class, preInitCallback);
            method.invoke(QbSdk.newInstance(), context, proxy);

            //预初始化标记
            preInitSuccess = true;
        } catch (Exception e) {
            errorCode = -1;
            errorMsg = e.getMessage();
        } finally {
            // Runs on success and on failure; -1 marks a reflection failure, with the exception
            // message logged.
            this.logEnded(TIWLoggerAction.InitX5, TIWLoggerAction.Module, TIWLoggerAction.InitX5, "initX5Environment", "", errorCode, errorMsg);
        }

        // If the callback-based start failed, a synchronous init is posted to the current thread's
        // queue; new Handler() needs a Looper on the constructing thread.
        if (!preInitSuccess) {
            //延迟初始化x5
            Handler postHandler = new Handler();
            postHandler.post(new Runnable() {
                @Override
                public void run() {
                    int errorCode = 0;
                    String errorMsg = "";
                    try {
                        logStart(TIWLoggerAction.InitX5);

                        Class<?> X5CoreSdk = Class.forName("com.tencent.smtt.sdk.X5CoreSdk");
                        // initSync is called as a static method, hence the null receiver; the
                        // stored application context is passed.
                        X5CoreSdk.getMethod("initSync", Context.class).invoke(null, TIWCacheManagerImpl.this.context);
                    } catch (Exception e){
                        errorCode = -1;
                        errorMsg = e.getMessage();
                    } finally {
                        logEnded(TIWLoggerAction.InitX5, TIWLoggerAction.Module, TIWLoggerAction.InitX5, "initSync", "", errorCode, errorMsg);
                    }
                }
            });
        }
    }

    //配置参数
    public void setConfig(TIWCacheConfig config) {
        this.logStart(TIWLoggerAction.SetConfig);

        //如果走本包资源，将配置表和包资源拷贝到手机, 并直接走通过配置
        if (config.configPath.length() != 0 && config.resourcePath.length() != 0) {
            String path = this.context.getFilesDir().toString();
            String newConfigPath = this.copyAssetToDevice(config.configPath, path);
            String newResourcePath = this.copyAssetToDevice(config.resourcePath, path);
            config.configPath = newConfigPath;
            config.resourcePath = newResourcePath;
        }

        //本地缓存
        this.cache.setConfig(config);

        // Built after cache.setConfig because fileDir is read from the configured cache.
        TIWLoggerConfig loggerConfig = new TIWLoggerConfig();
        loggerConfig.nativeSdkVersion = TIWCacheManagerImpl.getVersion();
        loggerConfig.fileDir = this.cache.getLogDir();
        loggerConfig.sdkAppId = config.sdkAppId;
        loggerConfig.enterId = config.schoolId;
        loggerConfig.userId = config.userId;
        loggerConfig.business = TIWLoggerAction.Business;

        //日志
        this.logger.setConfig(loggerConfig);

        // The end entry records the full config description, with any paths as rewritten above.
        this.logEnded(TIWLoggerAction.SetConfig, TIWLoggerAction.Module, TIWLoggerAction.SetConfig, config.description(), "", 0, "");
    }

    //立刻刷新服务端配置
    public void refreshServerConfig() {
        this.cache.refreshServerConfig();
    }

    public String getResourcePath(String url) {
        return this.cache.getResourcePath(url);
    }

    //销毁实例
    public static void destroyInstance(){
        // Only clears the reference; the next getInstance builds a new implementation and repeats
        // the constructor's setup.
        instance = null;
    }

    //启用缓存
    public void enableCache(boolean enable) { this.cache.enableCache(enable); }

    //////////////////////////////////////////////////////////////////////////////////
    //单例
    public static TIWCacheManagerImpl getInstance(Context context){
        if (instance == null) {
            synchronized (TIWCacheManagerImpl.class) {
                if (instance == null) {
                    instance = new TIWCacheManagerImpl(context);
                }
            }
        }

        return instance;
    }

    //////////////////////////////////////////////////////////////////////////////////
    //日志记录开始
    public void logStart(String event){
        this.logger.logStart(event);
    }

    //日志记录结束
    public void logEnded(String event, String module, String actionName, String actionParam, String actionExt, int errorCode, String errorMsg){
        TIWLogParam param = new TIWLogParam();
        param.module = module;
        param.actionName = actionName;
        param.actionParam = actionParam;
        param.actionExt = actionExt;
        param.errorCode = errorCode;
        param.errorDesc = errorMsg;
        // Any nonzero code, such as the -1 used for caught exceptions, gets level 4; zero gets
        // level 2.
        if(param.errorCode != 0){
            param.level = 4;
        }else{
            param.level = 2;
        }

        this.logger.logEnded(event, param);
    }

    //启用日志调试回调
    public void enableConsole(boolean enable){
        this.logger.enableConsole(enable);
    }

    //拷贝asset包资源，放到本地
    private String copyAssetToDevice(String file, String path) {
        this.logStart(TIWLoggerAction.CopyAsset);

        String new_path = "";
        int errorCode = 0;
        String errorMsg = "";
        boolean exist = true;
        try {
            // Only the last path segment is used, as both asset name and target name:
            // "web/table.json" opens asset "table.json" and writes <filesDir>/table.json. With no
            // separator, lastIndexOf gives -1, so substring keeps the whole string.
            String name = file.substring(file.lastIndexOf(File.separator) + 1);
            new_path = path + File.separator + name;
            File file2 = new File(new_path);
            // A file already at the target is left as is and nothing is copied, so later calls
            // reuse the first copy.
            if (file2.exists()) {
                exist = true;
            } else {
                exist = false;
                InputStream myInput;

                AssetManager assetManager = this.context.getAssets();
                myInput = assetManager.open(name);

                OutputStream myOutput = new FileOutputStream(file2);
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) != -1) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
                myInput.close();
                myOutput.close();
            }
        } catch (Exception e) {
            errorCode = -1;
            errorMsg = e.getMessage();
        } finally {
            this.logEnded(TIWLoggerAction.CopyAsset, TIWLoggerAction.Module, TIWLoggerAction.CopyAsset, String.format("exist=%s, asset=%s, path=%s", exist ? "true":"false", file, new_path), "", errorCode, errorMsg);

            // Returning from finally swallows any exception, so the target path comes back whether
            // or not the copy worked; the outcome appears only in the log entry.
            return new_path;
        }
    }

    //配置thirdParty
    private void configBugly(){
        // Writes the string that getVersion returns into a shared-preferences file; mode 0 is
        // Context.MODE_PRIVATE.
        SharedPreferences.Editor editor = context.getSharedPreferences("BuglySdkInfos", 0).edit();
        editor.putString("BUGLY_APP_ID", "1.0.0.34");
        editor.apply();
    }

    //获取版本号
    public static String getVersion() { return "1.0.0.34"; }

    //调用Java，预加载x5内核
    public class X5CallBackHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Calls to any other callback method are ignored and get null back.
            if(method.getName().equals("onCoreInitFinished")) {
                logEnded(TIWLoggerAction.InitX5, TIWLoggerAction.Module, TIWLoggerAction.InitX5, "initX5Environment", "", 0, "");
            }
            return null;
        }
    }
}
