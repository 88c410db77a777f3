/*
 * Walks the wrong-question book screen by screen: the subject list opened from settings, one
 * subject's knowledge points, one point's question list, then editing that list to delete its only
 * question. It ends by reopening the book and checking that the total has dropped by one. Each
 * screen's adapter is set only after its data arrives, so every step waits for it before reading
 * any rows.
 */
package com.dorbetro.nuonuo.ui.module.wrongbook.activity;

import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;
import android.widget.ListView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.LearningTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The wrong book by subject and knowledge point, its questions, deleting some. */
public class WrongBookTest extends LearningTest {

    @Test
    public void browsesTheWrongBookAndDeletesAQuestion() {
        WrongBookActivity book = fromSettings(R.id.ll_wrong_book, WrongBookActivity.class);
        ListView subjects = book.findViewById(R.id.lv_wrong_book);
        waitFor("subjects", () -> subjects.getAdapter() != null);
        // The total starts at 5, so after one question is deleted the reopened book must show 4.
        assertEquals("5", text(book, R.id.tv_wrong_total_count));
        assertEquals(3, subjects.getAdapter().getCount());
        assertEquals("数学", rowText(subjects, 0, R.id.tv_subject_name));

        // A null view and id 0 are passed, so the subject screen is chosen by position alone; row
        // 0 is mathematics.
        subjects.performItemClick(null, 0, 0);
        SubjectWrongActivity subject = follow(book, SubjectWrongActivity.class);
        AdapterView<?> points = subject.findViewById(R.id.gv_knowledge_wrong);
        waitFor("knowledge points", () -> points.getAdapter() != null);
        assertEquals("数学共有错题", text(subject, R.id.tv_wrong_subject));
        assertEquals(2, points.getAdapter().getCount());
        assertEquals("表内乘法", rowText(points, 0, R.id.tv_title));
        assertEquals("其它", rowText(points, 1, R.id.tv_title)); // the questions of no knowledge point

        points.performItemClick(null, 0, 0);
        WrongQuestionListActivity list = follow(subject, WrongQuestionListActivity.class);
        ListView questions = list.findViewById(R.id.lv_question_list);
        waitFor("questions", () -> questions.getAdapter() != null);
        assertEquals("共1道题", text(list, R.id.tv_total_count));
        assertEquals("错1次", rowText(questions, 0, R.id.tv_wrong_num));

        list.findViewById(R.id.tv_other).performClick(); // 编辑
        // A fresh row view is built from the adapter and its check icon is clicked, which selects
        // question 0 and makes the counter read 1.
        questions.getAdapter().getView(0, null, questions).findViewById(R.id.iv_check).performClick();
        assertEquals("1道", text(list, R.id.tv_selected_number));
        list.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // 确定
        // This point held just one question, so once the delete is confirmed its list total falls
        // from 1 to 0.
        waitFor("deleted", () -> "共0道题".equals(text(list, R.id.tv_total_count)));

        // A new instance is opened rather than the first one being reused, so the total is loaded
        // again (5 − 1 = 4).
        WrongBookActivity again = open(WrongBookActivity.class);
        waitFor("the book again", () -> "4".equals(text(again, R.id.tv_wrong_total_count)));
    }
}
