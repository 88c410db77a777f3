/*
 * Tests the book store. openStore goes from the home page's other-books entry and waits for rows,
 * then idles so the list has laid out children for getChildAt. choose follows a chooser the store
 * started, taps a row and feeds the chooser's result code and intent back into the store through
 * its shadow, since Robolectric does not pass results between activities by itself. The tests
 * cover filtering by subject and grade, the version chooser, the student's own resources, adding a
 * book to the bookbag, and searching by hot word and title. Tests that add books clear the
 * server's shelf for student 100002 in finally, so other tests see it as before.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.StudentAppTest;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import standin.server.EbookApi;

public class ResourcesCenterActivityTest extends StudentAppTest {

    /** 书包 > 其他书 */
    private ResourcesCenterActivity openStore(HomePageActivity home) {
        home.findViewById(R.id.tv_other).performClick();
        ResourcesCenterActivity store = follow(home, ResourcesCenterActivity.class);
        ListView list = store.findViewById(R.id.lv_ques_bank_res);
        waitFor("books", () -> list.getAdapter().getCount() > 0);
        idle();
        return store;
    }

    private static String title(ListView list, int row) {
        // getChildAt only returns laid-out rows, so callers idle before reading titles.
        return text(list.getChildAt(row), R.id.tv_bookname);
    }

    /** picks row on the chooser the store opened and hands its answer back, as the system does */
    private <T extends Activity> void choose(Activity store, Class<T> chooser, int row) {
        // peek leaves the request in the queue for follow while keeping the intent that
        // receiveResult must be given.
        Intent asked = shadowOf(store).peekNextStartedActivity();
        T c = follow(store, chooser);
        ListView rows = c.findViewById(R.id.lv_chuban);
        idle();
        // The row's position is passed as both position and id.
        rows.performItemClick(rows.getChildAt(row), row, row);
        // A tap on a chooser row sets its result and finishes it.
        assertTrue(c.isFinishing());
        shadowOf(store).receiveResult(asked, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    @Test
    public void filtersTheStoreBySubjectAndGrade() {
        ResourcesCenterActivity store = openStore(loginToHome("xiaoming", "123456"));
        ListView list = store.findViewById(R.id.lv_ques_bank_res);
        // Four books are listed; the comment names the one not shown.
        assertEquals(4, list.getAdapter().getCount()); // 小学英语四年级上册 is off the shelf
        store.findViewById(R.id.tv_subject).performClick();
        // Subject row 3 is 英语, which leaves two books.
        choose(store, ChoseSubjectActivity.class, 3);
        waitFor("英语 books", () -> list.getAdapter().getCount() == 2);
        assertEquals("英语", text(store, R.id.tv_subject));
        store.findViewById(R.id.tv_grade).performClick();
        // Grade row 3 narrows the English books to one.
        choose(store, ChoseGradeActivity.class, 3);
        waitFor("三年级英语", () -> list.getAdapter().getCount() == 1);
        idle();
        assertEquals("小学英语三年级上册", title(list, 0));
        // That book is already in xiaoming's bookbag, so its add button reads 已在书包.
        assertEquals("已在书包", text(list.getChildAt(0), R.id.tv_add_book));
    }

    @Test
    public void theVersionChooserListsTheServersVersions() {
        ChosePressActivity press = open(ChosePressActivity.class);
        ListView list = press.findViewById(R.id.lv_chuban);
        // Four rows: 全部 first, then the three versions from the server.
        waitFor("versions", () -> list.getAdapter().getCount() == 4); // 全部 and the server's three
        idle();
        // Row 2 returns press 外研版 with version "2" as RESULT_OK.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(press).getResultCode());
        assertEquals("外研版", shadowOf(press).getResultIntent().getStringExtra("press"));
        assertEquals("2", shadowOf(press).getResultIntent().getStringExtra("version"));
    }

    @Test
    public void myResourcesListsWhatTheStudentHolds() {
        loginToHome("xiaoming", "123456");
        // The isMyResouce extra switches the screen to the student's own resources.
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), ResourcesCenterActivity.class).putExtra("isMyResouce", true);
        ListView list = open(ResourcesCenterActivity.class, mine).findViewById(R.id.lv_ques_bank_res);
        // Four rows are expected: bought, soon expiring, expired and on trial.
        waitFor("bought, soon expiring, expired and on trial", () -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void addsAStoreBookToTheBookbag() {
        // The server's shelf set for student 100002 is read up front so the test can wait on it
        // and clear it afterwards.
        Set<String> shelf = EbookApi.of(server.state()).shelf("100002");
        HomePageActivity home = loginToHome("lili", "abc123");
        ResourcesCenterActivity store = openStore(home);
        ListView list = store.findViewById(R.id.lv_ques_bank_res);
        assertEquals("小学英语三年级上册", title(list, 0));
        list.getChildAt(0).findViewById(R.id.tv_add_book).performClick();
        try {
            waitFor("on the shelf", () -> shelf.contains("b101"));
            idle();
            assertEquals("已在书包", text(list.getChildAt(0), R.id.tv_add_book));
            // The home page's bookbag grid shows the newly added book as its only item.
            assertEquals(1, bookbag(home).getAdapter().getCount());
        } finally {
            // Cleared even on failure so lili's shelf is empty for other tests.
            shelf.clear();
        }
    }

    @Test
    public void searchesByHotWordAndTitle() {
        Set<String> shelf = EbookApi.of(server.state()).shelf("100002");
        ResourcesCenterActivity store = openStore(loginToHome("lili", "abc123"));
        store.findViewById(R.id.ll_search).performClick();
        SearchBookActivity search = follow(store, SearchBookActivity.class);
        ListView hot = search.findViewById(R.id.lv_hot_search_key);
        waitFor("hot words", () -> hot.getAdapter().getCount() == 3);
        idle();
        // The third hot word searches for 数学, with one result.
        hot.getChildAt(2).performClick(); // 数学
        EditText input = search.findViewById(R.id.et_search_input);
        ListView results = search.findViewById(R.id.lv_search_result);
        waitFor("results", () -> results.getAdapter().getCount() == 1);
        idle();
        assertEquals("小学数学三年级上册", title(results, 0));
        results.getChildAt(0).findViewById(R.id.tv_add_book).performClick();
        try {
            waitFor("on the shelf", () -> shelf.contains("b102"));
        } finally {
            shelf.clear();
        }

        // Setting the text alone is enough to run the search, as the wait below shows.
        input.setText("物理");
        View empty = search.findViewById(R.id.rl_empty_result);
        waitFor("nothing found", () -> empty.getVisibility() == View.VISIBLE);
        // With no result, the empty view shows the keyword in its message.
        assertEquals("未找到‘物理’请尝试输入其他关键词搜索~", text(search, R.id.tv_result_text));
    }
}
