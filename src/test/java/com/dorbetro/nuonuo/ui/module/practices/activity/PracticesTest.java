/*
 * Exercises practice on a logged-in student: the bought resource in 我的资源, its units and a unit's
 * questions. A full practice is run whose answers are checked on the server's answer sheet, and
 * the practice records are shown with the wrong-only filter. A resource not bought refuses to open
 * a unit. myResources logs in and waits until the list has an adapter, and two tests build on it.
 */
package com.dorbetro.nuonuo.ui.module.practices.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.LearningTest;
import com.dorbetro.nuonuo.ui.module.actions.activity.QuestionsActivity;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsController;
import com.dorbetro.nuonuo.ui.module.resources.temp_pag.res_center.ResDetailsUI;
import com.dorbetro.nuonuo.ui.module.resources.temp_pag.res_center.ResModel;
import com.dorbetro.nuonuo.ui.module.setting.model.Resources;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Practices: my resources, a resource's units, practising a unit, the practice records; what is not bought. */
public class PracticesTest extends LearningTest {

    /** 我的资源 of the logged-in student, loaded */
    private MyResourcesActivity myResources() {
        login();
        MyResourcesActivity mine = open(MyResourcesActivity.class);
        // The list has no adapter until the resources are loaded, so the wait is for the adapter
        // to be set.
        waitFor("my resources", () -> ((ListView) mine.findViewById(R.id.lv_my_resources)).getAdapter() != null);
        return mine;
    }

    @Test
    public void practisesAUnitOfABoughtResource() {
        MyResourcesActivity mine = myResources();
        ListView resources = mine.findViewById(R.id.lv_my_resources);
        // Row 0 is the bought resource; row 1 of its catalog is the second unit, expected not yet
        // done.
        assertEquals("三年级英语上册 点读与练习", rowText(resources, 0, R.id.tv_res_title));
        resources.performItemClick(null, 0, 0);
        ResDetailsUI res = follow(mine, ResDetailsUI.class);
        ListView units = res.findViewById(R.id.lv_res_catalog);
        waitFor("units", () -> units.getAdapter() != null);
        assertEquals("2.Unit 2 Fruits", rowText(units, 1, R.id.tv_catalog_title));
        assertEquals("未完成", rowText(units, 1, R.id.tv_catalog_state));

        units.performItemClick(null, 1, 1);
        PracticeQuestionListActivity unit = follow(res, PracticeQuestionListActivity.class);
        ListView questions = unit.findViewById(R.id.lv_question_list);
        // Practice starts only after all three questions of the unit are listed.
        waitFor("questions", () -> questions.getAdapter() != null && questions.getAdapter().getCount() == 3);
        unit.findViewById(R.id.btn_start_practice).performClick(); // 开始练习
        waitFor("practice", () -> shadowOf(unit).peekNextStartedActivity() != null);
        QuestionsActivity q = follow(unit, QuestionsActivity.class);
        // The practice id is read from the controller's singleton as soon as the question screen
        // opens; it is the key to the server's answer sheet.
        String practiceId = QuestionsController.getInstance().getPracticeId();
        choose(q, 0, 0); // A right
        choose(q, 1, 0); // A, C right
        choose(q, 1, 2);
        // The second question takes two choices and is confirmed with btn_submit; the first and
        // third are not submitted this way.
        q.findViewById(R.id.btn_submit).performClick();
        choose(q, 2, 0); // A wrong
        // The sheet is polled until it holds all three answers. Handing in then shows the score
        // and must mark the sheet submitted.
        waitFor("answers kept", () -> sheet("P", practiceId).getJSONObject("answers").size() == 3);
        assertEquals("20分", text(handIn(q), R.id.tv_score_result));
        assertTrue(sheet("P", practiceId).getBooleanValue("submitted"));
    }

    /** 资源详情, opened from its manifest entry with a resource of 我的资源: its units, a unit's questions */
    @Test
    public void theDetailOfABoughtResourceListsItsUnits() {
        ListView resources = myResources().findViewById(R.id.lv_my_resources);
        // The detail screen is opened directly, with the first row's Resources object from the
        // adapter as its extra, instead of by a tap.
        Intent intent = intent(MyResourcesDetailActivity.class);
        intent.putExtra("resources", (Resources) resources.getAdapter().getItem(0));
        MyResourcesDetailActivity detail = open(MyResourcesDetailActivity.class, intent);
        assertEquals("三年级英语上册 点读与练习", text(detail, R.id.tv_res_title));
        ListView units = detail.findViewById(R.id.lv_res_catalog);
        waitFor("units", () -> units.getAdapter() != null);
        // The count label is compared with the adapter's own row count, so it holds for any number
        // of units.
        assertEquals("共" + units.getAdapter().getCount() + "单元", text(detail, R.id.tv_res_count));
        assertEquals("2.Unit 2 Fruits", rowText(units, 1, R.id.tv_catalog_title));
        units.performItemClick(null, 1, 1);
        ListView questions = follow(detail, PracticeQuestionListActivity.class).findViewById(R.id.lv_question_list);
        waitFor("questions", () -> questions.getAdapter() != null && questions.getAdapter().getCount() == 3);
    }

    @Test
    public void theRecordsShowAPracticesAnswers() {
        PracticeRecordActivity records = fromSettings(R.id.ll_learning_situation, PracticeRecordActivity.class);
        ListView list = records.findViewById(R.id.lv_practice_record);
        waitFor("records", () -> list.getAdapter().getCount() > 0);
        int row = list.getAdapter().getCount() - 1; // the oldest: Unit 1 done five days ago
        assertEquals("Unit 1 Hello!", rowText(list, row, R.id.tv_practice_name));
        assertEquals("20分", rowText(list, row, R.id.tv_practice_score));
        list.performItemClick(null, row, row);
        PracticeQuestionListActivity answers = follow(records, PracticeQuestionListActivity.class);
        ListView questions = answers.findViewById(R.id.lv_question_list);
        waitFor("answers", () -> questions.getAdapter() != null && questions.getAdapter().getCount() == 3);
        answers.findViewById(R.id.tv_other).performClick(); // 只看错题
        // Of the three answers, only one remains with the wrong-only filter on.
        assertEquals(1, questions.getAdapter().getCount());
    }

    @Test
    public void aResourceNotBoughtCannotBePractised() {
        login();
        // A ResModel is built by hand for a resource not bought, with isFree "0". Tapping its
        // first unit must show the purchase toast and start no screen.
        ResModel model = new ResModel();
        model.resId = "5002"; // 三年级数学 计算练习, not bought
        model.isFree = "0";
        Intent intent = intent(ResDetailsUI.class);
        intent.putExtra("to_key", model);
        ResDetailsUI res = open(ResDetailsUI.class, intent);
        ListView units = res.findViewById(R.id.lv_res_catalog);
        waitFor("units", () -> units.getAdapter() != null);
        units.performItemClick(null, 0, 0);
        assertEquals("请先购买该资源", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(res).getNextStartedActivity());
    }
}
