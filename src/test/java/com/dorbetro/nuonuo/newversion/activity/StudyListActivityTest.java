/*
 * Drives the study-record list reached from the Mine tab through mineLayout and myStudyLayout. It
 * logs a student in, walks the home page to the list and waits for the first page. It then checks
 * the month titles, the row titles, which screen each row starts and with which extras, and the
 * pull-up paging that ends in a toast. A second test shows that the list holds one student's
 * records and nobody else's. Rows are read by asking the adapter for a fresh view, so the
 * assertions don't depend on what the ListView has laid out.
 */
package com.dorbetro.nuonuo.newversion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.StudentAppTest;
import com.dorbetro.nuonuo.modulehomework.activity.PhonogramListActivity;
import com.dorbetro.nuonuo.modulehomework.activity.QuestionHtmlListActivity;
import com.dorbetro.nuonuo.modulehomework.activity.WordRepeatListActivity;
import com.dorbetro.nuonuo.modulehomework.beans.StudyRecordBean;
import com.dorbetro.nuonuo.modulelistenspeak.activity.ListenSpeakDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.ListenSpeakApi;

/** The study records from Mine, by month, paged, each opening its record screen. */
public class StudyListActivityTest extends StudentAppTest {

    private StudyListActivity openFromMine(String name, String password) {
        HomePageActivity home = loginToHome(name, password);
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue of
        // what login and the home page started; after the two taps, the next intent in the queue
        // is the list screen.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home page started itself
        }
        home.findViewById(R.id.mineLayout).performClick();
        home.findViewById(R.id.myStudyLayout).performClick();
        return follow(home, StudyListActivity.class);
    }

    private static String text(ListView lv, int position, int id) {
        // Passing no view to reuse makes the adapter build a row for any position, even one the
        // ListView has never laid out.
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** clicks the row and returns the screen it started */
    private static Intent click(StudyListActivity list, ListView lv, int position) {
        // Clicking the freshly built row works only because the adapter sets the row's click
        // handler inside getView; the started intent is then taken off the list activity's queue.
        lv.getAdapter().getView(position, null, lv).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void recordsComeByMonthInPagesAndOpenTheirScreens() {
        StudyListActivity list = openFromMine("xiaoming", "123456");
        ListView lv = (ListView) list.findViewById(R.id.lv_resource);
        waitFor("the first page", () -> lv.getAdapter().getCount() > 0);
        // 10 records, newest first: 3 of June 2024 and 7 of May under their month titles
        assertEquals(12, lv.getAdapter().getCount());
        // 12 rows are 10 records plus 2 month titles: position 0 is the June title, 1 to 3 are the
        // June records, 4 is the May title and 5 to 11 are the May records.
        assertEquals("2024年06月", text(lv, 0, R.id.tv_mm));
        assertEquals("Unit 1 听说模拟测试", text(lv, 1, R.id.tv_title));
        assertEquals("2024年05月", text(lv, 4, R.id.tv_mm));

        // The server's records come in the same newest-first order, so June record i sits at row
        // i+1 and May record i at row i+2: row 1 is record 0, row 9 is record 7 and row 11 is
        // record 9.
        List<ListenSpeakApi.StudyRecord> stored = ListenSpeakApi.of(server.state()).records("100001");
        Intent exam = click(list, lv, 1);
        assertEquals(ListenSpeakDetailActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals(stored.get(0).recordId, exam.getStringExtra("recordId"));
        Intent phonogram = click(list, lv, 9);
        assertEquals(PhonogramListActivity.class.getName(), phonogram.getComponent().getClassName());
        assertEquals(stored.get(7).recordId, phonogram.getStringExtra("recordId"));
        Intent words = click(list, lv, 10);
        assertEquals(WordRepeatListActivity.class.getName(), words.getComponent().getClassName());
        // The word-repeat screen is told its kind by an int extra and gets the row's title; no
        // recordId is checked for it.
        assertEquals(4, words.getIntExtra("type", 0));
        assertEquals("Unit 1 单词跟读", words.getStringExtra("title"));
        Intent test = click(list, lv, 11);
        assertEquals(QuestionHtmlListActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(stored.get(9).recordId, test.getStringExtra("recordId"));
        assertEquals(4, test.getIntExtra("html_type", 0));

        // pulling up loads the last record into May; one more pull finds no more
        BaseFooterView footer = (BaseFooterView) list.findViewById(R.id.footer);
        footer.startLoad();
        // 13 rows rather than 14 means the new record joined the existing May group without adding
        // a second title.
        waitFor("the second page", () -> lv.getAdapter().getCount() == 13);
        assertEquals("Unit 1 听说模拟测试", text(lv, 12, R.id.tv_title));
        footer.startLoad();
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // The empty last page adds no rows.
        assertEquals(13, lv.getAdapter().getCount());
    }

    @Test
    public void aStudentSeesOnlyTheirOwnRecords() {
        // One record is seeded for student 100002 before lili logs in, and its returned id lets
        // the started screen be matched to it.
        String id = ListenSpeakApi.addStudyRecord(server.state(), "100002", 1, 1, "Unit 1 句子跟读", null);
        StudyListActivity list = openFromMine("lili", "abc123");
        ListView lv = (ListView) list.findViewById(R.id.lv_resource);
        waitFor("the records", () -> lv.getAdapter().getCount() > 0);
        // One month title plus the seeded record; none of 100001's records appear.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Unit 1 句子跟读", text(lv, 1, R.id.tv_title));
        Intent sentences = click(list, lv, 1);
        assertEquals(id, sentences.getStringExtra("recordId"));
        assertEquals("com.dorbetro.nuonuo.modulehomework.activity.SentenceRepeatListActivity",
                sentences.getComponent().getClassName());
        // The click on the sentence row started exactly one screen.
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
