/*
 * Runs the class-question flows of the older app. The tests steer the server through testDoor
 * calls that start or end an action and read back the stored answer sheet. Each test logs in,
 * opens the question, card or record screen from an intent and answers by tapping options. It then
 * checks both the screen and the server's sheet: the score, the stored answers and the submitted
 * flag. The countdown test needs the action's time to run out while the answer card is open, and
 * the end test needs the server to refuse a submit after the teacher ended the action.
 */
package com.dorbetro.nuonuo.ui.module.actions.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.LearningTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Class questions (answer, answer card, hand in, results), the countdown, card actions, records. */
public class ClassQuestionsTest extends LearningTest {

    /** the screen the IM notice of a new action opens (ui.HomePageActivity, map key 22) */
    private QuestionsActivity openAction(String actionId) {
        // displayType is an int extra, so it is added separately from the string-only intent()
        // helper.
        Intent intent = intent(QuestionsActivity.class, "actionId", actionId);
        intent.putExtra("displayType", 1);
        QuestionsActivity q = open(QuestionsActivity.class, intent);
        // The pager's adapter is set only once the questions arrive, so a non-null adapter marks
        // the screen as ready for choose().
        waitFor("questions", () -> ((ViewPager) q.findViewById(R.id.vp_choice_question)).getAdapter() != null);
        return q;
    }

    private QuestionsCardActivity toCard(QuestionsActivity q) {
        q.findViewById(R.id.tv_other).performClick(); // 答题卡
        return follow(q, QuestionsCardActivity.class);
    }

    @Test
    public void answersTheClassQuestionsAndHandsThemIn() {
        testDoor("oldlearning/startAction?actionId=7001");
        login();
        QuestionsActivity q = openAction("7001");
        choose(q, 0, 0); // 1. single choice A (right): sent at once
        // A single-choice answer is sent as soon as it is tapped, so the sheet already holds "A"
        // for question 9001 before the next choice is made.
        waitFor("answer 1 kept", () -> "A".equals(sheet("A", "7001").getJSONObject("answers").getString("9001")));
        choose(q, 1, 0); // 2. A (wrong)
        // Tapped as C then A, but kept as "A#C": the selection is sorted and joined with '#', and
        // only the submit button sends a multiple-choice answer.
        choose(q, 2, 2); // 3. multiple choice: C, A, then 提交
        choose(q, 2, 0);
        q.findViewById(R.id.btn_submit).performClick();
        waitFor("answer 3 kept", () -> "A#C".equals(sheet("A", "7001").getJSONObject("answers").getString("9003")));

        QuestionsResultActivity result = handIn(q);
        // Two right answers (questions 1 and 3) at 10 points each give 20分.
        assertEquals("20分", text(result, R.id.tv_score_result));
        assertEquals("答题已结束：手动提交", text(result, R.id.tv_end_state));
        assertEquals(20, sheet("A", "7001").getIntValue("score"));
    }

    @Test
    public void theAnswerCardHandsInWhenTheCountdownEnds() {
        login();
        // The action's 3 s limit starts here, after login; idleFor(4000) later moves the clock
        // past it.
        testDoor("oldlearning/startAction?actionId=7004&actiontime=3"); // the teacher starts a 3 s action
        QuestionsActivity q = openAction("7004");
        choose(q, 0, 1); // B (right)
        waitFor("answer kept", () -> sheet("A", "7004").getJSONObject("answers").containsKey("9005"));
        QuestionsCardActivity card = toCard(q);
        // Advancing the clock by 4000 ms, one second past the limit, lets the question screen's
        // timer fire while the answer card is on top.
        idleFor(4000); // the countdown on the question screen runs out
        waitFor("handed in", () -> shadowOf(card).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.showedToast("互动时间到，自动结束"));
        assertEquals("10分", text(follow(card, QuestionsResultActivity.class), R.id.tv_score_result));
        assertTrue(sheet("A", "7004").getBooleanValue("submitted"));
    }

