/*
 * Answers lookups from page addresses to local files or substitute addresses. setConfig reads the
 * bundled table and unpacks the resource zip. refreshServerConfig may later swap in a table
 * fetched on a background thread. getResourcePath answers only after enableCache(true). The table
 * is replaced as a whole map and never edited, and the field is volatile, so a lookup sees either
 * the old table or the new one, complete.
 */
package com.tencent.tiw.cache.cache;

import android.util.Log;

import com.tencent.tiw.cache.TIWCacheConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 网页资源缓存。缓存表把页面地址的路径映射到资源包里的文件，或映射到另一个 http(s) 地址（由
 * TIWWebViewClient 代理请求）：
 * {"version": "1.0.0", "resources": {"/1.0.0/index.html": "index.html", "/1.0.0/app.js": "https://..."}}
 * 缓存表来自 configPath（随应用发布，setConfig 时读入）或 configUrl（refreshServerConfig 从服务端读取），
 * 只用于与 configUrl 同一服务器的地址；资源包 resourcePath 是 zip，解压到 resourceDir/tiwcache。
 */
public class CacheManager {
    private static final String TAG = "TIWCache";

    private TIWCacheConfig config = new TIWCacheConfig();
    private boolean enabled = false;
    private volatile Map<String, String> table = new HashMap<>();

    public void setConfig(TIWCacheConfig config) {
        this.config = config;
        try {
            // If this read fails, the previous table stays in use; on the first call that is the
            // empty initial table.
            table = parseTable(read(new FileInputStream(config.configPath)));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "no cache table at " + config.configPath, e);
        }
        // Unpacks on every setConfig call and overwrites earlier files; an error midway leaves the
        // files already written.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(config.resourcePath))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(getResourceDir(), entry.getName());
                // Directory entries are skipped because each file's parent folders are created
                // below; names containing .. are skipped as well.
                if (entry.isDirectory() || entry.getName().contains("..")) {
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int length; (length = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, length);
                    }
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "no resource package at " + config.resourcePath, e);
        }
    }

    public String getLogDir() {
        return new File(config.resourceDir, "log").toString();
    }

    private File getResourceDir() {
        return new File(config.resourceDir, "tiwcache");
    }

    public void enableCache(boolean enable) {
        enabled = enable;
    }

    /**
     * 从 configUrl 读取服务端缓存表（后台线程），读到后替换当前的表
     */
    public void refreshServerConfig() {
        // Captured before the thread starts, so a setConfig call during the fetch does not change
        // the address being fetched.
        final String configUrl = config.configUrl;
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(configUrl).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    // The table is swapped only after a full parse; on any error, including an
                    // empty or malformed configUrl, the current table stays.
                    table = parseTable(read(in));
                }
            } catch (IOException | JSONException e) {
                Log.w(TAG, "refreshServerConfig " + configUrl, e);
            }
        }, "TIWCacheRefresh").start();
    }

    /**
     * 本地文件路径、需要代理的 http 地址，或 "" 表示按默认方式加载
     */
    public String getResourcePath(String url) {
        if (!enabled) {
            return "";
        }
        try {
            URI uri = URI.create(url);
            // With an empty configUrl there is no host check, and any page address may match.
            if (!config.configUrl.isEmpty()) {
                URI server = URI.create(config.configUrl);
                // Compares scheme and authority (host plus any port), ignoring case; a different
                // port alone is enough to return "".
                if (!(server.getScheme() + "://" + server.getAuthority()).equalsIgnoreCase(uri.getScheme() + "://" + uri.getAuthority())) {
                    return "";
                }
            }
            // Only the path is looked up, so a query string is ignored. For example,
            // .../1.0.0/index.html?x=1 uses the entry for /1.0.0/index.html and gives the
            // index.html file under resourceDir/tiwcache.
            String target = table.get(uri.getPath());
            if (target == null) {
                return "";
            }
            // A target starting with http is returned unchanged, as an address to fetch in place
            // of the page's own.
            return target.startsWith("http") ? target : new File(getResourceDir(), target).toString();
        } catch (IllegalArgumentException e) {
            // URI.create throws this for a malformed address, which then loads the default way.
            return "";
        }
    }

    private static Map<String, String> parseTable(String json) throws JSONException {
        JSONObject resources = new JSONObject(json).getJSONObject("resources");
        Map<String, String> parsed = new HashMap<>();
        for (Iterator<String> keys = resources.keys(); keys.hasNext(); ) {
            String path = keys.next();
            parsed.put(path, resources.getString(path));
        }
        return parsed;
    }

    private static String read(InputStream in) throws IOException {
        // Closes the caller's stream when done, including when reading fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int length; (length = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, length);
            }
            return out.toString("UTF-8");
        }
    }
}
