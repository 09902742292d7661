/*
 * Follows the English module from the host app's side. Test.getGK or GKEnglishBuilder signs in
 * against the local server and then opens GKEnglishMainActivity, hands the launch Bundle to the
 * callback for a fragment to use, or logs the failure. The first load of a page goes through an
 * account token-login address that wraps the real page address, with the SDK headers sent along.
 * Bridge calls from the page set the title bar, log events, open a web screen and close the
 * current screen.
 */
package com.nordeza.gkenglishhear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.host.Host;
import com.nordeza.gkenglishhear.aar.GKEnglish;
import com.nordeza.gkenglishhear.aar.R;
import com.nordeza.gkenglishhear.aar.ui.Orientation;
import com.nordeza.gkenglishhear.aar.ui.activity.GKEnglishMainActivity;
import com.nordeza.gkenglishhear.aar.ui.activity.GKEnglishWebActivity;
import com.nordeza.gkenglishhear.aar.ui.fragment.GkEnglishMainFragment;
import com.nordeza.gkenglishhear.aar.ui.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** English listening as the host app opens it: Test.getGK, the screens and the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class GKEnglishTest {
    private final Host host = new Host();

    private List<String> signIn(String secret) throws Exception {
        // Argument order: user id, back address, name, grade, partner id, secret, module, a flag
        // and a display name; the drained report is returned.
        host.call("Test.getGK", "u1", "http://example.test/back", "张三", "3", "p1001", secret, "kouyu", "0", "小明");
        return host.report();
    }

    private static String authUrl(String token, String page) {
        // The user id is the part of the token before its first dot, and the page address is
        // percent-encoded into url; for token 42.abc this gives token=42.abc&userId=42. A token
        // with no dot makes substring throw.
        return "http://localhost:18765/account.example/loginfromapptoken?token=" + token + "&userId=" + token.substring(0, token.indexOf('.'))
                + "&url=" + android.net.Uri.encode(page);
    }

    @Test
    public void getGKSignsInAndOpensTheMainScreenOnTheRedirectedPage() throws Exception {
        List<String> lines = signIn("s3cret-1001");
        // The success log ends with a space, and contains needs an exact match of the whole line.
        assertTrue(lines.toString(), lines.contains("log E/GKEnglish: initSuccess "));
        GKEnglishMainActivity screen = (GKEnglishMainActivity) host.screen;
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getIntent().getIntExtra("orientation", -1));
        assertEquals("1700000101", screen.getIntent().getStringExtra("sound_key"));
        // The top bar's background must be this exact opaque color.
        assertEquals(0xFF03BB82, ((ColorDrawable) screen.findViewById(R.id.general_top).getBackground()).getColor());

        String token = screen.getIntent().getStringExtra("sdk_token");
        WebView page = host.page();
        assertEquals(authUrl(token, "http://localhost:18765/kouyu.example/kouyu"), shadowOf(page).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();
        assertEquals("p1001", headers.get("sdkchannel"));
        assertEquals(token, headers.get("sdktoken"));
        assertEquals("1", headers.get("kouyugradephrase"));

        // the title set by the host app stands over the page's own
        host.pageTitle("单词跟读");
        assertEquals("英语听说", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aWrongSecretEndsInInitFailureWithTheServersMessageAndALateAnswerIsWaitedFor() throws Exception {
        List<String> lines = signIn("wrong-secret");
        // The server's message follows a fixed prefix and a space.
        assertTrue(lines.toString(), lines.contains("log E/GKEnglish: initFail&failMsg== 签名错误"));
        // A failed sign-in starts no screen.
        assertTrue(lines.toString(), lines.stream().noneMatch(line -> line.startsWith("started:")));

        // tried again while the server answers half a second late: the call's step still ends with the screen open
        java.util.concurrent.CountDownLatch serverBusy = new java.util.concurrent.CountDownLatch(1);
        // A second thread holds the ReplacementServer class lock for half a second, which holds
        // back the server's answer for that long.
        new Thread(() -> {
            synchronized (replacement.ReplacementServer.class) {
                // Counted down only once the lock is taken, so the sign-in below is sure to meet a
                // busy server.
                serverBusy.countDown();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag instead of dropping it.
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        // Blocks until the lock is held before signing in again.
        serverBusy.await();
        lines = signIn("s3cret-1001");
        // The start must already be in signIn's report, so the call has to wait for the late
        // answer instead of returning early.
        assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.startsWith("started: " + GKEnglishMainActivity.class.getName())));
    }

    @Test
    public void thePagesBridgeNavigatesSetsTheTitleBarSendsEventsAndCloses() throws Exception {
        signIn("s3cret-1001");
        GKEnglishMainActivity screen = (GKEnglishMainActivity) host.screen;
        // sharable 1 shows the right-hand icon, hiddenclosebutton 1 hides the close text, and
        // hiddenbackbutton 0 keeps the back arrow.
        host.page("JsBridgeApp.setUIOptions", "{\"sharable\":1,\"hiddenclosebutton\":1,\"hiddenbackbutton\":0}");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_rigth_1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_close).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_back).getVisibility());

        host.page("JsBridgeApp.sendNordezaSdkEvent", "{\"type\":\"finish\"}");
        // The event's JSON is logged, with two spaces after the word event.
        assertTrue(host.report().contains("log D/GKEnglish: event  {\"type\":\"finish\"}"));

        host.page("JsBridgeApp.navigateWebPage", "{\"url\":\"http://localhost:18765/kouyu.example/detail\"}");
        host.report();
        GKEnglishWebActivity web = (GKEnglishWebActivity) host.screen;
        // The web screen carries the same portrait orientation as the main screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, web.getIntent().getIntExtra("orientation", -1));
        // The detail page also goes through the token-login address, using the main screen's
        // sdk_token.
        assertEquals(authUrl(screen.getIntent().getStringExtra("sdk_token"), "http://localhost:18765/kouyu.example/detail"),
                shadowOf(host.page()).getLastLoadedUrl());
        host.back();
        // Back finishes the web screen, leaving the main screen open.
        assertTrue(host.report().contains("finished: " + GKEnglishWebActivity.class.getName()));

        host.page("JsBridgeApp.closeCurrentWebview");
        // closeCurrentWebview from the main page finishes the main screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void landscapeIsRequestedForAHorizontalSetUp() throws Exception {
        // Built directly with GKEnglishBuilder and empty callbacks; Orientation.Horizontal leads
        // to a landscape request on the main screen.
        new GKEnglish.GKEnglishBuilder().setPartnerId("p1001").setMarkId("u2").setH5module("kouyu").setSecret("s3cret-1001")
                .setOrientation(Orientation.Horizontal).builder(host.app).start(new GKEnglish.GKEnglishCallback() {
                    public void initSuccess() {
                    }

                    public void initSuccess(Bundle args) {
                    }

                    public void initFailure(int code, String msg) {
                    }
                });
        // The first report line must be the start of the main screen.
        assertTrue(host.report().get(0).startsWith("started: " + GKEnglishMainActivity.class.getName()));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.screen.getRequestedOrientation());
    }

    @Test
    public void showType2HandsBackTheLaunchDataAndTheFragmentLoadsTheSamePage() throws Exception {
        List<Bundle> launched = new ArrayList<>();
        // setShowType(2) makes start pass the launch Bundle to initSuccess(Bundle).
        new GKEnglish.GKEnglishBuilder().setPartnerId("p1001").setMarkId("u3").setH5module("kouyu").setSecret("s3cret-1001")
                .setShowType(2).builder(host.app).start(new GKEnglish.GKEnglishCallback() {
                    public void initSuccess() {
                    }

                    public void initSuccess(Bundle args) {
                        launched.add(args);
                    }

                    public void initFailure(int code, String msg) {
                    }
                });
        // The Bundle is read only after report(), by which point initSuccess(Bundle) has run.
        host.report();
        Bundle args = launched.get(0);
        assertEquals("1700000101", args.getString("sound_key"));
        ((androidx.fragment.app.FragmentActivity) host.activity).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, GkEnglishMainFragment.newInstance(args)).commitNow();
        // commitNow attaches the fragment at once, so its WebView can be found straight away.
        WebView page = (WebView) host.activity.findViewById(R.id.web_view);
        // The fragment builds the same token-login address from the Bundle's sdk_token and h5_url.
        assertEquals(authUrl(args.getString("sdk_token"), args.getString("h5_url")), shadowOf(page).getLastLoadedUrl());
        assertEquals("p1001", shadowOf(page).getLastAdditionalHttpHeaders().get("sdkchannel"));
    }

    @Test
    public void mainFragmentLoadsItsPage() {
        // MainFragment goes through the framework fragment manager, so executePendingTransactions
        // runs the commit before the lookup.
        host.activity.getFragmentManager().beginTransaction()
                .add(android.R.id.content, MainFragment.newInstance("http://localhost:18765/kouyu.example/plain")).commit();
        host.activity.getFragmentManager().executePendingTransactions();
        WebView page = (WebView) host.activity.findViewById(R.id.web_view);
        // Given a plain address, MainFragment loads it as it is, without the token-login wrap.
        assertEquals("http://localhost:18765/kouyu.example/plain", shadowOf(page).getLastLoadedUrl());
    }
}
