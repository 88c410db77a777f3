/*
 * Covers the older homework screens against the test server. The tests record a voice answer and
 * hand it in, answer a question homework and review its answers, reload the reminder list, and
 * show a marked detail. openWork builds the launch intent from workId, did and title. detail reads
 * the server's record for a did through the test door, and the tests wait on it for the FINISH
 * status or an answered count. The voice test reads the recorder's private file name by reflection
 * so that it can put bytes where the screen expects the recording.
 */
package com.dorbetro.nuonuo.ui.module.works.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brireza.base.manager.MessageCenter;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.LearningTest;
import com.dorbetro.nuonuo.ui.module.actions.activity.QuestionsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Old homework — a voice answer, a question homework, reminders, the marked detail. */
public class OldWorksTest extends LearningTest {

    private <T extends Activity> T openWork(Class<T> screen, String workId, String did, String title) {
        return open(screen, intent(screen, "workId", workId, "did", did, "title", title));
    }

    /**
     * The test-door reply is cast to JSONObject.
     */
    private static JSONObject detail(String did) {
        return (JSONObject) testDoor("oldlearning/detail?did=" + did);
    }

    @Test
    public void recordsAVoiceAnswerAndHandsItIn() throws Exception {
        login();
        WorkDetailsActivity work = openWork(WorkDetailsActivity.class, "8001", "d8001", "朗读《秋天的雨》第二自然段");
        waitFor("detail", () -> "张老师".equals(text(work, R.id.tv_teacher_name)));
        assertEquals("8s", text(work, R.id.tv_voice_time1)); // the teacher's voice note

        work.findViewById(R.id.rl_record).performClick();
        // About 3.1 seconds pass between starting and stopping, and the recording shows as 3s.
        idleFor(3100);
        work.findViewById(R.id.rl_record).performClick();
        assertEquals("3s", text(work, R.id.tv_voice_time_me_unfinish));
        // the microphone's sound lands in the file the recorder named
        Field f = WorkDetailsActivity.class.getDeclaredField("unfinishVoiceFileName");
        f.setAccessible(true);
        // The recording is placed in the app's music folder under the name the recorder chose.
        File recorded = new File(work.getExternalFilesDir(Environment.DIRECTORY_MUSIC), (String) f.get(work));
        // Eight bytes, so the handed-in file is not empty.
        Files.write(recorded.toPath(), new byte[]{0, 1, 2, 3, 4, 5, 6, 7});

        work.findViewById(R.id.btn_submit_work).performClick();
        // Waits until the server has marked the homework FINISH.
        waitFor("handed in", () -> "FINISH".equals(detail("d8001").getString("status")));
        waitFor("shown as handed in", () -> work.findViewById(R.id.ll_submit).getVisibility() == View.VISIBLE);
        assertEquals("3s", text(work, R.id.tv_voice_time_me_finish));
    }

    @Test
    public void answersAQuestionHomeworkThenListsItsRightAndWrongAnswers() {
        login();
        KnowledgeWorkDetailsActivity work = openWork(KnowledgeWorkDetailsActivity.class, "8002", "d8002", "表内除法练习");
        waitFor("detail", () -> "共4道题".equals(text(work, R.id.tv_total_count)));
        work.findViewById(R.id.btn_start_problem).performClick(); // 开始做题
        waitFor("questions", () -> shadowOf(work).peekNextStartedActivity() != null);
        QuestionsActivity q = follow(work, QuestionsActivity.class);
        choose(q, 0, 1); // B right
        choose(q, 1, 0); // A right
        // Three of the four questions are answered, two of them right; the fourth stays
        // unanswered.
        choose(q, 2, 1); // B wrong
        waitFor("answers kept", () -> detail("d8002").getIntValue("answered") == 3);
        // handIn(q) hands in the paper with one question left unanswered and returns the screen
        // that shows the score.
        assertEquals("20分", text(handIn(q), R.id.tv_score_result));
        assertEquals("FINISH", detail("d8002").getString("status"));

        // Reopening after handing in turns the start button into 查看答题, which opens the answer
        // list.
        KnowledgeWorkDetailsActivity again = openWork(KnowledgeWorkDetailsActivity.class, "8002", "d8002", "表内除法练习");
        waitFor("handed in", () -> "查看答题".equals(text(again, R.id.btn_start_problem)));
        again.findViewById(R.id.btn_start_problem).performClick();
        WorkQuestionListActivity list = follow(again, WorkQuestionListActivity.class);
        ListView questions = list.findViewById(R.id.lv_question_list);
        waitFor("record", () -> questions.getAdapter() != null);
        assertEquals(4, questions.getAdapter().getCount());
        list.findViewById(R.id.tv_other).performClick(); // 只看错题: the wrong and the unanswered
        // Of the four questions, one is wrong and one unanswered, so 2 remain.
        assertEquals(2, questions.getAdapter().getCount());
    }

    @Test
    public void showsTheRemindersAndTheTeachersMarking() {
        login();
        WorkRemindActivity remind = open(WorkRemindActivity.class, intent(WorkRemindActivity.class, "workId", "8001"));
        ListView list = remind.findViewById(R.id.lv_work_remind);
        waitFor("reminders", () -> list.getAdapter().getCount() == 2);
        // another reminder arrives: the list reloads under a loading dialog that closes again
        Dialog before = ShadowDialog.getLatestDialog();
        Map<Integer, Object> refresh = new HashMap<>();
        refresh.put(19, "8001");
        // The message carries the work id 8001 that this reminder list shows.
        MessageCenter.getInstance().sendMessage(587202561, refresh);
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        // assertNotSame proves that a new dialog opened for the reload.
        assertNotSame(before, loading);
        waitFor("reloaded", () -> !loading.isShowing());

        WorkDetailsActivity marked = openWork(WorkDetailsActivity.class, "8003", "d8003", "背诵古诗《静夜思》");
        waitFor("detail", () -> marked.findViewById(R.id.ll_evaluate).getVisibility() == View.VISIBLE);
        assertEquals("92", text(marked, R.id.tv_evaluate_score));
        // The score is split across two views, which together read 92.5.
        assertEquals(".5", text(marked, R.id.tv_evaluate_score2));
        assertEquals("15s", text(marked, R.id.tv_voice_time_me_finish));
    }
}
