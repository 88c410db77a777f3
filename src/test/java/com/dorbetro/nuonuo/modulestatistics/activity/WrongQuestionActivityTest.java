/*
 * Walks the wrong-question book from the subject grid to the type list to the per-question detail.
 * It checks the detail's tabs, its question page, loading past the first 40 questions, the buy
 * link for an unowned book, and removal. Extra wrong answers are seeded on the test server through
 * StatisticsApi before a screen opens, and corrections are posted to the server over HTTP. The
 * question page is a WebView fragment inside a ViewPager: page() lays out the pager so the
 * fragment exists, callJs plays the page's calls on the "android" bridge, and pushed() parses the
 * question the screen sent to the page. Loaded questions are read back from the
 * WrongQuestionInstence singleton by card index.
 */
package com.dorbetro.nuonuo.modulestatistics.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brireza.base.config.PlatformConfig;
import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.modulehomework.activity.BookDetailsActivity;
import com.dorbetro.nuonuo.modulestatistics.beans.WrongQuestionInstence;
import com.dorbetro.nuonuo.modulestatistics.fragment.WrongQuestionWebFragment;
import com.dorbetro.nuonuo.newversion.activity.BrandLoginActivity;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import standin.server.StatisticsApi;

/** Wrong questions by subject and type, detail (page, paging, buy link) and delete. */
public class WrongQuestionActivityTest extends AppTest {

    /**
     * The same login flow as the statistics tests: fill both fields, tap login, and wait for
     * IS_LOGIN.
     */
    private void login(String name, String pwd) {
        BrandLoginActivity login = open(BrandLoginActivity.class);
        ((EditText) login.findViewById(R.id.userNameEdit)).setText(name);
        ((EditText) login.findViewById(R.id.passwordEdit)).setText(pwd);
        login.findViewById(R.id.tv_login).performClick();
        waitFor("login", () -> PlatformConfig.getBoolean("IS_LOGIN", false));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // Builds the row with the adapter's getView and no recycled view, and passes the position
        // as the item id too. The click therefore works without the list having laid out any rows.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static int cards(Activity detail) {
        // Counts the entries in the answer card grid, which the tests take as the number of
        // questions loaded.
        return ((AdapterView<?>) detail.findViewById(R.id.gv_ques_card)).getAdapter().getCount();
    }

