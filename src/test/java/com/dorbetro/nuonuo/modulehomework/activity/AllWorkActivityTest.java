/*
 * Checks xiaoming's all-homework screen for one subject and the subject pager against the server's
 * homework data. The first test opens the list from the homework tab and expects 20 rows on the
 * first page and 22 after one more load. A further load gives the no-more-data toast, then two
 * filters narrow the list and a row opens DoHomeWorkActivity. The second test opens the subject
 * list for subject 2 and checks the pager lands on the math page and fills it.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.fragment.WorkParentFragment;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;
import com.dorbetro.nuonuo.ui.view.NoCacheViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** All homework of a subject, paged and filtered; the subject list. */
public class AllWorkActivityTest extends HomeworkTest {

    /**
     * Blocks until the pull list's adapter holds exactly n rows, then returns the same ListView so
     * its rows can be read.
     */
    private static ListView rows(android.app.Activity a, int n) {
        ListView list = a.findViewById(R.id.pull_listview);
        waitFor(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        return list;
    }

    @Test
    public void pagesThroughASubjectsHomeworkAndFiltersIt() {
        HomePageActivity home = loginToHome("xiaoming", "123456");
        ListView tab = homeworkTab(home, 3);
        click(row(tab, 2), R.id.tv_correct_state);
        AllWorkActivity all = follow(home, AllWorkActivity.class);
        ListView list = rows(all, 20);
        View first = row(list, 0);
        assertEquals("表内除法练习", text(first, R.id.tv_work_name));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_is_marked).getVisibility());
        // onLoad is called directly with the footer view; one more page of 2 takes the list from
        // 20 to 22 rows.
        all.onLoad(all.findViewById(R.id.footer));
        rows(all, 22);
        // A third load finds nothing left and shows the toast instead of adding rows.
        all.onLoad(all.findViewById(R.id.footer));
        assertEquals("暂无更多数据了", lastToast());

        // The marked filter leaves 11 rows; switching to the unfinished filter leaves 2.
        click(all, R.id.tv_marked);
        rows(all, 11);
        click(all, R.id.tv_un_finish);
        list = rows(all, 2);
        assertEquals("口算练习（十五）", text(row(list, 0), R.id.tv_work_name));
        row(list, 0).performClick();
        // started returns the activity the screen launched, and its workId extra names the tapped
        // homework.
        Intent open = started(all);
        assertEquals(DoHomeWorkActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("w215", open.getStringExtra("workId"));
    }

    @Test
    public void theSubjectListShowsEachSubjectsHomework() {
        loginToHome("xiaoming", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkListMainActivity.class);
        // subjectId 2 selects the second of the three pages, so the current item is index 1.
        intent.putExtra("subjectId", 2);
        WorkListMainActivity main = open(WorkListMainActivity.class, intent);
        NoCacheViewPager pager = main.findViewById(R.id.pager);
        waitFor("subjects", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(1, pager.getCurrentItem()); // 语文, 数学, 英语: math asked for
        // The fragment is found by its subjectcode argument, so the lookup does not depend on the
        // order of the fragment list; get() throws if no fragment matches.
        WorkParentFragment math = (WorkParentFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getInt("subjectcode") == 2).findFirst().get();
        ListView list = math.getView().findViewById(R.id.lv_work);
        // The math page loads its own list, and its first page is 20 rows.
        waitFor("math homework", () -> list.getAdapter().getCount() == 20);
    }
}
