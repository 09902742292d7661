/*
 * Tests of the main screen that WrongBook.signIn opens, driven through Host taps and reads under
 * Robolectric. They cover three things: the "我的" tab's user and study data and the web pages its
 * links open, repeated tab switching, and the grade picker behind the title together with the
 * subject rows it refreshes. Each test stores its WrongBook in book so that close() can leave the
 * screens afterwards.
 */
package com.nordeza.gkwrongsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GKWrongquestionMainActivityTest {
    private WrongBook book;

    @After
    public void close() {
        book.close();
    }

    @Test
    public void myTabShowsTheUserAndTheStudyDataAndOpensItsPages() throws Exception {
        book = new WrongBook().signIn("u-my", "8");
        book.host.tap("我的");
        List<String> shown = book.host.look();
        // The first two entries are the tab title and the nickname, which WrongBook.signIn passes
        // as its last argument.
        assertEquals(List.of("我的", "小明"), shown.subList(0, 2));
        assertTrue(shown.get(2), shown.get(2).matches("UID:\\d+"));
        // Entries 3 and 4 are the two study counters shown under the UID, and both read "0" here.
        assertEquals(List.of("0", "0"), shown.subList(3, 5));

        book.host.tap("学情报告");
        assertEquals(List.of("started: com.nordeza.gkwrongsdk.WebViewActivity url=https://cuotiben.example/learningReport",
                "  shows: []", "  page: http://localhost:18765/cuotiben.example/learningReport"), book.host.report());
        // Going back to the main screen produces lines of its own; the report() that follows
        // discards them, so get(0) of the next report is the page that the next tap starts.
        book.host.back();
        book.host.report();
        book.host.tap("智能刷题");
        assertTrue(book.host.report().get(0).endsWith("url=https://work.example/students/selfexercise"));
        book.host.back();
        book.host.report();
        // the last link, below the fold on a small screen: the page scrolls to it
        book.host.tap("使用教程");
        // The link is tapped by its text, so the tap also proves the screen can reach a link that
        // is off screen at first.
        assertTrue(book.host.report().get(0).endsWith("url=https://cuotiben.example/help"));
    }

    @Test
    public void switchingTabsKeepsOneMainPage() throws Exception {
        book = new WrongBook().signIn("u-tabs", "3");
        for (int i = 0; i < 3; i++) {
            book.host.tap("我的");
            book.host.tap("错题本");
        }
        // After three rounds between the tabs the fragment manager still holds two fragments, one
        // per tab, so switching reuses the tabs instead of adding new ones.
        assertEquals(2, ((androidx.fragment.app.FragmentActivity) book.host.screen).getSupportFragmentManager().getFragments().size());
        // Grade "3" from the sign-in is shown in the title as "三年级".
        assertEquals("三年级", book.host.look().get(0));
    }

    @Test
    public void theTitlePicksAGradeAndASubjectOpensItsPage() throws Exception {
        book = new WrongBook().signIn("u-pick", "2");
        book.host.tap("二年级");
        // The title shows the current grade, "二年级" for grade "2", and tapping it starts
        // GradeSelectActivity.
        assertTrue(book.host.report().get(0).startsWith("started: com.nordeza.gkwrongsdk.ui.GradeSelectActivity"));
        book.host.tap("初三");
        book.host.report();
        // After "初三" is picked, the title and the subjects for that grade are shown with their
        // counts, and the listener receives onRefresh.
        assertEquals(List.of("初三", "语文", "0", "数学", "0", "英语", "0", "物理", "0"), book.host.look().subList(0, 9));
        assertTrue(book.heard.contains("onRefresh"));

        book.host.tap("物理");
        // 物理, the fourth subject listed, opens a WebViewActivity for subject 4.
        assertEquals("started: com.nordeza.gkwrongsdk.WebViewActivity url=https://cuotiben.example/subject/4", book.host.report().get(0));
    }
}
