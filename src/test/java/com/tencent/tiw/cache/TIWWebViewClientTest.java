/*
 * Tests which page requests the class page's web client answers, and where the answers come from.
 * Some are served from the cache files the app ships, some are answered only after a server config
 * maps them, and the rest return null so the WebView loads them itself.
 */
package com.tencent.tiw.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.jsbridge.ClassPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TIWWebViewClientTest {

    @Test
    public void cachedUrlsComeFromDiskMappedOnesFromTheNetworkTheRestByDefault() throws Exception {
        // the class screen sets the cache up with the table and package the app ships
        ClassPage page = new ClassPage();
        // version.json is in the shipped cache and is served from disk, but only for this host:
        // the same path on another host returns null.
        assertEquals("{\"version\":\"1.0.0\"}\n", page.host.pageRequest("http://localhost:18765/1.0.0/cache/version.json"));
        // config.js has no mapping yet, so the request falls through.
        assertNull(page.host.pageRequest("http://localhost:18765/1.0.0/live-front/config.js"));
        // the same path on another server is not the cached one
        assertNull(page.host.pageRequest("http://other.test/1.0.0/cache/version.json"));

        // The refresh runs in the background; the loop polls for up to 100 × 50 ms = 5 s until
        // config.js has a resource path.
        TIWCacheManager.getInstance(null).refreshServerConfig();
        for (int i = 0; i < 100 && TIWCacheManager.getInstance(null).getResourcePath("http://localhost:18765/1.0.0/live-front/config.js").isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Once mapped, config.js is answered with the server's content, and version.json is still
        // served.
        assertEquals("window.classConfig = { server: \"http://localhost:18765\" };\n", page.host.pageRequest("http://localhost:18765/1.0.0/live-front/config.js"));
        assertEquals("{\"version\":\"1.0.0\"}\n", page.host.pageRequest("http://localhost:18765/1.0.0/cache/version.json"));
    }
}