    @Test
    public void anActionTheTeacherEndedCannotBeHandedInAgain() {
        testDoor("oldlearning/startAction?actionId=7001");
        login();
        QuestionsActivity q = openAction("7001");
        choose(q, 0, 1);
        waitFor("answer kept", () -> sheet("A", "7001").getJSONObject("answers").containsKey("9001"));
        QuestionsCardActivity card = toCard(q);
        testDoor("oldlearning/endAction?actionId=7001");
        card.findViewById(R.id.btn_submit).performClick();
        confirmDialog();
        // The refused submit still moves the card on to another screen, so the test waits for any
        // started activity and then checks the toast that explains the refusal.
        waitFor("refused", () -> shadowOf(card).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.showedToast("答题已结束！"));
        assertEquals(0, sheet("A", "7001").getIntValue("score")); // handed in by the teacher's end
    }

    @Test
    public void answersACardActionAndHandsItIn() {
        testDoor("oldlearning/startAction?actionId=7101");
        login();
        CardActivity c = open(CardActivity.class, intent(CardActivity.class, "actionId", "7101"));
        ListView cards = c.findViewById(R.id.lv_card);
        waitFor("cards", () -> cards.getAdapter().getCount() == 3);
        ViewGroup options = cards.getAdapter().getView(0, null, cards).findViewById(R.id.ll_card_options);
        options.getChildAt(1).performClick(); // B
        waitFor("card answer kept", () -> {
            try {
                return "B".equals(sheet("C", "7101").getJSONObject("answers").getString("71011"));
            } catch (AssertionError noSheetYet) { // the server makes the card sheet with the first answer
                return false;
            }
        });
        c.findViewById(R.id.btn_submit).performClick();
        // A card action hands in from its own screen: success finishes CardActivity instead of
        // opening a results screen.
        waitFor("handed in", c::isFinishing);
        assertTrue(ShadowToast.showedToast("提交成功"));
        assertEquals(10, sheet("C", "7101").getIntValue("score"));
    }

    @Test
    public void recordsListTheActionsAndFilterTheWrongQuestions() {
        testDoor("oldlearning/startAction?actionId=7001"); // running again: only the two ended ones are records
        testDoor("oldlearning/startAction?actionId=7004");
        login();
        ActionRecordActivity records = open(ActionRecordActivity.class);
        ListView list = records.findViewById(R.id.records_double);
        waitFor("records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("25.0分", text(records, R.id.person_fen));
        assertEquals("30.0分", text(records, R.id.class_fen));
        list.performItemClick(null, 0, 0); // the latest: Greetings 抢答
        ActionQuestionListActivity detail = follow(records, ActionQuestionListActivity.class);
        ListView questions = detail.findViewById(R.id.lv_question_list);
        waitFor("questions", () -> questions.getAdapter() != null);
        assertEquals("对2题", text(detail, R.id.tv_right_count));
        assertEquals("错1题", text(detail, R.id.tv_wrong_count));
        assertEquals(3, questions.getAdapter().getCount());
        // The wrong-only filter works on the loaded list without a new request, so the count drops
        // from 3 to 1 with no wait.
        detail.findViewById(R.id.tv_other).performClick(); // 只看错题
        assertEquals(1, questions.getAdapter().getCount());
    }

    @Test
    public void refreshingTheRecordsKeepsTheListInStepWithItsRows() {
        testDoor("oldlearning/startAction?actionId=7001");
        testDoor("oldlearning/startAction?actionId=7004");
        login();
        ActionRecordActivity records = open(ActionRecordActivity.class);
        ListView list = records.findViewById(R.id.records_double);
        waitFor("records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The rows are cleared here and page one is requested again; the layout pass that follows
        // runs in the gap before the reply, while the list and its adapter can disagree.
        records.onRefresh(null); // pulled down: the rows go while the first page is asked for again
        list.layout(0, 0, list.getWidth(), list.getHeight() + 1); // laid out before the reply: no adapter-changed crash
        waitFor("records again", () -> list.getAdapter().getCount() == 2);
    }
}
