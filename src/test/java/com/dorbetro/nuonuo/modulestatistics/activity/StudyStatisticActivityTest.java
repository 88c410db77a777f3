/*
 * Exercises the study statistics screens against the test server: daily points over a week, a
 * month or four months, the day detail, the class ranking, the ranking's day-by-day page with date
 * picking and sharing, and the prompt shown to a student without a class. Each test logs in
 * through the real login screen, then reaches screens by clicking or with a hand-built intent.
 * Chart data is checked by parsing the JavaScript call the screen last loaded into its WebView.
 * Calls from the page back into the app are played by invoking the WebView's "android" bridge
 * methods reflectively. Expected numbers follow the server's fixed points per day, counted back
 * from yesterday.
 */
package com.dorbetro.nuonuo.modulestatistics.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.modulestatistics.views.selecttime.widget.WheelView;
import com.dorbetro.nuonuo.newversion.activity.BrandLoginActivity;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;
import com.dorbetro.nuonuo.newversion.activity.JoinClassActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.List;

/** My scores (points by day, detail), ranking, ranking detail and share. */
public class StudyStatisticActivityTest extends AppTest {

    /**
     * Computed once from the system clock when the class loads, and every expected date and days=
     * value below derives from it; LocalDate.toString gives the yyyy-MM-dd form the URLs carry.
     */
    static final LocalDate YESTERDAY = LocalDate.now().minusDays(1);

