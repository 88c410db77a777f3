/*
 * Tests the book shelf grid on the home page of a logged-in student. It checks each book's tag
 * text and the snapshot stored under the student's id. It covers the recommendations shown for an
 * empty shelf, and a later offline start that still lists the shelf and shows the no-network
 * banner. It also covers the one-time warning before a soon-expiring book opens.
 */
package com.dorbetro.nuonuo.newversion.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.StudentAppTest;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.modulehomework.activity.BookDetailsActivity;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;
import com.dorbetro.nuonuo.newversion.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;

public class BookbagFragmentTest extends StudentAppTest {

    @Test
    public void listsTheShelfWithEachBooksState() {
        GridView grid = bookbag(loginToHome("xiaoming", "123456"));
        assertEquals(4, grid.getAdapter().getCount()); // latest first
        assertEquals("初一英语上册", text(grid.getChildAt(0), R.id.tv_bookname));
        assertEquals("即将过期", text(grid.getChildAt(0), R.id.tv_tag));
        assertEquals("已过期", text(grid.getChildAt(1), R.id.tv_tag));
        assertEquals("试用中", text(grid.getChildAt(2), R.id.tv_tag));
        assertEquals("使用中", text(grid.getChildAt(3), R.id.tv_tag));
        // The key joins Bookbag and the student id; the offline test depends on this stored copy.
        assertTrue(PlatformConfig.getString("Bookbag100001").contains("小学英语三年级上册")); // the snapshot
    }

    @Test
    public void anEmptyShelfRecommendsBooks() {
        HomePageActivity home = loginToHome("lili", "abc123");
        RecyclerView hot = home.findViewById(R.id.rv_hot_book);
        // The null check comes first because getAdapter returns null until an adapter is set.
        waitFor("recommendations", () -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_view).getVisibility());
        assertEquals(3, hot.getAdapter().getItemCount()); // the hot books: b101, b102, b105
    }

    @Test
    public void offlineShowsTheSnapshotAndTheBanner() throws IOException {
        bookbag(loginToHome("xiaoming", "123456"));
        // later the phone is offline: no network, the server out of reach
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Port 0 takes a free port, and closing the socket right away leaves a port nothing
        // listens on, so requests to PAY_URL are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            GlobalConstants.Common.PAY_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/pay/";
        }
        // The login stored by loginToHome still holds, so WelcomeActivity leads to the home page
        // after its delay.
        WelcomeActivity welcome = open(WelcomeActivity.class);
        idleFor(1000);
        HomePageActivity home = follow(welcome, HomePageActivity.class);
        waitFor("no-network banner", () -> home.findViewById(R.id.fl_no_net).getVisibility() == View.VISIBLE);
        // Still 4 books with the server out of reach, so they come from the snapshot.
        assertEquals(4, ((GridView) home.findViewById(R.id.gv_my_book)).getAdapter().getCount());
    }

    @Test
    public void aSoonExpiringBookWarnsOnceThenOpens() {
        HomePageActivity home = loginToHome("xiaoming", "123456");
        GridView grid = bookbag(home);
        // performItemClick calls the grid's item-click listener for position 0, the soon-expiring
        // book.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("资源使用时间即将到期,请及时续费！", text(warning.getWindow().getDecorView(), R.id.tv_title));
        // The first click only shows the warning; no screen is started.
        assertNull(shadowOf(home).getNextStartedActivity());
        warning.findViewById(R.id.tv__ok).performClick();
        // After tv__ok, the same click opens BookDetailsActivity for b105 without a second
        // warning.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b105", next.getStringExtra("bookId"));
    }
}
