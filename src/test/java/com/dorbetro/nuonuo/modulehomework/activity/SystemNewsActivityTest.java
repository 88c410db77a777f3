/*
 * Tests the system messages opened from the bookbag's bell. openFromBell logs in, drains the
 * activities the home page started by itself, taps the bell and waits for rows. Rows are built
 * through the adapter, so checks see the adapter's data without layout; tap clicks a row and
 * returns the intent it started; status and unreadOnServer read the server's message state, where
 * 0 is unread. The tests cover order and read state, each row kind opening its detail screen, and
 * the title bar menu marking all read and then deleting all.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.StudentAppTest;
import com.dorbetro.nuonuo.moduleorder.activity.ApplyDetailActivity;
import com.dorbetro.nuonuo.moduleorder.activity.OrderDetailActivity;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.server.MessageApi;

/** The system messages from the bookbag's bell: read state, rows opening their screens, mark all read, delete all. */
public class SystemNewsActivityTest extends StudentAppTest {

    private SystemNewsActivity openFromBell(String name, String password) {
        HomePageActivity home = loginToHome(name, password);
        // Emptying the queue first means the next started activity is the one the bell opens.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home page started itself
        }
        home.findViewById(R.id.iv_message).performClick();
        SystemNewsActivity news = follow(home, SystemNewsActivity.class);
        ListView lv = (ListView) news.findViewById(R.id.lv_system_news);
        waitFor("the messages", () -> lv.getAdapter().getCount() > 0);
        return news;
    }

    private static View row(ListView lv, int position) {
        // A null convertView makes the adapter build a fresh row from its current data, so no
        // layout pass is needed.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static boolean unreadDot(ListView lv, int position) {
        return row(lv, position).findViewById(R.id.iv_unread).getVisibility() == View.VISIBLE;
    }

    /** taps the row as the list does and returns the screen it started */
    private static Intent tap(SystemNewsActivity news, ListView lv, int position) {
        // Position is passed as both position and id, as a list click does.
        lv.performItemClick(row(lv, position), position, position);
        return shadowOf(news).getNextStartedActivity();
    }

    /** how many of the student's messages the server holds unread */
    private int unreadOnServer(String studentId) {
        int n = 0;
        for (MessageApi.Message m : MessageApi.of(server.state()).messagesOf(studentId)) {
            // Status 0 counts as unread.
            n += m.status == 0 ? 1 : 0;
        }
        return n;
    }

    private int status(String messageId) {
        for (MessageApi.Message m : MessageApi.of(server.state()).messagesOf("100001")) {
            if (m.id.equals(messageId)) {
                return m.status;
            }
        }
        // Fails the test if student 100001 has no such message.
        throw new AssertionError("no message " + messageId);
    }

    /** picks an entry of the title bar's menu (0 标为已读, 1 删除全部) */
    private static void menu(SystemNewsActivity news, int item) {
        news.findViewById(R.id.rl_other).performClick();
        // The menu opens as a PopupWindow; its content view is the latest one the application
        // shadow recorded.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(item == 0 ? R.id.menu_item1 : R.id.menu_item2).performClick();
    }

    private static boolean shows(View v, String text) {
        // isShown is false if the view or any ancestor is hidden, so a hidden empty-state text
        // does not count.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        // Searches child views depth-first; a view that is not a ViewGroup has no children to
        // check.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void messagesListNewestFirstAndAHomeworkMessageOpensTheHomeworkAndIsRead() {
        SystemNewsActivity news = openFromBell("xiaoming", "123456");
        ListView lv = (ListView) news.findViewById(R.id.lv_system_news);
        assertEquals(4, lv.getAdapter().getCount());
        // Row 0 is the newest message, a homework message.
        assertEquals("王老师布置了英语作业《Unit 1 课后作业》，请按时完成。",
                ((TextView) row(lv, 0).findViewById(R.id.tv_news_content)).getText().toString());
        // The newest row shows the unread dot, the oldest does not.
        assertTrue(unreadDot(lv, 0) && !unreadDot(lv, 3));
        assertEquals(0, status("m1001"));

        Intent work = tap(news, lv, 0);
        assertEquals(AllWorkActivity.class.getName(), work.getComponent().getClassName());
        // The homework message opens the homework list for subject code 3, named 英语作业.
        assertEquals(3, work.getIntExtra("subjectcode", 0));
        assertEquals("英语作业", work.getStringExtra("subjectname"));
        // The dot clears on screen at once, while the server is updated later, hence the wait
        // below.
        assertTrue(!unreadDot(lv, 0));
        waitFor("read on the server", () -> status("m1001") == 1);
    }

    @Test
    public void orderAndApplicationMessagesOpenTheirDetails() {
        SystemNewsActivity news = openFromBell("xiaoming", "123456");
        ListView lv = (ListView) news.findViewById(R.id.lv_system_news);
        Intent order = tap(news, lv, 1);
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // Each detail screen gets the id carried by its message.
        assertEquals("o1001", order.getStringExtra("orderId"));
        Intent apply = tap(news, lv, 2);
        assertEquals(ApplyDetailActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("a1001", apply.getStringExtra("applyId"));
        waitFor("read on the server", () -> status("m1002") == 1 && status("m1003") == 1);
    }

    @Test
    public void markAllReadThenDeleteAll() {
        SystemNewsActivity news = openFromBell("lili", "abc123");
        ListView lv = (ListView) news.findViewById(R.id.lv_system_news);
        assertEquals(1, lv.getAdapter().getCount());
        assertTrue(unreadDot(lv, 0));
        // The local unread count is set to 1 so the test can see mark-all-read reset it to 0.
        PlatformConfig.setValue("message_un_read_count", 1);
        menu(news, 0);
        waitFor("all read", () -> unreadOnServer("100002") == 0 && !unreadDot(lv, 0));
        assertEquals(0, PlatformConfig.getInt("message_un_read_count", -1));

        menu(news, 1);
        // After deleting all, the list shows the 暂无消息 text.
        waitFor("the empty list", () -> shows(news.getWindow().getDecorView(), "暂无消息"));
        assertEquals(0, MessageApi.of(server.state()).messagesOf("100002").size());
        // another student's messages stay
        assertEquals(4, MessageApi.of(server.state()).messagesOf("100001").size());
    }
}
