/*
 * Answers the unit's three-question sync test as the question pages would, submits it from the
 * answer card and checks the server's marking. answer turns the question bean into JSON, sets
 * userAnswerId, and calls the app's getStudentAnswer JavaScript interface on that page's WebView.
 * After submit the results screen opens with html_type 4, and the latest study record is a test
 * titled after the paper, marked per question.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.HtmlQuestionInstence;

import org.junit.Test;

import standin.server.ListenSpeakApi;

/** The sync test of a downloaded unit, answered in its pages and scored by the server. */
public class SyncTestJobTest extends UnitPaperTest {

    /** question i's page (index.html) hands back the answer answerIds, as its getValue does */
    private static void answer(HomeworkHtmlDetailActivity detail, int i, String answerIds) throws Exception {
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(i);
        // idle lets the pager build page i's fragment before page looks it up.
        idle();
        // fastjson converts the bean so the call carries the same fields the question list holds.
        JSONObject q = (JSONObject) JSON.toJSON(HtmlQuestionInstence.getInstance().getList().get(i));
        q.put("userAnswerId", answerIds);
        js(page(detail, i).findViewById(R.id.wv), "getStudentAnswer", q.toJSONString());
    }

    @Test
    public void answersAreSubmittedAndScoredAgainstThePapersKey() throws Exception {
        ChapterActivity chapter = openChapter();
        tapPaper(chapter, "同步测试", "Unit 1 同步测试");
        HomeworkHtmlDetailActivity detail = next(chapter, HomeworkHtmlDetailActivity.class);
        assertEquals(3, HtmlQuestionInstence.getInstance().getList().size());
        answer(detail, 0, "o601111");          // right
        // The two ids are given in reverse order and still count as right.
        answer(detail, 1, "o601123,o601121");  // right, in any order
        answer(detail, 2, "o601132");          // wrong
        detail.findViewById(R.id.tv_other).performClick(); // 答题卡
        AnswerCardActivity card = next(detail, AnswerCardActivity.class);
        card.findViewById(R.id.btn_commit).performClick();
        clickInDialog(R.id.tv__ok);
        QuestionHtmlListActivity results = next(card, QuestionHtmlListActivity.class);
        // The results screen is opened in html_type 4.
        assertEquals(4, results.getIntent().getIntExtra("html_type", 0));

        ListenSpeakApi.StudyRecord rec = lastRecord();
        assertEquals(ListenSpeakApi.TYPE_TEST, rec.type);
        assertEquals("Unit 1 同步测试", rec.title);
        JSONArray marked = ((JSONObject) rec.detail).getJSONArray("questions");
        // isRight is 1 for a right answer and 0 for a wrong one.
        assertEquals(1, marked.getJSONObject(0).getIntValue("isRight"));
        assertEquals(1, marked.getJSONObject(1).getIntValue("isRight"));
        assertEquals(0, marked.getJSONObject(2).getIntValue("isRight"));
    }
}