    /** logs in on the app's login screen */
    private void login(String name, String pwd) {
        // Fills both fields and taps login, then waits until the IS_LOGIN preference turns true,
        // so the screens opened next see a logged-in user.
        BrandLoginActivity login = open(BrandLoginActivity.class);
        ((EditText) login.findViewById(R.id.userNameEdit)).setText(name);
        ((EditText) login.findViewById(R.id.passwordEdit)).setText(pwd);
        login.findViewById(R.id.tv_login).performClick();
        waitFor("login", () -> PlatformConfig.getBoolean("IS_LOGIN", false));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** the chart page's data as the screen last pushed it: getXxxByDevice({xDataArr:[..],pointArr:[..]}) */
    static List<Integer> chart(WebView web) {
        String js = shadowOf(web).getLastLoadedUrl();
        // The 9 skips the length of "pointArr:", and the cut ends before the last "})". For
        // example, ...,pointArr:[8,10,70]}) leaves [8,10,70] for fastjson to parse.
        String arr = js.substring(js.indexOf("pointArr:") + 9, js.lastIndexOf("})"));
        return JSON.parseArray(arr, Integer.class);
    }

    static int sum(List<Integer> l) {
        int s = 0;
        for (int i : l) {
            s += i;
        }
        return s;
    }

    /**
     * Takes the first declared method with the given name, whatever its parameter types, and makes
     * it callable even if not public. It then invokes it on the bridge and returns its result. A
     * missing method fails the test with an AssertionError.
     */
    static Object callJs(WebView web, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("no " + method);
    }

    /**
     * Returns only after the daily list has rows, so callers can read the adapter and the chart
     * straight away.
     */
    private StudyStatisticActivity openMyScores() {
        HomePageActivity home = open(HomePageActivity.class);
        home.findViewById(R.id.mineLayout).performClick();
        // the Mine tab's own class request answers first (its reply goes to every open screen)
        waitFor("my class", () -> text(home, R.id.classDesTV).length() > 0);
        home.findViewById(R.id.myStatisticLayout).performClick();
        StudyStatisticActivity st = follow(home, StudyStatisticActivity.class);
        RecyclerView rv = st.findViewById(R.id.rv_child_point);
        waitFor("points by day", () -> rv.getAdapter().getItemCount() > 0);
        return st;
    }

    private static WebView chartView(StudyStatisticActivity st) {
        // The chart WebView is expected as the first child of ll_content; any other first child
        // makes the cast fail.
        return (WebView) ((ViewGroup) st.findViewById(R.id.ll_content)).getChildAt(0);
    }

    @Test
    public void myScoresShowYesterdayAndOpenTheDaysDetail() {
        login("xiaoming", "123456");
        StudyStatisticActivity st = openMyScores();
        assertEquals("学习统计", text(st, R.id.tv_title));
        // yesterday: homework 9+9+8, self-study 8+10+7+10+9 = 70 points
        assertEquals("勤奋是通往优秀的康庄大道！", text(st, R.id.tv_study_status));
        RecyclerView rv = st.findViewById(R.id.rv_child_point);
        assertEquals(7, rv.getAdapter().getItemCount());
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // at 480x800 first. Without that, findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("70点", ((TextView) row.findViewById(R.id.tv_point)).getText().toString());
        // Row 0 is yesterday, with a two-digit month and day; for example, the 5th of March reads
        // 03月05日.
        assertEquals(String.format("%02d月%02d日", YESTERDAY.getMonthValue(), YESTERDAY.getDayOfMonth()),
                ((TextView) row.findViewById(R.id.tv_day)).getText().toString());
        // the chart page gets the week oldest first, yesterday last
        List<Integer> week = chart(chartView(st));
        assertEquals(7, week.size());
        assertEquals(70, (int) week.get(6));

        row.performClick();
        PointDetailActivity detail = follow(st, PointDetailActivity.class);
        waitFor("detail", () -> text(detail, R.id.tv_total_point).equals("70点"));
        // Yesterday's 70 splits into the homework sum 26 and the self-study sum 44, and only one
        // homework row is listed.
        assertEquals("作业点数：26点", text(detail, R.id.tv_work_point));
        assertEquals("勤奋点数：44点", text(detail, R.id.tv_hardwork_point));
        assertEquals(1, ((android.widget.ListView) detail.findViewById(R.id.lv_work)).getAdapter().getCount());
    }

    @Test
    public void periodSwitchAsksForOneWeekOneMonthOrFourMonths() {
        login("xiaoming", "123456");
        StudyStatisticActivity st = openMyScores();
        RecyclerView rv = st.findViewById(R.id.rv_child_point);
        // The week totals 8+10+8+70 = 96. The month adds a 7 from before the week (103), and four
        // months add a further 9 (112), so each longer period only adds older points.
        assertEquals(8 + 10 + 8 + 70, sum(chart(chartView(st))));
        st.findViewById(R.id.tv_one_month).performClick();
        // Row counts equal the period length in days: 7, 30 and 120.
        waitFor("one month", () -> rv.getAdapter().getItemCount() == 30);
        assertEquals(96 + 7, sum(chart(chartView(st))));
        st.findViewById(R.id.tv_four_month).performClick();
        waitFor("four months", () -> rv.getAdapter().getItemCount() == 120);
        assertEquals(103 + 9, sum(chart(chartView(st))));
        st.findViewById(R.id.tv_one_week).performClick();
        waitFor("one week", () -> rv.getAdapter().getItemCount() == 7);
        // the list/chart switch shows the chart page from WEBVIEW_URL
        st.findViewById(R.id.iv_switch_chart).performClick();
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals(View.VISIBLE, st.findViewById(R.id.ll_content).getVisibility());
        assertEquals(GlobalConstants.Common.WEBVIEW_URL + "studentPoint.html", shadowOf(chartView(st)).getLastLoadedUrl());
    }

    @Test
    public void rankingShowsYesterdaysPlaceInTheClass() throws Exception {
        login("xiaoming", "123456");
        StudyStatisticActivity st = openMyScores();
        st.findViewById(R.id.iv_right_icon).performClick();
        // The ranking screen is started only some time after the click, so the test waits for the
        // started intent before following it.
        waitFor("ranking", () -> shadowOf(st).peekNextStartedActivity() != null);
        RankingActivity rank = follow(st, RankingActivity.class);
        waitFor("rank list", () -> text(rank, R.id.tv_ranking).length() > 0);
        // 王小明 70 points, 李丽 75
        assertEquals("2", text(rank, R.id.tv_ranking));
        assertEquals("昨日王小明的学霸点数：70点", text(rank, R.id.tv_point));
        assertEquals("昨日最高学霸点数：75点", text(rank, R.id.tv_most_point));
        WebView web = (WebView) ((ViewGroup) rank.findViewById(R.id.ll_content)).getChildAt(0);
        List<Integer> week = chart(web);
        // two days ago 18 points against 6: first
        assertEquals(7, week.size());
        // These chart values are daily places, not points: 2 for yesterday and 1 for the day
        // before.
        assertEquals(2, (int) week.get(6));
        assertEquals(1, (int) week.get(5));
        // the page asks for the data again once loaded
        callJs(web, "startFunction");
        idle();
        // The second push must carry the same seven places as the first.
        assertEquals(week, chart(web));
        rank.findViewById(R.id.tv_one_month).performClick();
        // Switching to one month reloads the chart with 30 daily places.
        waitFor("one month", () -> chart(web).size() == 30);
    }

    @Test
    public void noClassOffersToJoinOne() {
        login("zhangwei", "888888");
        StudyStatisticActivity st = openMyScores();
        // zhangwei has no class. He gets the low-score status text, and the ranking button shows a
        // join prompt instead of the ranking.
        assertEquals("同学！需要加油了！！", text(st, R.id.tv_study_status));
        st.findViewById(R.id.iv_right_icon).performClick();
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("你还没有加入任何班级！现在加入班级？", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        // Confirming the prompt opens the join-class screen.
        d.findViewById(R.id.tv__ok).performClick();
        follow(st, JoinClassActivity.class);
    }

    private RankingDetailActivity openRankingDetail() {
        // Opens the ranking screen directly for class c301 with 70 points, bypassing the
        // statistics screen, then taps tv_other to reach the ranking detail.
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RankingActivity.class);
        i.putExtra("id", "c301");
        i.putExtra("point", 70);
        RankingActivity rank = open(RankingActivity.class, i);
        rank.findViewById(R.id.tv_other).performClick();
        return follow(rank, RankingDetailActivity.class);
    }

    @Test
    public void rankingDetailPicksADayAndSharesIt() throws Exception {
        login("xiaoming", "123456");
        RankingDetailActivity detail = openRankingDetail();
        WebView web = detail.findViewById(R.id.webView);
        // userId=100001 belongs to xiaoming. The shown page uses type=0, and the shared link uses
        // type=1 with the rest of the query the same.
        String base = GlobalConstants.Common.WEBVIEW_URL + "rank.html?userId=100001&days=";
        assertEquals(base + YESTERDAY + "&classId=c301&type=0&clientId=" + GlobalConstants.CLIENT_ID,
                shadowOf(web).getLastLoadedUrl());
        // yesterday is the newest day: no next day
        assertFalse(detail.findViewById(R.id.tv_tomorrow).isClickable());
        // Each tap on tv_yesterday moves the shown date back one day and loads the page for that
        // day.
        detail.findViewById(R.id.tv_yesterday).performClick();
        assertEquals(YESTERDAY.minusDays(1).toString(), text(detail, R.id.tv_date));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(base + YESTERDAY.minusDays(1) + "&"));
        // the date dialog: wheel one day back from yesterday
        detail.findViewById(R.id.ll_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView days = picker.findViewById(R.id.wheel_day);
        LocalDate picked = YESTERDAY;
        // Day d of the month sits at wheel index d - 1, so index d - 2 is the day before
        // yesterday. For example, yesterday on the 15th selects index 13, the 14th. When yesterday
        // is the 1st, no earlier day is in the wheel's month, so the wheel is left alone and the
        // picked date stays yesterday.
        if (YESTERDAY.getDayOfMonth() > 1) {
            days.setCurrentItem(YESTERDAY.getDayOfMonth() - 2);
            picked = YESTERDAY.minusDays(1);
        }
        picker.findViewById(R.id.tv_ok).performClick();
        assertEquals(picked.toString(), text(detail, R.id.tv_date));

        // share: the title bar's right button, WeChat is not installed, Weibo shares the type=1 link
        detail.findViewById(R.id.rl_other).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.more_window_online).performClick();
        assertEquals("应用程序微信未安装，请先下载安装！", ShadowToast.getTextOfLatestToast());
        // Cleared so the size check counts only the share made by the next click.
        ShareAction.shared.clear();
        share.findViewById(R.id.more_window_delete).performClick();
        assertEquals(1, ShareAction.shared.size());
        assertEquals(SHARE_MEDIA.SINA, ShareAction.shared.get(0).platform);
        // The shared link is for the picked date, not the one shown when the screen opened, and
        // carries type=1.
        assertEquals(base + picked + "&classId=c301&type=1&clientId=" + GlobalConstants.CLIENT_ID, ShareAction.shared.get(0).web.url);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDayWithoutDataCannotBeShared() throws Exception {
        login("xiaoming", "123456");
        RankingDetailActivity detail = openRankingDetail();
        WebView web = detail.findViewById(R.id.webView);
        // Two taps go back two days from yesterday.
        detail.findViewById(R.id.tv_yesterday).performClick();
        detail.findViewById(R.id.tv_yesterday).performClick();
        // three days ago nobody of the class scored: the page gets an empty list and tells the screen
        String day = YESTERDAY.minusDays(2).toString();
        // The served page is checked to call both GetClassRankByDay and android.haveNoData(), and
        // the API to return an empty list for that day. Calling haveNoData below then plays what
        // the page does with that reply.
        String page = read(server.baseUrl() + "web/rank.html");
        assertTrue(page.contains("android.haveNoData()") && page.contains("GetClassRankByDay"));
        String data = read(server.baseUrl() + "ac/v1/statistics/GetClassRankByDay?classId=c301&userId=100001&days=" + day);
        assertEquals(0, JSON.parseObject(data).getJSONObject("data").getJSONArray("list").size());
        callJs(web, "haveNoData");
        idle();
        // Cleared so the emptiness check sees only what the refused share attempt adds.
        ShareAction.shared.clear();
        detail.findViewById(R.id.rl_other).performClick();
        assertEquals("暂无数据，不能分享！", ShadowToast.getTextOfLatestToast());
        assertTrue(ShareAction.shared.isEmpty());
    }

    /**
     * Reads the whole body as UTF-8; try-with-resources closes the stream even when reading
     * throws.
     */
    static String read(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
