/*
 * Tests the GKWrongquestion entry points a host calls: the builder, start in local mode, setGrade,
 * stop, finish and jump, plus the main screen opened with a missing or refused token. Each test
 * signs in through WrongBook or builds one directly, then builds a GKWrongquestion with the
 * WrongBook as its SDK listener. The callback writes each init result into calls, so a test can
 * compare the exact sequence of results. If a test built a book, the @After method stops it.
 */
package com.nordeza.gkwrongsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordeza.gkwrongsdk.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GKWrongquestionTest {
    /**
     * One entry per callback, holding the method name and its arguments, so assertEquals can check
     * both the order and the count.
     */
    private final List<String> calls = new ArrayList<>();
    private GKWrongquestion book;

    private final GKWrongquestion.GKWrongquestionCallback callback = new GKWrongquestion.GKWrongquestionCallback() {
        @Override
        public void initSuccess() {
            calls.add("initSuccess");
        }

        @Override
        public void initSuccess(String url) {
            calls.add("initSuccess " + url);
        }

        @Override
        public void initFailure(int code, String message) {
            calls.add("initFailure " + code + " " + message);
        }
    };

    @After
    public void stop() {
        // Some tests never build a GKWrongquestion and leave book null.
        if (book != null) {
            book.stop();
        }
    }

    @Test
    public void localModeOpensTheMainScreenWithTheGivenTokenWithoutSigningIn() throws Exception {
        WrongBook signedIn = new WrongBook().signIn("u-local", "7");
        String token = signedIn.token();
        // The stored token and channel are blanked, so the only way the main screen can get the
        // token is through the builder's setToken. The report below shows it in the intent as
        // cuoti_sdk_token.
        SPUtils.getInstance(signedIn.host.app).put("cuoti_sdk_token", "");
        SPUtils.getInstance(signedIn.host.app).put("cuoti_sdk_channel", "");
        book = new GKWrongquestion.GKWrongquestionBuilder().setPartnerId("p1001").setIsLocal(1).setToken(token)
                .setSdkListener(signedIn).builder(signedIn.host.activity);
        book.start(callback);
        // Local mode reports the success callback without a URL and does no sign-in.
        assertEquals(List.of("initSuccess"), calls);
        List<String> lines = signedIn.host.report();
        assertTrue(lines.toString(), lines.get(0).endsWith("GKWrongquestionMainActivity cuoti_sdk_token=" + token));
        // Grade "7" from the sign-in shows as "初一".
        assertEquals("初一", signedIn.host.look().get(0));
        // Opening the screen wrote the builder's token back into storage, where it replaces the
        // blank stored above.
        assertEquals(token, signedIn.token());
        // in local mode the My tab offers the host's settings
        signedIn.host.tap("我的");
        signedIn.host.tap("设置");
        // The settings entry reaches the host through onSetting, which WrongBook records in heard.
        assertTrue(signedIn.heard.contains("onSetting"));
        signedIn.close();
    }

    @Test
    public void setGradeUpdatesTheServerTheTitleAndTheHostButIgnoresGradesBelowOne() throws Exception {
        WrongBook signedIn = new WrongBook().signIn("u-grade", "3");
        book = new GKWrongquestion.GKWrongquestionBuilder().setSdkListener(signedIn).builder(signedIn.host.app);
        // A grade of 0 is ignored, so the title keeps "三年级" from the sign-in grade "3".
        book.setGrade(0);
        assertEquals("三年级", signedIn.host.look().get(0));
        book.setGrade(8);
        // Grade 8 shows as "初二", and the host is told through onRefresh.
        assertEquals("初二", signedIn.host.look().get(0));
        assertTrue(signedIn.heard.contains("onRefresh"));
        // the server holds the new grade: a new sign-in shows it
        assertEquals("初二", new WrongBook().signIn("u-grade", "").host.look().get(0));
    }

    @Test
    public void stopRemovesTheListenerAndFinishClosesTheScreens() throws Exception {
        WrongBook signedIn = new WrongBook().signIn("u-stop", "3");
        // This removes the registration that signIn made, so any onRefresh heard after stop()
        // could only come from the listener given to the builder.
        GKWrongquestionDataFactory.getInstance().removeGKWrongquestionSdkListener(signedIn);
        book = new GKWrongquestion.GKWrongquestionBuilder().setSdkListener(signedIn).builder(signedIn.host.app);
        book.stop();
        // Any listener still registered would record "onRefresh" in heard.
        GKWrongquestionDataFactory.getInstance().notifyGKWrongquestionRefreshListener();
        assertTrue(signedIn.heard.isEmpty());

        // finish() is what makes the current screen finish; it was not finishing before the call.
        assertFalse(signedIn.host.screen.isFinishing());
        book.finish();
        assertTrue(signedIn.host.screen.isFinishing());
    }

    @Test
    public void theMainScreenWithoutATokenSaysSoAndCloses() throws Exception {
        WrongBook signedIn = new WrongBook();
        // Nothing stored a token for this WrongBook, because it never signed in.
        signedIn.host.activity.startActivity(new android.content.Intent(signedIn.host.activity, GKWrongquestionMainActivity.class));
        List<String> lines = signedIn.host.report();
        // The last two report lines show the screen finishing, followed by the toast.
        assertEquals("toast: token验证失效", lines.get(lines.size() - 1));
        assertEquals("finished: com.nordeza.gkwrongsdk.GKWrongquestionMainActivity", lines.get(lines.size() - 2));

        // a token the server refuses: the screen says why it stays empty
        SPUtils.getInstance(signedIn.host.app).put("cuoti_sdk_token", "10001.refused");
        SPUtils.getInstance(signedIn.host.app).put("cuoti_sdk_channel", "p1001");
        // The same token is both stored and passed as an extra; the server refuses it, and the
        // screen toasts but stays open.
        signedIn.host.activity.startActivity(new android.content.Intent(signedIn.host.activity, GKWrongquestionMainActivity.class)
                .putExtra("cuoti_sdk_token", "10001.refused"));
        lines = signedIn.host.report();
        assertTrue(lines.toString(), lines.contains("toast: token验证失效"));
        assertTrue(signedIn.host.screen instanceof GKWrongquestionMainActivity);
    }

    @Test
    public void aGradeTheServerRefusesAfterTheSignInIsReportedAsAFailure() throws Exception {
        WrongBook host = new WrongBook();
        book = new GKWrongquestion.GKWrongquestionBuilder().setPartnerId("p1001").setMarkId("u-grade13").setH5module("cuotiben")
                .setSecret("s3cret-1001").setShowType(1).setGrade(13).setSdkListener(host).builder(host.host.app);
        book.start(callback);
        // The result comes back asynchronously. Each round sleeps 50 ms and waits 50 ms through
        // Host.waitFor, and the loop stops as soon as any callback is recorded, after at most 100
        // rounds.
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            Thread.sleep(50);
            com.example.host.Host.waitFor(50);
        }
        // The failure is the only callback, with code -1 and the server's message.
        assertEquals(List.of("initFailure -1 年级不对"), calls);
    }

    @Test
    public void jumpOpensTheCameraFromTheApplication() throws Exception {
        WrongBook signedIn = new WrongBook().signIn("u-jump", "3");
        book = new GKWrongquestion.GKWrongquestionBuilder().setSdkListener(signedIn).builder(signedIn.host.app);
        // jump() is called on a book built with the application context rather than an Activity,
        // and it still starts the camera screen.
        book.jump();
        List<String> lines = signedIn.host.report();
        assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.startsWith("started: com.nordeza.gkwrongsdk.ui.tackcamera.TakePhotoActivity")));
    }
}
