/*
 * Static shortcuts that forward a URL request's start and its end result fields to the shared
 * TIWCacheManagerImpl instance, which they fetch with a null argument.
 */
package com.tencent.tiw.cache.log;

import com.tencent.tiw.cache.TIWCacheManagerImpl;

public class Log {
    public static void logStart(String url) {
        TIWCacheManagerImpl.getInstance(null).logStart(url);
    }

    public static void logEnded(String url, String errid, String lasterr, String caller, String caller_url, int cdnenable, String cdnerrid) {
        TIWCacheManagerImpl.getInstance(null).logEnded(url, errid, lasterr, caller, caller_url, cdnenable, cdnerrid);
    }
}
