/*
 * Exercises the TCIC module's class launcher through Host. TCICSDKLive starts TCICClassActivity,
 * loads a page URL built from the school, class, user and token arguments plus Logger's session
 * values, installs a JavaScript interface named container, and asks for four permissions. Another
 * test ends the class from the page's bridge and checks that the screen finishes and that JS gets
 * a single event; the last one starts the class while no activity is current.
 */
package com.example.tcicmodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.example.host.Host;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.pages.TCICClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TCICModuleTest {

    @Test
    public void tcicSdkLiveOpensTheClassPageWithTheBridgeAndAsksForPermissions() throws Exception {
        Host host = new Host();
        // Argument order: school id, class id, user id, token, base address.
        host.call("TCIC.TCICSDKLive", "7", "1001", "u1", "tok", "http://localhost:18765");
        List<String> lines = host.report();

        assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.startsWith("started: " + TCICClassActivity.class.getName())));
        // The base address has no trailing slash, and what the code appends begins with two
        // slashes, hence the double slash; sessionid and globalrandom are read from Logger, so the
        // test accepts whatever values it produces.
        assertEquals("http://localhost:18765//live-front/index.html?terminal=0&platform=android&schoolid=7&classid=1001"
                + "&userid=u1&token=tok&device=phone&sessionid=" + Logger.sessionId() + "&globalrandom=" + Logger.globalRandom(),
                shadowOf(host.page()).getLastLoadedUrl());
        assertNotNull(shadowOf(host.page()).getJavascriptInterface("container"));
        // The permissions are requested from the class screen in this order, and the array
        // comparison is order sensitive.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(host.screen).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void endingTheClassFromThePageClosesTheScreenAndReachesJs() throws Exception {
        Host host = new Host();
        // asked before each class, JS still hears of the class's end once
        host.call("TCIC.classExitedCallBack");
        // Exactly one stopVideo line is asserted below, so registering twice must not double the
        // event.
        host.call("TCIC.classExitedCallBack");
        host.call("TCIC.TCICSDKLive", "7", "1001", "u1", "tok", "http://localhost:18765");
        // Drains the launch lines from the report.
        host.report();

        host.page("container.sendChannel", "{\"head\":{\"module\":\"os\",\"action\":\"closeWebView\",\"seqid\":1},\"params\":{}}");
        assertTrue(host.screen.isFinishing());
        assertEquals(List.of("RCTDeviceEventEmitter.emit(stopVideo, hello)"), host.events);
    }

    @Test
    public void withoutACurrentScreenTheClassPageStartsFromTheApp() throws Exception {
        Host host = new Host();
        // onHostDestroy leaves the React context with no current activity, so the class page has
        // to be started without one; host.errors becomes the failure message if no start shows up.
        host.reactContext.onHostDestroy();
        host.call("TCIC.TCICSDKLive", "7", "1001", "u1", "tok", "http://localhost:18765");
        assertTrue(host.errors.toString(), host.report().stream().anyMatch(line -> line.startsWith("started: " + TCICClassActivity.class.getName())));
    }
}
