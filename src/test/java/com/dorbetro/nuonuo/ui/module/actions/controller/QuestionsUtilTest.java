/*
 * Exercises QuestionsUtil against a hand-built question list placed in the static
 * QuestionsController.questionList, which the util reads as shared state. The test converts a
 * multiple-choice selection, records the time and the change flag by list index, collects the
 * answers still to resend, counts and scores, and finally marks one answer as received.
 */
package com.dorbetro.nuonuo.ui.module.actions.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brireza.base.manager.BaseApplication;
import com.brireza.net.base.ResultItem;
import com.dorbetro.nuonuo.ui.module.actions.model.Questions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动答题的作答记录: 已选未送达的答案可补交, 送达后不再补交; 得分按对题数计。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class QuestionsUtilTest {

    /**
     * Builds a Questions from a JSON row and sets the right answer afterwards, because the scoring
     * compares against it.
     */
    private static Questions question(String json, String rightAnswer) throws Exception {
        Questions q = new Questions(new ResultItem(new JSONObject(json)));
        q.rightAnswer = rightAnswer;
        return q;
    }

    @Test
    public void pendingAnswersAreResentUntilTheServerHasThem() throws Exception {
        List<Questions> list = new ArrayList<Questions>();
        // 服务器已有记录的题(isRecord 1), 选了未送达的多选题, 未作答的题
        list.add(question("{\"bid\":\"b1\",\"id\":\"1\",\"TYPE\":\"1\",\"isRecord\":1,\"record\":\"B\"}", "B"));
        list.add(question("{\"bid\":\"b2\",\"id\":\"2\",\"TYPE\":\"2\",\"objectId\":\"7\",\"objectType\":\"ACTION\"}", "A#C"));
        list.add(question("{\"bid\":\"b3\",\"id\":\"3\",\"TYPE\":\"1\"}", "D"));
        // Set before the util is used, because its index-based updates, such as index 1 here,
        // refer into this list.
        QuestionsController.questionList = list;

        QuestionsUtil util = QuestionsUtil.getInstanceDao();
        // 界面选了 C 和 A, 提交时记下用时
        list.get(1).selectAnswer = "CA";
        list.get(1).isChange = 1;
        // "CA" becomes "A#C": the letters are sorted and joined with '#', the same form the right
        // answer uses.
        assertEquals("A#C", util.getSelectOptionVal(list.get(1)));
        util.updateActionTime(1, 12);
        util.updateIsChange(1, 0);

        // Only b2 is pending: b1 is already on the server (isRecord 1) and b3 has no selection, so
        // the single item carries the converted answer and the 12 s time.
        List<Questions> pending = util.getUnAnswer();
        assertEquals(1, pending.size());
        assertEquals("b2", pending.get(0).bid);
        assertEquals("A#C", pending.get(0).answer);
        assertEquals(12, pending.get(0).actiontime);

        // b3 is the one unanswered question; b1 (B) and b2 (A#C) are both right, so 2 × 10 = 20.
        assertEquals(1, util.getUnFinishCount(list));
        assertEquals(20, util.getScore(list, 10));

        // 服务器收到后不再补交
        util.updateIsAnswer(1, "b2");
        // Once index 1 and bid b2 are marked as received, nothing is left to resend.
        assertTrue(util.getUnAnswer().isEmpty());
    }
}
