/*
 * Tests log in as xiaoming and then either walk from the homework tab or start a screen directly
 * with an Intent. They check that server data reaches the screens: text, the number of lit stars,
 * and a voice file written to disk. The final test opens two screens without logging in and checks
 * only their first state.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * A marked homework as handed in and the teacher's marking (stars, comment, voice); screens nothing
 * opens, started from their manifest entries: a homework's content, the textbook versions, two test screens.
 */
public class MyWorkContentActivityTest extends HomeworkTest {

    @Test
    public void showsTheTeachersStarsCommentAndVoice() throws Exception {
        HomePageActivity home = loginToHome("xiaoming", "123456");
        ListView tab = homeworkTab(home, 3);
        // Row 2, the third of three, is a handed-in homework, so it opens MyCommitWorkActivity
        // rather than DoHomeWorkActivity.
        click(row(tab, 2), R.id.item_root);
        MyCommitWorkActivity mine = follow(home, MyCommitWorkActivity.class);
        waitFor("handed-in homework", () -> text(mine, R.id.tv_ll_work_description).length() > 0);
        assertEquals("第 13 页最后一题不太会。", text(mine, R.id.tv_ll_work_description));
        assertEquals("9''", text(mine, R.id.tv_voice_time));
        assertEquals("表内除法", text(mine, R.id.tv_ll_work_kaochadian));

        click(mine, R.id.tv_look);
        EvaluateActivity evaluate = follow(mine, EvaluateActivity.class);
        waitFor("marking", () -> text(evaluate, R.id.tv_content).length() > 0);
        assertEquals("表内除法", text(evaluate, R.id.tv_content));
        assertEquals("8''", text(evaluate, R.id.tv_voice_time));
        ViewGroup stars = evaluate.findViewById(R.id.ratingBar);
        // A star counts as lit when its drawable was created from the framework's "on" star
        // resource; four of the bar's children must be lit.
        int lit = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            lit += shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId()
                    == android.R.drawable.btn_star_big_on ? 1 : 0;
        }
        assertEquals(4, lit);
        // the teacher's voice comes from the server and plays
        click(evaluate, R.id.rl_voice_student);
        // A new DoHomeWorkActivity is used only for getDiskFielsDir, called with evaluate as the
        // context, to find where the downloaded voice is stored.
        File voice = new File(new DoHomeWorkActivity().getDiskFielsDir(evaluate), "net_w103_mark_100001.wav");
        waitFor("teacher's voice", voice::isFile);
        // Checks that the whole file arrived: a 44-byte header plus 8 × 8000 bytes, the 8 matching
        // the 8'' voice time shown.
        assertEquals(44 + 8 * 8000, voice.length());
    }

    @Test
    public void showsAHomeworksContentAndGoesToDoIt() {
        loginToHome("xiaoming", "123456");
        // The screen is started with the extras it reads: workId, a display time and finish set to
        // false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWorkContentActivity.class);
        intent.putExtra("workId", "w101");
        intent.putExtra("time", "06月10日");
        intent.putExtra("finish", false);
        MyWorkContentActivity content = open(MyWorkContentActivity.class, intent);
        ListView questions = content.findViewById(R.id.lv_timu);
        // Three question rows must load; the repeat section then reports two items, and the count
        // in tv_repeat_num must agree with its list.
        waitFor("questions", () -> questions.getAdapter().getCount() == 3);
        View first = row(questions, 0);
        assertEquals("“苹果”的英文是哪一个？", text(first, R.id.tv_stem).trim());
        assertEquals("共2道题目", text(content, R.id.tv_repeat_num));
        assertEquals(2, ((ListView) content.findViewById(R.id.lv_test_content)).getAdapter().getCount());
        click(content, R.id.tv_other);
        // tv_other starts DoHomeWorkActivity with the same workId and finishes the content screen.
        Intent next = started(content);
        assertEquals(DoHomeWorkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("w101", next.getStringExtra("workId"));
        assertTrue(content.isFinishing());
    }

    @Test
    public void choosesATextbookVersion() {
        loginToHome("xiaoming", "123456");
        ChosePressActivity press = open(ChosePressActivity.class);
        ListView list = press.findViewById(R.id.lv_chuban);
        waitFor("versions", () -> list.getAdapter().getCount() == 4); // 全部 + the server's three
        // Position 2 with id 2: row 0 is 全部, so this picks the second version from the server.
        list.performItemClick(row(list, 2), 2, 2);
        assertTrue(press.isFinishing());
        // Choosing a version finishes the screen with RESULT_OK and returns the press name and
        // version id as string extras.
        assertEquals(Activity.RESULT_OK, shadowOf(press).getResultCode());
        assertEquals("外研版", shadowOf(press).getResultIntent().getStringExtra("press"));
        assertEquals("2", shadowOf(press).getResultIntent().getStringExtra("version"));
    }

    @Test
    public void theTestScreensOpen() {
        QuestionActivity question = open(QuestionActivity.class);
        assertEquals("答题", text(question, R.id.tv_title));
        // Unzipping runs asynchronously, so the failure text is waited for rather than read at
        // once.
        waitFor("the unzip failure", () -> "解压失败".equals(text(question, R.id.json_tv))); // no sample package here
        TestDownActivity down = open(TestDownActivity.class);
        assertEquals(View.VISIBLE, down.findViewById(R.id.btn_down).getVisibility());
    }
}
