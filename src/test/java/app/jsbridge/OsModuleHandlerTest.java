/*
 * Drives the os module of the bridge from a fresh ClassPage in each test and checks what it does.
 * The tests cover native parameters, class info written to the SDK log file, keyboard height
 * reported to the page and shifting the videos, and sub pages shown in a dialog that answer their
 * opener. They also cover messages routed by webId, alerts answering with the tapped button, and
 * the splash hidden. Replies are read from the scripts ClassPage collects, using the retval helper
 * of TrtcActionHandlerTest.
 */
package app.jsbridge;

import static app.jsbridge.TrtcActionHandlerTest.retval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import com.example.host.Host;
import com.tencent.tcic.TCICInitProvider;
import com.tencent.tcic.widgets.TCICClassroomContainer;
import com.tencent.tcic.widgets.TCICTRTCVideoView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OsModuleHandlerTest {

    @Test
    public void nativeParamsAndClassInfo() throws Exception {
        ClassPage page = new ClassPage();
        // getNativeParams answers through a cb<seqid> script, and retval picks that script out by
        // its head.action.
        JSONObject params = retval(page.send("os", "getNativeParams", "{}"), "getNativeParams");
        assertEquals("android", params.getString("os"));
        assertEquals("com.tencent.tcic", params.getString("appBundleId"));
        assertEquals("TCIC", params.getString("appName"));
        assertEquals("1.0.0.58", params.getString("appVersion"));
        assertEquals("8.2.9808", params.getString("trtcSdkVersion"));

        page.send("os", "onGetClassInfo", "{\"sdkAppId\":1400000001,\"webSdkVersion\":\"1.7.2\"}");
        // The last log line must still carry the class info after an unknown action is sent. Its
        // roomId 1001 is not in these params; it matches the class id ClassPage opens with.
        page.send("os", "noSuchAction", "{}");
        List<String> log = Files.readAllLines(new File(TCICInitProvider.context.getFilesDir(), "tiwlog_tcic_sdk.log").toPath());
        JSONObject last = new JSONObject(log.get(log.size() - 1));
        assertEquals("1.7.2", last.getString("webSdkVersion"));
        assertEquals(1001, last.getInt("roomId"));
        assertEquals(1400000001, last.getInt("sdkAppId"));
    }

    @Test
    public void keyboardHeightChangesReachTheRegisteredFunctionAndMoveTheVideos() throws Exception {
        ClassPage page = new ClassPage();
        page.enterRoom();
        page.send("tcicui", "addOrUpdateUserLayout", "{\"userId\":\"u2\",\"viewType\":0,\"extInfo\":{\"left\":0,\"top\":800,\"width\":100,\"height\":80}}");
        page.send("os", "registKeyBoardEventFunc", "{\"kbEventRecvFunc\":\"onKeyboard\"}");
        View root = page.host.screen.getWindow().getDecorView();
        // Both views are searched for under the activity's decor view, and the test uses the first
        // match of each type.
        TCICClassroomContainer classroom = Host.views(root, TCICClassroomContainer.class, new ArrayList<>()).get(0);
        TCICTRTCVideoView video = Host.views(root, TCICTRTCVideoView.class, new ArrayList<>()).get(0);

        // A height of 300 lifts the video from its laid-out top of 800 to 800 - 300 = 500. The
        // registered function gets the height tagged with webId main.
        classroom.onKeyboardHeightChanged(300, 1);
        assertEquals(List.of("onKeyboard({\"webId\":\"main\",\"kbHeight\":300})"), page.scripts());
        assertEquals(500, ((FrameLayout.LayoutParams) video.getLayoutParams()).topMargin);
        classroom.onKeyboardHeightChanged(0, 1);
        // Height 0 puts the video back at 800. The scripts this change produced are drained here
        // so that no later read sees them.
        page.scripts();
        assertEquals(800, ((FrameLayout.LayoutParams) video.getLayoutParams()).topMargin);
    }

    @Test
    public void aSubPageOpensAnswersItsOpenerAndClosesAlone() throws Exception {
        ClassPage page = new ClassPage();
        page.send("os", "openSubWebView", "{\"url\":\"http://localhost:18765/sub.html\",\"webId\":\"sub1\"}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("http://localhost:18765/sub.html", shadowOf(page.host.page()).getLastLoadedUrl());

        // the sub page saves its result: the main page's openSubWebView callback gets it
        page.host.page("container.sendChannel", "{\"head\":{\"module\":\"os\",\"action\":\"saveFinishedResult\",\"seqid\":1},"
                + "\"params\":{\"errinfo\":{\"errcode\":0},\"retval\":{\"score\":90},\"time\":\"1\"},\"nativecb\":\"subcb\"}");
        // The reply is cb1 because openSubWebView was this ClassPage's first send. seq starts at 0
        // and is raised before each send.
        List<String> scripts = page.scripts();
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).startsWith("cb1({\"head\":{\"module\":\"os\",\"action\":\"openSubWebView\",\"seqid\":1}"));
        assertEquals(90, retval(scripts, "openSubWebView").getInt("score"));

        // the main page closes the sub page; the class goes on
        page.send("os", "closeSubWebView", "{}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.host.screen.isFinishing());

        page.send("os", "openSubWebView", "{\"url\":\"http://localhost:18765/sub2.html\",\"webId\":\"sub2\"}");
        // This time the sub page removes itself without a nativecb, and the outcome must match
        // closeSubWebView: dialog hidden, class screen still open.
        page.host.page("container.sendChannel", "{\"head\":{\"module\":\"os\",\"action\":\"subWebViewRemoveSelf\",\"seqid\":1},\"params\":{}}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.host.screen.isFinishing());
    }

    @Test
    public void messagesReachThePageWithThatWebId() throws Exception {
        ClassPage page = new ClassPage();
        page.send("os", "registMsgRecvFunc", "{\"msgRecvFunc\":\"onMsg\"}");
        // A message for webId main comes straight back from send, wrapped in the function the main
        // page registered, with fromWebId and text passed on unchanged.
        assertEquals(List.of("onMsg({\"fromWebId\":\"sub1\",\"webId\":\"main\",\"text\":\"hi\"})"),
                page.send("os", "sendMsgToWebView", "{\"fromWebId\":\"sub1\",\"webId\":\"main\",\"text\":\"hi\"}"));
        // No page has webId sub9, so nothing at all is evaluated, not even a reply to this send.
        assertTrue(page.send("os", "sendMsgToWebView", "{\"fromWebId\":\"main\",\"webId\":\"sub9\",\"text\":\"hi\"}").isEmpty());
    }

    @Test
    public void aSystemAlertRepliesWithTheButtonPressed() throws Exception {
        ClassPage page = new ClassPage();
        page.send("os", "openSystemAlert", "{\"title\":\"提示\",\"message\":\"确定离开？\",\"actions\":[\"离开\",\"留下\"]}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The reply is read after the tap and names the pressed button's label as its action.
        page.host.tap("留下");
        assertEquals("留下", retval(page.scripts(), "openSystemAlert").getString("action"));
    }

    @Test
    public void closeSplashViewHidesTheSplash() throws Exception {
        ClassPage page = new ClassPage();
        TCICClassroomContainer classroom = Host.views(page.host.screen.getWindow().getDecorView(), TCICClassroomContainer.class, new ArrayList<>()).get(0);
        // The splash is forced visible first, so the check sees closeSplashView change it rather
        // than a view that was already gone.
        classroom.splashView.setVisibility(View.VISIBLE);
        page.send("os", "closeSplashView", "{}");
        assertEquals(View.GONE, classroom.splashView.getVisibility());
    }
}
