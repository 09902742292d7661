/*
 * Tests the photo-upload flow. WrongBook.scan takes a picture, and the tests then check the
 * recognised question, the uploads, grade and subject choice, the label tab's checks, submission
 * and the follow-up screens. UploadContentFragment.Companion holds the shared upload state: a map
 * of upload keys and choices, plus the knowledge point name and id. The tests read that state
 * directly. Pictures compress and upload on other threads, so tests use WrongBook.uploaded to wait
 * for a key. pages() returns the HTML loaded into each WebView on the current screen.
 */
package com.nordeza.gkwrongsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.example.host.Host;
import com.nordeza.gkwrongsdk.WrongBook;
import com.nordeza.gkwrongsdk.fragment.UploadContentFragment;
import com.nordeza.gkwrongsdk.ui.tackcamera.TakePhotoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadWrongQuestionActivityTest {
    private WrongBook book;

    @After
    public void close() {
        book.close();
    }

    /**
     * The result has one entry per WebView in view order. A WebView that never received data
     * contributes "", so the list length still counts the WebViews.
     */
    private List<String> pages() {
        List<String> pages = new ArrayList<>();
        for (WebView page : Host.views(book.host.screen.getWindow().getDecorView(), WebView.class, new ArrayList<>())) {
            // Only data loaded through loadDataWithBaseURL is seen; a WebView given a URL instead
            // also yields "".
            pages.add(shadowOf(page).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(page).getLastLoadDataWithBaseURL().data);
        }
        return pages;
    }

    @Test
    public void aScannedQuestionIsSearchedAndShownWithItsKnowledgePoint() throws Exception {
        book = new WrongBook().signIn("u-scan", "3").scan(WrongBook.picture("scan", 400, 300));
        List<String> lines = book.host.report();
        assertTrue(lines.toString(), book.host.screen instanceof UploadWrongQuestionActivity);
        List<String> pages = pages();
        // The first page holds the question's HTML, and the second holds the answer.
        assertTrue(pages.get(0), pages.get(0).startsWith("<p>"));
        assertTrue(pages.get(1), pages.get(1).contains("答案"));
        // uploaded() waits up to five seconds for the key and returns the stored path, which must
        // match the folder-and-name pattern.
        assertTrue(book.uploaded("contentUrl").matches("cuoti/\\d+/\\d{8}/\\w+\\.jpg"));
        book.host.tap("下一步");
        // "下一步" moves to the label tab, which by then has a knowledge point name to show.
        assertFalse(UploadContentFragment.Companion.getZhishidianName().isEmpty());
        assertTrue(book.host.look().contains(UploadContentFragment.Companion.getZhishidianName()));
        // leaving without submitting forgets the picture
        book.host.back();
        book.host.tap("确定");
        book.host.report();
        // Confirming the leave dialog empties the shared map, so no picture key survives into the
        // next scan.
        assertTrue(UploadContentFragment.Companion.getMap().isEmpty());
    }

    @Test
    public void aPictureThatFindsNothingShowsTheError() throws Exception {
        java.io.File blank = java.io.File.createTempFile("blank", ".jpg");
        // The file has a .jpg name but its bytes are text, so recognition finds nothing: the toast
        // appears, the screen stays, and both WebViews are left without data.
        java.nio.file.Files.write(blank.toPath(), "not a picture".getBytes());
        book = new WrongBook().signIn("u-blank", "3").scan(blank.getPath());
        List<String> lines = book.host.report();
        assertTrue(lines.toString(), lines.contains("toast: 未识别到题目"));
        assertTrue(book.host.screen instanceof UploadWrongQuestionActivity);
        assertEquals(List.of("", ""), pages());
    }

    @Test
    public void contentPicturesUploadWithFreshTokensAndGoAwayWhenRemoved() throws Exception {
        book = new WrongBook().signIn("u-content", "3").scan(WrongBook.picture("topic", 300, 400));
        book.host.report();
        // The topic's key is kept so the later uploads can be compared with it.
        String topic = book.uploaded("contentUrl");
        // the answer from the camera (formType 3)
        book.host.tap("点击上传");
        book.host.tap("拍照");
        // The answer's camera is started with formType=3, while album picks below come back with
        // formType=2.
        assertTrue(book.host.report().get(0).endsWith("TakePhotoActivity formType=3"));
        book.host.camera(WrongBook.picture("answer", 300, 200));
        String answer = book.uploaded("answerUrl");
        // The answer upload gets a path of its own, different from the topic's.
        assertFalse(answer.equals(topic));
        // removing the topic picture clears it; a new one comes from the album (formType 2)
        book.host.tap("删除");
        // Deleting the topic picture removes contentUrl from the map immediately.
        assertNull(UploadContentFragment.Companion.getMap().get("contentUrl"));
        // The album has to hold the picture before the picker opens, because the picker lists what
        // is there.
        book.host.album(WrongBook.picture("label", 200, 200));
        book.host.tap("点击上传");
        book.host.tap("从相册选择");
        book.host.report();
        assertTrue(book.host.screen instanceof imagepicker.ImagePickerActivity);
        // The third visible text in the picker is taken as the picture's entry and is tapped to
        // select it.
        String picked = book.host.look().get(2);
        book.host.tap(picked);
        book.host.tap("确定");
        List<String> lines = book.host.report();
        // The picked file goes back through TakePhotoActivity with formType=2 and the mediaFiles
        // list.
        assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.contains(TakePhotoActivity.class.getName() + " formType=2 mediaFiles=")));
        // The re-upload gets a new path. The check after it maps each of the three knowledge point
        // names to an id; whichever name came back, the stored id must be that name's id.
        String again = book.uploaded("contentUrl");
        assertFalse(again.equals(topic));
        // the new picture's knowledge point comes with its own id
        assertEquals(java.util.Map.of("两位数加法", 2101L, "形近字", 1102L, "一般过去时", 3103L)
                .get(UploadContentFragment.Companion.getZhishidianName()), (Long) UploadContentFragment.Companion.getZhishidianId());
    }

    @Test
    public void theGradeButtonPicksAGradeAndTheSubjectsFollowIt() throws Exception {
        book = new WrongBook().signIn("u-upgrade", "3").scan(WrongBook.picture("grade", 400, 300));
        book.host.report();
        // Entries 2 to 6 are the grade label, the grade button, and the three subjects offered for
        // grade 3.
        assertEquals(List.of("三年级", "选择年级", "语文", "数学", "英语"), book.host.look().subList(2, 7));
        book.host.tap("数学");
        // Picking 数学 stores "2" under xueke in the shared map.
        assertEquals("2", UploadContentFragment.Companion.getMap().get("xueke"));
        book.host.tap("选择年级");
        book.host.report();
        // The picker screen is kept so its result can be read after a grade is tapped.
        android.app.Activity picker = book.host.screen;
        book.host.tap("初一");
        // the upload screen waits for this result
        assertEquals(1001, shadowOf(picker).getResultCode());
        assertEquals("初一", shadowOf(picker).getResultIntent().getStringExtra("cuoti_grade_name"));
        book.host.report();
        // For 初一 the subject list gains 物理.
        assertEquals(List.of("初一", "选择年级", "语文", "数学", "英语", "物理"), book.host.look().subList(2, 8));
        // the subject picked for the old grade is not kept
        assertNull(UploadContentFragment.Companion.getMap().get("xueke"));
    }

    @Test
    public void theLabelTabChecksTheChoicesAndTheServerKeepsTheQuestion() throws Exception {
        book = new WrongBook().signIn("u-label", "3").scan(WrongBook.picture("label", 400, 300));
        book.host.report();
        book.uploaded("contentUrl");
        book.host.tap("下一步");
        List<String> shown = book.host.look();
        // sources and reasons from the server, each without its last entry
        assertEquals(List.of("错题来源", "课堂练习", "家庭作业", "考试", "其他", "掌握程度", "错误原因", "概念不清", "审题不清", "计算错误", "其他"),
                shown.subList(shown.indexOf("错题来源"), shown.indexOf("提交")));
        // The checks run in a fixed order: reason first, then source, then subject. Each tap below
        // supplies the one that was just reported missing.
        book.host.tap("提交");
        assertTrue(book.host.report().contains("toast: 请选择错题原因"));
        book.host.tap("计算错误");
        book.host.tap("提交");
        assertTrue(book.host.report().contains("toast: 请选择错题来源"));
        book.host.tap("其他");
        book.host.tap("提交");
        assertTrue(book.host.report().contains("toast: 请选择错题学科"));
        // Both the source and reason lists end with "其他", and this tap set the source, stored
        // under worngSourceId.
        assertEquals("其他", UploadContentFragment.Companion.getMap().get("worngSourceId"));
        // The subject is chosen on the content tab, and the test then returns to the label tab to
        // submit.
        book.host.tap("错题内容");
        book.host.tap("数学");
        book.host.tap("错题标签");
        book.host.tap("提交");
        List<String> lines = book.host.report();
        assertTrue(lines.toString(), lines.contains("started: " + UploadSuccessActivity.class.getName()));
        // A successful submit clears the shared map.
        assertTrue(UploadContentFragment.Companion.getMap().isEmpty());

        // success: Back stays, "结束上传" closes and tells the host; the server holds the question
        book.host.back();
        // Back does not leave the success screen.
        assertTrue(book.host.screen instanceof UploadSuccessActivity);
        book.host.tap("结束上传");
        book.host.report();
        assertTrue(book.heard.contains("onRefresh"));
        // On the main screen, 数学's count has gone from 0 to 1.
        assertEquals(List.of("三年级", "语文", "0", "数学", "1", "英语", "0"), book.host.look().subList(0, 7));
    }

    @Test
    public void continuingAfterAnUploadTakesAnotherPhoto() throws Exception {
        book = new WrongBook().signIn("u-again", "3").scan(WrongBook.picture("again", 400, 300));
        book.host.report();
        book.uploaded("contentUrl");
        // A subject, a reason and a source are all chosen first, so the submit gets past every
        // check.
        book.host.tap("数学");
        book.host.tap("下一步");
        book.host.tap("计算错误");
        book.host.tap("课堂练习");
        book.host.tap("提交");
        book.host.report();
        book.host.tap("继续拍题");
        List<String> lines = book.host.report();
        // "继续拍题" starts the camera with no formType in the report line, and the new picture opens
        // the upload screen again.
        assertTrue(lines.toString(), lines.contains("started: " + TakePhotoActivity.class.getName()));
        book.host.camera(WrongBook.picture("second", 400, 300));
        book.host.report();
        assertTrue(book.host.screen instanceof UploadWrongQuestionActivity);
    }
}
