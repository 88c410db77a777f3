/*
 * Helpers for the homework UI tests: they click views found by id, wait on asynchronous loads with
 * waitFor, and read what the server stored over plain HTTP. openWork chains the others in order:
 * homeworkTab, row, follow, a fixed wait, then starting any service FileDownloader asked for. find
 * and textView search a view tree depth first.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.StudentAppTest;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

/** The homework tests: a student's homework tab, and what the stand-in server holds. */
public abstract class HomeworkTest extends StudentAppTest {

    /** the home page's homework tab, once it shows rows rows */
    protected static ListView homeworkTab(HomePageActivity home, int rows) {
        // The list fills asynchronously, so waitFor polls until an adapter is set and its count
        // equals rows exactly; a tab with more or fewer rows never satisfies the wait.
        click(home, R.id.homeWorkLayout);
        ListView list = home.findViewById(R.id.lv_work);
        waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    protected static View row(AbsListView list, int i) {
        // Builds a fresh row view from the adapter, with null as the view to reuse, so it works
        // before the ListView has laid out any children; clicks on it still fire that row's
        // listeners.
        return list.getAdapter().getView(i, null, list);
    }

    /** the homework tab's row opens the homework, which loads */
    protected DoHomeWorkActivity openWork(HomePageActivity home, int i) {
        // Assumes the tab holds exactly three rows; i picks one of them.
        click(row(homeworkTab(home, 3), i), R.id.item_root);
        DoHomeWorkActivity work = follow(home, DoHomeWorkActivity.class);
        waitFor("homework", () -> text(work, R.id.tv_ll_work_description).length() > 0);
        // No view changes when the hasResource reply arrives, so this waits half a second of wall
        // time instead of on a condition.
        long end = System.currentTimeMillis() + 500; // v1/hasResource, asked once the homework has loaded
        waitFor("hasResource", () -> System.currentTimeMillis() > end);
        // the system starts the download service FileDownloader asked for
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            idle();
        }
        return work;
    }

    /** the next screen the app started, left for follow (system intents dropped) */
    protected static Intent started(Activity a) {
        Intent i;
        // peek leaves the intent queued; intents with no component, which are system intents, are
        // popped and dropped until an explicit one is at the head. That one stays queued for
        // follow, and the method returns null if none is left.
        while ((i = shadowOf(a).peekNextStartedActivity()) != null && i.getComponent() == null) {
            shadowOf(a).getNextStartedActivity();
        }
        return i;
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    protected static void dialogYes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv__ok).performClick();
    }

    protected static byte[] bytes(String path) throws Exception {
        // The path is appended to the base URL as given, and try-with-resources closes the stream
        // after readAllBytes.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** what the server holds of the student's homework (its test door) */
    protected static JSONObject record(String worksId, String userId) throws Exception {
        // worksId and userId go into the query unescaped, and only the response's "data" object is
        // returned.
        String body = new String(bytes("_test/homework?worksId=" + worksId + "&userId=" + userId), StandardCharsets.UTF_8);
        return JSON.parseObject(body).getJSONObject("data");
    }

    protected static void popupItem(int id) {
        // Clicks an item in the latest popup window, then idles so the work the click posts runs
        // before the caller asserts.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    /** the first view under v that matches, or null */
    protected static View find(View v, Predicate<View> match) {
        // Pre-order search: v is tested before its children, and children in index order, so the
        // first match in layout order wins.
        if (match.test(v)) {
            return v;
        }
        // The instanceof check sits in the loop condition, so a leaf view skips the loop and
        // returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static View textView(View root, String text) {
        // Matches the whole text exactly, taken through toString.
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }
}