    /** the page of the question shown first, and its bridge called as the page would */
    private static WebView page(WrongQuestionDetailActivity detail) {
        View pager = detail.findViewById(R.id.view_pager);
        // ViewPager creates its page fragments while it is measured and laid out. The pager is
        // therefore laid out at 480x800 and pending work is run before the fragment manager is
        // searched for the page whose index argument is 0.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        idle();
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof WrongQuestionWebFragment && f.getArguments().getInt("index") == 0) {
                return f.getView().findViewById(R.id.web_view);
            }
        }
        throw new AssertionError("no page");
    }

    /**
     * Unlike the statistics test's version, this one discards the method's result and runs pending
     * work after the call, so the screen's reactions have run when it returns.
     */
    private static void callJs(WebView web, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + method);
    }

    /** the question the screen pushed into the page: javascript:getQueMistakes({...},1,clientId) */
    private static JSONObject pushed(WebView web) {
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:getQueMistakes("));
        // The JSON is everything between the getQueMistakes( prefix and the last ",1,". For
        // example, javascript:getQueMistakes({"questionId":"q3101"},1,id) yields
        // {"questionId":"q3101"}. Cutting at the last occurrence keeps a ",1," inside the object
        // from ending it early.
        return JSON.parseObject(js.substring("javascript:getQueMistakes(".length(), js.lastIndexOf(",1,")));
    }

    private WrongQuestionDetailActivity openDetail(int subject, int type, int noCorrectNum) {
        // Opens the detail screen directly from extras; the type name is always 单选题 here, whatever
        // type number is passed.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WrongQuestionDetailActivity.class);
        i.putExtra("subject", subject);
        i.putExtra("questionType", type);
        i.putExtra("questionTypeName", "单选题");
        i.putExtra("noCorrectNum", noCorrectNum);
        return open(WrongQuestionDetailActivity.class, i);
    }

    /** a wrong answer the homework or self-study submit would record */
    private static void recordWrong(String userId, int subject, int type, String questionId) {
        // Every seeded record answers B from book b101, and its stem is the question id, so
        // records differ only by id, subject and type.
        JSONObject q = new JSONObject();
        q.put("subject", subject);
        q.put("questionType", type);
        q.put("questionId", questionId);
        q.put("userAnswer", "B");
        q.put("bookId", "b101");
        q.put("questionJson", "{\"stem\":\"" + questionId + "\"}");
        StatisticsApi.of(server).recordWrongQuestion(userId, q);
    }

    @Test
    public void wrongQuestionsBySubjectThenByTypeThenTheQuestions() throws Exception {
        login("xiaoming", "123456");
        HomePageActivity home = open(HomePageActivity.class);
        home.findViewById(R.id.mineLayout).performClick();
        home.findViewById(R.id.myWrongtopicLayout).performClick();
        WrongQuestionActivity book = follow(home, WrongQuestionActivity.class);
        // The 7 in total splits into 2 corrected and 5 uncorrected.
        waitFor("wrong questions", () -> text(book, R.id.tv_sum).equals("7"));
        assertEquals("已订正：2题", text(book, R.id.tv_correct));
        assertEquals("未订正：5题", text(book, R.id.tv_error));
        AdapterView<?> grid = book.findViewById(R.id.gv_subjects);
        // every subject is offered, 语文 without wrong questions
        assertEquals(3, grid.getAdapter().getCount());
        View chinese = grid.getAdapter().getView(0, null, grid);
        assertEquals("0题", ((TextView) chinese.findViewById(R.id.tv_subject_num)).getText().toString());
        View english = grid.getAdapter().getView(2, null, grid);
        assertEquals("英语", ((TextView) english.findViewById(R.id.tv_subject_name)).getText().toString());
        assertEquals("5题", ((TextView) english.findViewById(R.id.tv_subject_num)).getText().toString());

        clickItem(grid, 2);
        WrongQuestionTypeActivity types = follow(book, WrongQuestionTypeActivity.class);
        assertEquals("5", text(types, R.id.tv_sum));
        AdapterView<?> list = types.findViewById(R.id.lv_question_type);
        // 英语 has two question types; the single-choice row holds 4 of its 5 wrong questions, with
        // 3 still uncorrected.
        assertEquals(2, list.getAdapter().getCount());
        View single = list.getAdapter().getView(0, null, list);
        assertEquals("单选题", ((TextView) single.findViewById(R.id.tv_type_name)).getText().toString());
        assertEquals("错题：4题", ((TextView) single.findViewById(R.id.tv_wrong_num)).getText().toString());
        assertEquals("未订正：3题", ((TextView) single.findViewById(R.id.tv_no_correct_num)).getText().toString());

        clickItem(list, 0);
        WrongQuestionDetailActivity detail = follow(types, WrongQuestionDetailActivity.class);
        // The detail opens on 未订正, so it loads the 3 uncorrected single-choice questions.
        waitFor("questions", () -> cards(detail) == 3);
        assertEquals("未订正", text(detail, R.id.tv_operate));
        assertEquals("3", text(detail, R.id.tv_question_count));
        assertEquals("作业", text(detail, R.id.tv_source));
        assertEquals("同步测试", text(detail, R.id.tv_type));
        // the page comes from WEBVIEW_URL and asks for its question once loaded
        WebView web = page(detail);
        assertEquals(GlobalConstants.Common.WEBVIEW_URL + "queMistakes.html", shadowOf(web).getLastLoadedUrl());
        callJs(web, "startFunction");
        JSONObject q = pushed(web);
        assertEquals("q3101", q.getString("questionId"));
        // isPermission is 1 for this question; the unowned-book test expects 0 for its own
        // question.
        assertEquals(1, q.getIntValue("isPermission"));
        // answered right in the page: the card turns to corrected
        q.put("isRight", 1);
        callJs(web, "getStudentAnswer", q.toJSONString());
        assertEquals(1, WrongQuestionInstence.getInstance().getQuestions(0).getIsRight());
        // and the page has the server mark it corrected: the book counts one more corrected
        post(server.baseUrl() + "ac/v1/wrongQuestion/CorrectWrongQuestion", "id=" + q.getString("id") + "&userId=100001&userAnswer=q3101-o1");
        // A fresh book screen must now show 2+1 = 3 corrected and 5-1 = 4 uncorrected.
        WrongQuestionActivity again = open(WrongQuestionActivity.class);
        waitFor("book again", () -> text(again, R.id.tv_correct).equals("已订正：3题"));
        assertEquals("未订正：4题", text(again, R.id.tv_error));
    }

    /**
     * Sends the form body UTF-8 encoded and checks only for HTTP 200; the response body is not
     * read.
     */
    private static void post(String url, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    /** picks 未订正 (menu_item1) or 已订正 (menu_item2) in the screen's menu */
    private static void tab(WrongQuestionDetailActivity detail, int item) {
        // The state toggle shows a popup window, and the item is looked up in the newest popup the
        // application recorded, so the toggle click must come first.
        detail.findViewById(R.id.ll_correct_state).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void aTabLeftWhileItLoadsDoesNotFillTheOther() throws Exception {
        login("xiaoming", "123456");
        WrongQuestionDetailActivity detail = openDetail(2, 1, 2); // two, none corrected
        waitFor("questions", () -> cards(detail) == 2);
        tab(detail, R.id.menu_item2); // 已订正 is asked for
        tab(detail, R.id.menu_item1); // and left for the loaded 未订正 before it comes
        settle(2000); // the reply comes meanwhile
        assertEquals("未订正", text(detail, R.id.tv_operate));
        assertEquals(2, cards(detail));
    }

    @Test
    public void aBookNotOwnedShowsTheBuyLinkToItsDetail() throws Exception {
        login("xiaoming", "123456");
        WrongQuestionDetailActivity detail = openDetail(2, 1, 2);
        waitFor("questions", () -> cards(detail) == 2);
        WebView web = page(detail);
        callJs(web, "startFunction");
        JSONObject q = pushed(web);
        // This question's book gives isPermission 0. clickToBuy is played with the book id the
        // screen pushed, and it must open that book's detail with b201.
        assertEquals(0, q.getIntValue("isPermission"));
        callJs(web, "clickToBuy", q.getString("bookId"));
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("b201", buy.getStringExtra("bookId"));
    }

    @Test
    public void moreThanAPageLoadsTheRestAfterTheLastOne() {
        login("zhangwei", "888888");
        // Seeds 43 wrong answers for zhangwei (100003) in subject 2, type 2, with ids qp1 to qp43
        // in that order.
        for (int i = 1; i <= 43; i++) {
            recordWrong("100003", 2, 2, "qp" + i);
        }
        WrongQuestionDetailActivity detail = openDetail(2, 2, 43);
        // The first request fills 40 cards, while the count label already reads the full 43.
        waitFor("first page", () -> cards(detail) == 40);
        assertEquals("43", text(detail, R.id.tv_question_count));
        ((BaseFooterView) detail.findViewById(R.id.footer)).startLoad();
        waitFor("the rest", () -> cards(detail) == 43);
        assertEquals("qp43", WrongQuestionInstence.getInstance().getQuestions(42).getQuestionId());
    }

    @Test
    public void removingDeletesOnTheServerAndTheLastOneClosesTheScreen() {
        login("zhangwei", "888888");
        // Two wrong answers in subject 1, type 1 for zhangwei; subject 1 is the grid's first
        // entry, 语文.
        recordWrong("100003", 1, 1, "qd1");
        recordWrong("100003", 1, 1, "qd2");
        WrongQuestionActivity book = open(WrongQuestionActivity.class);
        AdapterView<?> grid = book.findViewById(R.id.gv_subjects);
        waitFor("book", () -> grid.getAdapter().getCount() == 3);
        clickItem(grid, 0);
        WrongQuestionTypeActivity types = follow(book, WrongQuestionTypeActivity.class);
        assertEquals("语文", text(types, R.id.tv_title));
        assertEquals("2", text(types, R.id.tv_sum));
        clickItem((AdapterView<?>) types.findViewById(R.id.lv_question_type), 0);
        // Kept so the result of the detail screen can later be delivered against this same intent.
        Intent toDetail = shadowOf(types).peekNextStartedActivity();
        WrongQuestionDetailActivity detail = follow(types, WrongQuestionDetailActivity.class);
        waitFor("questions", () -> cards(detail) == 2);

        detail.findViewById(R.id.ll_remove).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("你确定要移除该题吗？", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.tv__ok).performClick();
        // Removing the shown question leaves qd2 alone at index 0.
        waitFor("removed", () -> cards(detail) == 1);
        assertEquals("qd2", WrongQuestionInstence.getInstance().getQuestions(0).getQuestionId());
        // nothing of that type left on the server: the screen closes, the type screen reloads
        detail.findViewById(R.id.ll_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv__ok).performClick();
        waitFor("screen closed", detail::isFinishing);
        // The test hands the finished screen's RESULT_CANCELED to the type screen itself, matched
        // to the kept intent. The type screen must then reload to a sum of 0 and an empty list.
        shadowOf(types).receiveResult(toDetail, Activity.RESULT_CANCELED, null);
        waitFor("type screen reloaded", () -> text(types, R.id.tv_sum).equals("0"));
        assertEquals(0, ((AdapterView<?>) types.findViewById(R.id.lv_question_type)).getAdapter().getCount());
    }
}
