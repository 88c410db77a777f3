/*
 * Checks the screen that shows one listen-speak result, reached from two places: the mine tab's
 * study records, and a homework whose listen-speak part points at a stored record. Both tests end
 * in pageData. It waits for the WebView to load the result page, calls the JavaScript bridge the
 * page would call on load, and parses the JSON argument out of the javascript: URL the screen
 * loads in reply. The first test also fetches the result page from the server and checks that it
 * defines the function that URL calls.
 */
package com.dorbetro.nuonuo.modulelistenspeak.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.modulehomework.activity.DoHomeWorkActivity;
import com.dorbetro.nuonuo.modulehomework.activity.HomeworkTest;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;
import com.dorbetro.nuonuo.newversion.activity.StudyListActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.ListenSpeakApi;

/** A listen-speak result, fetched by its record's id or given by a handed-in homework, handed to listenResult.html. */
public class ListenSpeakDetailActivityTest extends HomeworkTest {

    @Test
    public void aStudyRecordShowsItsResultOnTheResultPage() throws Exception {
        HomePageActivity home = loginToHome("xiaoming", "123456");
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue
        // and the next started activity is the one the clicks below cause.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home page started itself
        }
        home.findViewById(R.id.mineLayout).performClick();
        home.findViewById(R.id.myStudyLayout).performClick();
        StudyListActivity list = follow(home, StudyListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv_resource);
        // The records arrive from the server after the screen opens, so the test waits for a
        // filled adapter before building row 1.
        waitFor("the records", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        // row 0 is the month's title, row 1 the newest record: the exam of 2024-06-09
        lv.getAdapter().getView(1, null, lv).performClick();
        // Everything asserted below is the JSON the screen passed to the page, not what any native
        // view shows.
        JSONObject data = pageData(follow(list, ListenSpeakDetailActivity.class));
        assertEquals("Unit 1 听说模拟测试", data.getString("name"));
        assertEquals(4.9, data.getDoubleValue("actualScore"), 0.001);
        assertEquals(5, data.getIntValue("totalScore"));
        assertEquals(72, data.getIntValue("workLong"));
        JSONArray answers = data.getJSONArray("workAnswers");
        assertEquals(1, answers.getJSONObject(0).getIntValue("assess"));
        assertEquals(2.9, answers.getJSONObject(1).getDoubleValue("score"), 0.001);
        assertEquals(2, data.getJSONArray("items").size());

        // the page the screen loads is served and holds the function it is called with
        try (InputStream in = new URL(GlobalConstants.Common.WEBVIEW_URL + "listenResult.html").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("function setListenResultList(data)"));
        }
    }

    @Test
    public void aHandedInHomeworkOpensTheStudentsResult() throws Exception {
        // the newest exam (2024-06-09) was handed in as homework w101's listen-speak part
        for (ListenSpeakApi.StudyRecord r : ListenSpeakApi.of(server.state()).records("100001")) {
            if (r.type == ListenSpeakApi.TYPE_LISTEN_SPEAK) {
                r.workId = "w101";
                break;
            }
        }
        // Row 0 of the homework tab is w101, as the homework tab test shows, so this opens the
        // homework whose record was linked above.
        DoHomeWorkActivity work = openWork(loginToHome("xiaoming", "123456"), 0);
        click(work, R.id.ll_speak_btn);
        JSONObject data = pageData(follow(work, ListenSpeakDetailActivity.class));
        assertEquals(4.9, data.getDoubleValue("actualScore"), 0.001);
        assertEquals(5, data.getIntValue("totalScore"));
        assertEquals(72, data.getIntValue("workLong"));
        JSONObject recording = data.getJSONArray("workAnswers").getJSONObject(1);
        assertEquals(2.9, recording.getDoubleValue("score"), 0.001);
        // The recording's answer content is a media path, which the result page receives as is.
        assertEquals("media/1717930800000.mp3", recording.getJSONArray("answers").getJSONObject(0).getString("content"));
    }

    /** what the screen hands to listenResult.html once the loaded page asks for it, as its onload does */
    private static JSONObject pageData(ListenSpeakDetailActivity detail) {
        // The result page is only reachable through this WebView; Robolectric runs no page script,
        // so its shadow is inspected instead.
        WebView web = (WebView) detail.findViewById(R.id.webView);
        String page = GlobalConstants.Common.WEBVIEW_URL + "listenResult.html";
        // The screen loads the page asynchronously; the shadow records the last URL handed to
        // loadUrl.
        waitFor("the result page", () -> page.equals(shadowOf(web).getLastLoadedUrl()));
        ((ListenSpeakDetailActivity.WebAPPInterface) shadowOf(web).getJavascriptInterface("android")).startFunction();
        idle();
        // After idle, the last loaded URL is no longer the page but the javascript: call the
        // screen made with the result's JSON.
        String js = shadowOf(web).getLastLoadedUrl();
        String call = "javascript:setListenResultList(";
        assertTrue(js, js.startsWith(call));
        // Strips the call prefix and the one trailing closing parenthesis, so
        // javascript:setListenResultList({...}) leaves {...} to parse.
        return JSON.parseObject(js.substring(call.length(), js.length() - 1));
    }
}
