/*
 * Checks the home page's homework tab, using helpers inherited from HomeworkTest to log a student
 * in, open the tab, and read rows by view id. Robolectric's record of started activities shows
 * which screen a row click opens. One test covers a student whose tab lists three subjects, and
 * the other covers a student whose tab shows the empty text.
 */
package com.dorbetro.nuonuo.modulehomework.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.activity.DoHomeWorkActivity;
import com.dorbetro.nuonuo.modulehomework.activity.HomeworkTest;
import com.dorbetro.nuonuo.modulehomework.activity.MyCommitWorkActivity;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;

import org.junit.Test;

/** The home page's homework tab — the newest homework of each subject of the student's class. */
public class WorkFragmentTest extends HomeworkTest {

    @Test
    public void showsTheNewestHomeworkOfEachSubjectAndOpensIt() {
        HomePageActivity home = loginToHome("xiaoming", "123456");
        ListView list = homeworkTab(home, 3);
        View english = row(list, 0);
        assertEquals("英语作业", text(english, R.id.tv_time));
        assertEquals("Unit 1 课后作业", text(english, R.id.tv_kaocha));
        assertEquals("未完成", text(english, R.id.tv_stop_time2));
        assertEquals(View.VISIBLE, english.findViewById(R.id.iv_isnew_icon).getVisibility());
        // Row 2 is a homework that has already been marked, so its status text differs from the
        // unfinished one in row 0.
        View math = row(list, 2);
        assertEquals("已批改", text(math, R.id.tv_stop_time2));

        click(english, R.id.item_root);
        // getNextStartedActivity removes the intent it returns, so the later call after the second
        // click sees only what that click started.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DoHomeWorkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("w101", next.getStringExtra("workId"));
        // A homework already handed in opens the screen of the student's submitted work instead of
        // the answering screen.
        click(math, R.id.item_root); // a handed-in homework
        assertEquals(MyCommitWorkActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStudentWithoutAClassHasNoHomework() {
        HomePageActivity home = loginToHome("zhangwei", "888888");
        homeworkTab(home, 0);
        // No row exists to read, so the test searches the whole window for the empty-list text
        // until it appears.
        waitFor("empty view", () -> textView(home.getWindow().getDecorView(), "暂无作业") != null);
    }
}
