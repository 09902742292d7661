package com.tencent.tcic.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TCICClassActivityTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets a fresh Host.
     */
    private final Host host = new Host();

    private void openClass() throws Exception {
        // Opens the class through the bridge call, pointed at the local test server that serves
        // the class page.
        host.call("TCIC.TCICSDKLive", "7", "1001", "u1", "tok", "http://localhost:18765");
        host.report();
    }

    @Test
    public void aTcicLinkOpensTheClassAndABadClassIdDoesNot() {
        host.open("tcic://class?schoolId=3&classId=42&userId=u2&token=t2");
        host.report();
        // The link's schoolId, classId, userId and token reach the page URL as lower-case query
        // parameters, followed by platform and device.
        assertTrue(shadowOf(host.page()).getLastLoadedUrl(), shadowOf(host.page()).getLastLoadedUrl()
                .startsWith("http://localhost:18765/1.0.0/index.html?platform=android&schoolid=3&classid=42&userid=u2&token=t2&device=phone&"));

        // A classId that is not a number gets a toast and no fragment, so no class page is loaded.
        host.open("tcic://class?classId=abc");
        List<String> lines = host.report();
        assertEquals("toast: 参数有误", lines.get(lines.size() - 1));
        assertTrue(((TCICClassActivity) host.screen).getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void twoBackPressesWithinASecondQuitTheClass() throws Exception {
        openClass();
        host.back();
        assertEquals("再按一次退出课堂", ShadowToast.getTextOfLatestToast());
        // 1.5 s is past the one-second window, so the next press counts as a first press again.
        Host.waitFor(1500);
        host.back();
        assertFalse(host.screen.isFinishing());
        // 0.9 s after that press is inside the window, so this press finishes the screen.
        Host.waitFor(900);
        host.back();
        assertTrue(host.screen.isFinishing());
    }

    @Test
    public void aPageThatFailsToLoadShowsTheErrorAndOkEndsTheClass() throws Exception {
        openClass();
        // The load error code and description are shown in the dialog's message.
        host.pageLoad("error", -2, "net::ERR_CONNECTION_REFUSED");
        String dialog = host.report().get(0);
        assertTrue(dialog, dialog.startsWith("dialog: [课堂加载失败, 页面加载出错：net::ERR_CONNECTION_REFUSED（错误编号："));
        host.tap("确定");
        assertTrue(host.screen.isFinishing());
    }

    @Test
    public void aPageThatDoesNotFinishWithinTwentySecondsShowsTheTimeout() throws Exception {
        openClass();
        host.pageLoad("started", 0, null);
        // 19 s is still short of the 20-second limit, so no dialog appears yet.
        Host.waitFor(19_000);
        assertTrue(host.report().isEmpty());
        // The page's onPageFinished message over container.sendChannel cancels the timer: 21 s
        // after the start there is still nothing.
        host.page("container.sendChannel", "{\"head\":{\"module\":\"os\",\"action\":\"onPageFinished\",\"seqid\":2},\"params\":{}}");
        Host.waitFor(2_000);
        assertTrue(host.report().isEmpty());

        // A new page start arms the timer again, and the full 20 s then produces the timeout
        // dialog.
        host.pageLoad("started", 0, null);
        Host.waitFor(20_000);
        String dialog = host.report().get(0);
        assertTrue(dialog, dialog.startsWith("dialog: [课堂加载失败, 页面加载超时（错误编号："));
    }
}
