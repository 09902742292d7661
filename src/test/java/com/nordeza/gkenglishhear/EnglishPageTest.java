/*
 * Drives the English page's JavaScript bridge from a signed-in main screen. Each test calls
 * openPage, sends bridge calls with host.page, then checks the scripts the app evaluates back into
 * the page or report lines such as toasts, started intents and popups. Results that arrive later
 * are awaited by polling the report through awaitLine and awaitScript; fixed sleeps are used only
 * where a gap in time is itself being tested. Downloaded files, the cache, external storage and
 * the clipboard are then read directly to confirm the outcome.
 */
package com.nordeza.gkenglishhear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.host.Host;
import com.example.host.RecordingWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** What the English page asks of the app through its bridge: speaking practice, audio clips, downloads, sharing, files. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class EnglishPageTest {
    /**
     * A fresh Host for each test; the RecordingWebView shadow applies to every test in the class.
     */
    private final Host host = new Host();

    private void openPage() throws Exception {
        // Signs in with the matching secret for the kouyu module and drains the launch lines, so
        // each test's report starts clean.
        host.call("Test.getGK", "u1", "http://example.test/back", "张三", "3", "p1001", "s3cret-1001", "kouyu", "0", "小明");
        host.report();
    }

    /** Waits (at most the given seconds) for a line of the host's report the test looks for; returns every line seen. */
    private List<String> awaitLine(java.util.function.Predicate<String> wanted, int seconds) throws InterruptedException {
        // Lines collect across polls, since each report() call hands back only what came in since
        // the previous call.
        List<String> seen = new ArrayList<>();
        // Polls in 100 ms steps, so the limit is seconds * 10 rounds, for example 50 rounds for 5
        // seconds, and the loop stops as soon as a wanted line has been seen.
        for (int i = 0; i < 10 * seconds && seen.stream().noneMatch(wanted); i++) {
            Thread.sleep(100);
            Host.waitFor(100);
            seen.addAll(host.report());
        }
        // If the wanted line never came, the test fails with every line seen as its message.
        assertTrue(seen.toString(), seen.stream().anyMatch(wanted));
        return seen;
    }

    /** Waits (at most ten seconds) for the app to evaluate a script the test looks for; returns every script seen. */
    private List<String> awaitScript(java.util.function.Predicate<String> wanted) throws InterruptedException {
        List<String> scripts = new ArrayList<>();
        // 16 is the length of the prefix "page evaluates: ", so substring(16) is the script alone;
        // the result holds every script seen, not just the matching one.
        for (String line : awaitLine(line -> line.startsWith("page evaluates: ") && wanted.test(line.substring(16)), 10)) {
            if (line.startsWith("page evaluates: ")) {
                scripts.add(line.substring(16));
            }
        }
        return scripts;
    }

    /**
     * The start request names the page's error, volume and result callbacks and a sentence-scoring
     * request for a fixed reference text; the tests look for those callback names in the evaluated
     * scripts.
     */
    private static final String START = "{\"onError\":\"onErr\",\"onUpdateVolume\":\"onVol\",\"onResult\":\"onRes\","
            + "\"request\":{\"coreType\":\"en.sent.score\",\"refText\":\"hello world\"}}";

    @Test
    public void theEngineIsReadyThenEvaluatesWhatTheUserSaysAndPlaysItBack() throws Exception {
        openPage();
        host.page("JsBridgeApp.kouyuEvaluatingInitializeEngine", "{\"onSuccess\":\"engineReady\",\"onError\":\"engineError\","
                + "\"params\":{\"enableVolume\":true}}");
        // A successful engine start calls the named callback with an empty string.
        awaitScript("javascript:engineReady('')"::equals);

        File wav = File.createTempFile("said", ".wav");
        // 44 bytes of WAV header followed by one second of 16-bit mono audio at 16000 Hz: 16000
        // samples * 2 bytes = 32000 bytes.
        byte[] pcm = new byte[44 + 32000];
        for (int i = 0; i < 16000; i++) {
            // A 440 Hz sine at amplitude 8000, with each sample stored low byte first in its
            // two-byte slot.
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
            pcm[44 + 2 * i] = (byte) sample;
            pcm[45 + 2 * i] = (byte) (sample >> 8);
        }
        Files.write(wav.toPath(), pcm);
        host.speak(wav.getPath());
        host.page("JsBridgeApp.kouyuEvaluatingStart", START);
        // Two answers are given because the start asks for the microphone and then for storage, as
        // the next test shows.
        host.permissions(true);
        host.permissions(true);
        // Keeps recording long enough for volume updates to reach the page before the end call.
        Thread.sleep(1300);
        host.page("JsBridgeApp.kouyuEvaluatingEnd", "{\"onSuccess\":\"endOk\",\"onError\":\"onErr\"}");
        List<String> scripts = awaitScript(script -> script.startsWith("javascript:onRes("));
        String result = scripts.stream().filter(script -> script.startsWith("javascript:onRes(")).findFirst().get();
        // At least one volume update must be a positive whole number.
        assertTrue(scripts.toString(), scripts.stream().anyMatch(s -> s.matches("javascript:onVol\\([1-9]\\d*\\)")));
        // Cuts off the callback name and the closing parenthesis, leaving the JSON result.
        JSONObject evaluation = new JSONObject(result.substring("javascript:onRes(".length(), result.length() - 1));
        assertEquals(100, evaluation.getJSONObject("result").getInt("overall"));

        host.page("JsBridgeApp.kouyuEvaluatingPlayBack", "{\"onSuccess\":\"played()\"}");
        awaitScript("javascript:played()"::equals);
    }

    @Test
    public void withoutTheMicrophoneThePageIsToldToAllowItAndTheNextStartAsksAgain() throws Exception {
        openPage();
        host.page("JsBridgeApp.kouyuEvaluatingStart", START);
        host.permissions(false);
        // Refusing the microphone shows this toast.
        assertTrue(host.report().contains("toast: 权限获取失败，请您获取学习助手app录音权限"));

        // asked again, and once the microphone is allowed, for storage
        host.page("JsBridgeApp.kouyuEvaluatingStart", START);
        host.permissions(true);
        // Permission requests show up in the report as started intents carrying the permission
        // names, so both requests can be matched in the report.
        String asked = "started: android.content.pm.action.REQUEST_PERMISSIONS null android.content.pm.extra.REQUEST_PERMISSIONS_NAMES=";
        List<String> lines = host.report();
        assertTrue(lines.toString(), lines.containsAll(List.of(
                asked + "[android.permission.RECORD_AUDIO] android.content.pm.extra.REQUEST_PERMISSIONS_DEVICE_ID=0",
                asked + "[android.permission.WRITE_EXTERNAL_STORAGE, android.permission.READ_EXTERNAL_STORAGE] "
                        + "android.content.pm.extra.REQUEST_PERMISSIONS_DEVICE_ID=0")));

        // with the microphone allowed, a storage request the system interrupts (empty answers) counts as refused
        host.page("JsBridgeApp.kouyuEvaluatingStart", START);
        android.app.Activity screen = (android.app.Activity) host.screen;
        // Sends the answer through the activity's permission-result path under the last request
        // code, so the app's own handler receives it.
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(screen).getLastRequestedPermission().requestCode, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[0])
                        .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[0]));
        // Runs the main looper so the toast the handler posts reaches the report.
        Host.idle();
        List<String> seen = host.report();
        assertTrue(seen.toString(), seen.contains("toast: 权限获取失败，请您至设置里面打开数据存储权限"));
    }

    @Test
    public void anAudioClipIsDownloadedOnceAndPlayedFromTheCacheAfterwards() throws Exception {
        openPage();
        host.page("JsBridgeApp.playAudio", "{\"name\":\"hello.wav\",\"uri\":\"http://localhost:18765/kouyu.example/audio/hello.wav\","
                + "\"onSuccess\":\"clipDone()\"}");
        awaitScript("javascript:clipDone()"::equals);
        // The clip is cached under its own name in AppPrefs' audio folder; 9644 bytes is the size
        // of the file the server sends.
        File cached = new File(com.nordeza.gkenglishhear.aar.download.AppPrefs.getAudioDir(host.app), "hello.wav");
        assertEquals(9644, cached.length());

        // the cached copy plays: the address is not asked again
        host.page("JsBridgeApp.playAudio", "{\"name\":\"hello.wav\",\"uri\":\"http://localhost:18765/kouyu.example/audio/gone.wav\","
                + "\"onSuccess\":\"again()\"}");
        // The second call names an address the server does not have, yet the clip still plays, so
        // it must have come from the cached hello.wav.
        awaitScript("javascript:again()"::equals);
    }

    @Test
    public void aFileIsDownloadedIntoTheDownloadFolderOnce() throws Exception {
        openPage();
        // fileSize matches the served file, and the suffix is added to fileName, giving
        // lesson.wav.
        String request = "{\"fileUrl\":\"http://localhost:18765/kouyu.example/audio/hello.wav?lesson\",\"fileName\":\"lesson\","
                + "\"fileSize\":9644,\"fileSuffixName\":\".wav\"}";
        host.page("JsBridgeApp.fileDownload", request);
        // The toast appears straight away, before the transfer is done.
        assertTrue(host.report().contains("toast: 文件已添加下载，请您至缓存中心查看下载详情！"));
        File file = new File(android.os.Environment.getExternalStorageDirectory(), "大使文件目录/lesson.wav");
        // The loop below waits while this .temp file beside the target exists, up to 100 rounds of
        // 100 ms, that is 10 seconds.
        File ranges = new File(file.getParent(), "lesson.wav.temp");
        // The i == 0 term makes the first round wait even if the temp file has not been created
        // yet.
        for (int i = 0; i < 100 && (i == 0 || ranges.exists()); i++) {
            Thread.sleep(100);
            Host.waitFor(100);
        }
        assertTrue(!ranges.exists());
        org.junit.Assert.assertArrayEquals(Files.readAllBytes(new File("stubs/replacement/www/kouyu.example/audio/hello.wav").toPath()),
                Files.readAllBytes(file.toPath()));
        // done: the progress kept for the ranges is cleared
        assertEquals(null, com.nordeza.gkenglishhear.aar.download.DownloadDatabase.getInstance(host.app)
                .query("http://localhost:18765/kouyu.example/audio/hello.wav?lesson"));

        // asked again, the file there is kept as it is
        long written = file.lastModified();
        Thread.sleep(1100);
        host.page("JsBridgeApp.fileDownload", request);
        // Gives a rewrite half a second to happen before the check.
        Thread.sleep(500);
        assertEquals(written, file.lastModified());
    }

    /**
     * The local copy of the icon the server offers, read directly when its bytes are needed.
     */
    private static final String ICON = "stubs/replacement/www/img.service.example/icon.png";

    @Test
    public void aPageIsSharedToWeChatAndQqOnceTheyAreThereAndItsLinkCopied() throws Exception {
        openPage();
        // Arguments: link, title, description, thumbnail address, and the value later appended to
        // the link as fxrefer.
        host.page("JsBridgeApp.share", "http://localhost:18765/kouyu.example/kouyu?lesson=2", "单词跟读", "来读单词",
                "http://localhost:18765/img.service.example/icon.png", "app");
        assertTrue(host.report().contains("popup: [微信好友, 朋友圈, QQ, QQ空间, 复制链接]"));
        // While the WeChat package is absent, tapping a WeChat target only shows a toast.
        host.tap("微信好友");
        assertTrue(host.report().contains("toast: 微信未安装"));
        // host.install makes the package count as installed for the next tap.
        host.install("com.tencent.mm");
        host.tap("朋友圈");
        // The share reaches WeChat after the tap returns, so the line is polled for up to five
        // seconds.
        List<String> seen = awaitLine(line -> line.startsWith("WeChat gets"), 5);
        // the link keeps its query, the page's thumbnail goes along
        assertTrue(seen.toString(), seen.stream().anyMatch(line -> line.matches(
                "WeChat gets: moments http://localhost:18765/kouyu.example/kouyu\\?lesson=2&fxrefer=app \"单词跟读\" \"来读单词\" thumbnail [1-9]\\d* bytes")));

        // With an empty description and no thumbnail, the QQ share gets a fixed default
        // description, as asserted below.
        host.page("JsBridgeApp.share", "http://localhost:18765/kouyu.example/kouyu", "单词跟读", "", "", "app");
        host.tap("QQ");
        assertTrue(host.report().contains("toast: QQ未安装"));
        host.install("com.tencent.mobileqq");
        host.tap("QQ");
        assertTrue(host.report().contains("QQ gets (qq): http://localhost:18765/kouyu.example/kouyu?fxrefer=app \"单词跟读\" \"欢迎你来练习英语听说\""));

        host.page("JsBridgeApp.share", "http://localhost:18765/kouyu.example/kouyu", "单词跟读", "", "", "app");
        host.tap("复制链接");
        // Copying puts the link with fxrefer appended into the clipboard's first item.
        assertEquals("http://localhost:18765/kouyu.example/kouyu?fxrefer=app", ((android.content.ClipboardManager) host.app
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anImageFromThePageIsSavedIntoTheGalleryFolderThenShared() throws Exception {
        openPage();
        File gallery = new File(android.os.Environment.getExternalStorageDirectory(), "示例图库");
        // An http image needs the permission answered on the next line before the save.
        host.page("JsBridgeApp.shareImageToSpecifyApp", "{\"imageUrl\":\"http://localhost:18765/img.service.example/icon.png\","
                + "\"imageName\":\"icon\",\"shareType\":\"ShareAppMessage\",\"shareContent\":\"hi\"}");
        host.permissions(true);
        // The image is saved even though WeChat is missing, under the name icon.png.jpg.
        awaitLine("toast: 您需要安装微信客户端"::equals, 5);
        assertTrue(new File(gallery, "icon.png.jpg").length() > 0);
        // The dialog shown during the save must be closed again afterwards.
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        host.install("com.tencent.mm");
        // A data: URL carries the same icon inline, so nothing is fetched from the server.
        String base64 = android.util.Base64.encodeToString(Files.readAllBytes(new File(ICON).toPath()), android.util.Base64.NO_WRAP);
        host.page("JsBridgeApp.shareImageToSpecifyApp", "{\"imageUrl\":\"data:image/png;base64," + base64 + "\","
                + "\"imageName\":\"card.jpg\",\"shareType\":\"ShareTimeline\",\"shareContent\":\"hi\"}");
        // With the package present, the timeline share starts WeChat's share screen with the text
        // and a content URI from the app's provider for the saved file.
        assertTrue(host.report().contains("started: com.tencent.mm.ui.tools.ShareToTimeLineUI Kdescription=hi "
                + "android.intent.extra.STREAM=content://com.nordeza.gkenglishhear.provider/gallery/card.jpg"));
        // A name that already ends in .jpg is saved as it is.
        assertTrue(new File(gallery, "card.jpg").length() > 0);

        host.page("JsBridgeApp.shareImageToSpecifyApp", "{\"imageUrl\":\"http://localhost:18765/img.service.example/gone.png\","
                + "\"imageName\":\"gone\",\"shareType\":\"\",\"shareContent\":\"\"}");
        // A missing remote image leads to an address-error toast, and the dialog is still closed.
        awaitLine("toast: 图片网络地址异常"::equals, 5);
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePagesFileInputGetsAPhotoOrAPictureFromTheGalleryOrNothing() throws Exception {
        openPage();
        // Triggers the page's file input, which the app answers with a popup of three choices.
        host.pageFileInput();
        assertTrue(host.report().contains("popup: [拍照, 从相册选择, 取消]"));
        host.tap("拍照");
        host.report();
        // host.camera answers the capture with the icon, which comes back to the page as a media
        // content URI.
        host.camera(ICON);
        assertTrue(host.report().stream().anyMatch(line -> line.matches("callback invoked: page's file input gets \\[content://media/.+]")));

        host.pageFileInput();
        host.tap("从相册选择");
        host.report();
        host.gallery(ICON);
        // A gallery pick comes back as a file URI under DCIM.
        assertTrue(host.report().stream().anyMatch(line -> line.matches("callback invoked: page's file input gets \\[file:.+/DCIM/icon.png]")));

        host.pageFileInput();
        host.tap("取消");
        // Cancel still calls the page's callback, with no files, because a WebView file chooser
        // expects an answer every time.
        assertTrue(host.report().contains("callback invoked: page's file input gets nothing"));
        host.pageFileInput();
        host.back();
        // Backing out of the popup gives the same empty answer, and that is the only line
        // reported.
        assertEquals(List.of("callback invoked: page's file input gets nothing"), host.report());
    }

    @Test
    public void thePageFollowsLinksWithoutTheLoginPageAndOnlyTheSdksOwnHostsGetItsHeaders() throws Exception {
        openPage();
        android.webkit.WebView page = host.page();
        // file pages may not read other origins
        assertTrue(!page.getSettings().getAllowUniversalAccessFromFileURLs());
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        String loaded = shadowOf(page).getLastLoadedUrl();
        // true means the app handles the address itself: the login page is held back, and the last
        // loaded address stays unchanged.
        assertTrue(client.shouldOverrideUrlLoading(page, Host.request("https://www.learnapp.example/user/login")));
        // false leaves the outside address to the WebView, so the app makes no loadUrl call.
        assertTrue(!client.shouldOverrideUrlLoading(page, Host.request("https://other.example/lesson")));
        assertEquals(loaded, shadowOf(page).getLastLoadedUrl());
        // An address on the SDK's own host is loaded by the app with the sdkchannel header
        // attached; other hosts get no headers.
        assertTrue(client.shouldOverrideUrlLoading(page, Host.request("http://localhost:18765/kouyu.example/detail")));
        assertEquals("http://localhost:18765/kouyu.example/detail", shadowOf(page).getLastLoadedUrl());
        assertEquals("p1001", shadowOf(page).getLastAdditionalHttpHeaders().get("sdkchannel"));

        // the detail page keeps the app's allowed scheme names out of the page
        host.page("JsBridgeApp.navigateWebPage", "{\"url\":\"http://localhost:18765/kouyu.example/detail\"}");
        host.report();
        android.webkit.WebView detail = host.page();
        // The detail page's client swallows the custom-scheme link instead of passing it to the
        // WebView.
        assertTrue(shadowOf(detail).getWebViewClient().shouldOverrideUrlLoading(detail, Host.request("nordeza://setting")));
    }

    @Test
    public void theEyeProtectionOverlayGoesWithItsScreen() throws Exception {
        // Eye protection is switched on in the stored prefs before the page opens.
        com.nordeza.gkenglishhear.aar.download.AppPrefs.getInstance(host.app).putValue("is_protect_eyes", true);
        openPage();
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(
                host.app.getSystemService(android.content.Context.WINDOW_SERVICE));
        // The count is taken once the main screen is up, so only what the detail screen adds is
        // measured.
        int before = windows.getViews().size();
        host.page("JsBridgeApp.navigateWebPage", "{\"url\":\"http://localhost:18765/kouyu.example/detail\"}");
        host.report();
        // The detail screen adds two window views, and going back removes both.
        assertEquals(before + 2, windows.getViews().size());
        host.back();
        host.report();
        assertEquals(before, windows.getViews().size());
    }
}
