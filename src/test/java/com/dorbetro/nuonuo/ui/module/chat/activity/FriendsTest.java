/*
 * Drives the friend features from the home page of logged-in student 100001: taps on his screens
 * send requests to the test server, while other students act through post() with their own tokens
 * and hear MQTT messages through listenAs(). Each outcome is checked three ways: on screen, in the
 * local DAOs (UserDao, MessageDao) and in the server's record from chatState(). strangers()
 * removes the 100001–100003 friendship first, so the add flows start from unrelated students. The
 * class test clears 100001's classId and restores it to c301 in a finally block, so later tests
 * see the class again.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brireza.base.manager.MessageCenter;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType;
import com.dorbetro.nuonuo.db.dao.MessageDao;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.module.chat.fragment.ContactsTabFragment;
import com.dorbetro.nuonuo.ui.module.setting.activity.BindingPhoneActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Friends: find a student by number and apply, accept an application and search for him, remark, delete; my class. */
public class FriendsTest extends ImTest {

    /** 张伟 (100003) is no friend of 王小明 at the start */
    static void strangers() throws Exception {
        // Deletes from 100003's side with his own token, and the reply is ignored, so this step
        // runs whether or not the two are friends at that moment.
        post(tokenOf("100003", "888888"), "ac/v1/userfriend/delete_friend", "userfriend.friendHnno", "100001");
    }

    @Test
    public void findAStudentByNumberAndAskToBeFriends() throws Exception {
        strangers();
        // Listening starts before anything is sent, so the application notice lands in this list.
        List<JSONObject> zhangwei = listenAs("100003");
        HomePageActivity home = home();
        contacts(home);
        // Opens the ＋ popup on the contacts tab and taps its first row, the add-friend entry.
        popup(home, R.id.btn_more, R.id.one_set_ll); // 添加朋友
        AddStudentActivity add = follow(home, AddStudentActivity.class);
        ((EditText) add.findViewById(R.id.et_input)).setText("100003");
        add.findViewById(R.id.ll_searchresult_one_item).performClick();
        // await() polls until the search screen is started after the server reply, and skips
        // started intents with no component, such as a permission dialog.
        SearchResultActivity result = await(add, SearchResultActivity.class);
        assertEquals("张伟", ((TextView) result.findViewById(R.id.tv_name)).getText().toString());
        result.findViewById(R.id.btn_add_friend).performClick(); // 添加到通讯录
        IdentityVerifyActivity verify = follow(result, IdentityVerifyActivity.class);
        // The verify screen prefills the greeting with the logged-in student's own name.
        assertEquals("我是王小明", ((EditText) verify.findViewById(R.id.et_send_msg)).getText().toString());
        verify.findViewById(R.id.btn_friend_send).performClick();
        waitFor("张伟 gets the application", () -> !zhangwei.isEmpty());
        // The first message 100003 receives carries isGroup 2; for this message type the text
        // travels in strContent.
        assertEquals(2, zhangwei.get(0).getIntValue("isGroup"));
        assertEquals("我是王小明", zhangwei.get(0).getString("strContent"));

        // 张伟 accepts on his phone: 王小明 gets notice 3 with a greeting
        post(tokenOf("100003", "888888"), "ac/v1/userfriend/pass_apply_join_friend", "userfriend.friendHnno", "100001");
        // post() blocks until the server replies, so the friendship is already in the server's
        // record when it is read here.
        assertTrue(chatState("100001").getJSONArray("friends").contains("100003"));
        // The accept makes the server send 100001 a greeting, so his unread count for 100003 goes
        // from 0 to 1.
        waitFor("the greeting", () -> MessageDao.getInstanceDao().getNewNum("100003") == 1);

        ((EditText) add.findViewById(R.id.et_input)).setText("999999"); // nobody's number
        // Reuses the add screen, still open behind the others, for a number that belongs to
        // nobody.
        add.findViewById(R.id.ll_searchresult_one_item).performClick();
        waitFor("no such user", () -> "没有该用户".equals(lastToast()));
    }

    @Test
    public void anApplicationShowsOnTheContactsTabAndIsAccepted() throws Exception {
        strangers();
        HomePageActivity home = home();
        contacts(home);
        post(tokenOf("100003", "888888"), "ac/v1/userfriend/apply_join_friend", "userfriend.friendHnno", "100001",
                "userfriend.applyMsg", "我是张伟");
        // The badge on the contacts tab counts pending applications, so one application shows "1".
        TextView badge = home.findViewById(R.id.tv_miss_msg);
        waitFor("badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        home.findViewById(R.id.rl_msg).performClick(); // 新的朋友
        ListView rows = follow(home, InvitationActivity.class).findViewById(R.id.lv_invitation);
        assertEquals("我是张伟", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_apply_msg)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.btn_accept).performClick(); // 接受
        // Accepting is asynchronous, so the test waits until the friend has been written to the
        // local contact store.
        waitFor("friend kept", () -> UserDao.getInstanceDao().isExist("100003"));
        assertTrue(chatState("100001").getJSONArray("friends").contains("100003"));
        // The accepted application no longer counts as pending.
        assertEquals(0, MessageDao.getInstanceDao().getApplyFriendNotPassCount());

        // 搜索 on the contacts tab finds the new friend by number and opens the chat with him
        home.findViewById(R.id.iv_search).performClick();
        SearchActivity search = follow(home, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search_input)).setText("100003");
        ListView found = search.findViewById(R.id.lv_search_result);
        // The search filters as the text changes; idle() runs the main looper so the adapter is
        // updated before it is counted.
        idle();
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("张伟", ((TextView) found.getChildAt(0).findViewById(R.id.tv_child_name)).getText().toString());
        found.performItemClick(found.getChildAt(0), 0, 0);
        ChatMainActivity chat = follow(search, ChatMainActivity.class);
        assertEquals("张伟", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theContactsCanBeTappedAgainAfterAPullToRefresh() throws Exception {
        HomePageActivity home = home();
        ListView list = contacts(home);
        // Calls onRefresh on every ContactsTabFragment found among the home page's fragments, as a
        // pull-down would.
        for (Fragment tab : home.getFragmentManager().getFragments()) {
            if (tab instanceof ContactsTabFragment) {
                ((ContactsTabFragment) tab).onRefresh(); // pulled down
            }
        }
        // The list is disabled as soon as the refresh starts, and enabled again once the reload is
        // done.
        assertFalse(list.isEnabled());
        waitFor("the list answers taps again", list::isEnabled);
    }

    @Test
    public void remarkAFriendThenDeleteHimButNotABoundParent() throws Exception {
        // The friendship 100001–100002 is made on the server before login, so the contacts tab
        // loads 100002 as a friend.
        post(tokenOf("100002", "abc123"), "ac/v1/userfriend/apply_join_friend", "userfriend.friendHnno", "100001");
        post(tokenOf("100001", "123456"), "ac/v1/userfriend/pass_apply_join_friend", "userfriend.friendHnno", "100002");
        HomePageActivity home = home();
        DetailedInfoUI info = openDetails(home, "李丽");
        popup(info, R.id.tv_other, R.id.one_set_ll); // 设置 → 资料设置
        InfoSetUI set = follow(info, InfoSetUI.class);
        ((EditText) set.findViewById(R.id.reset_remark)).setText("");
        // The id btn_del_friend is the save button on this screen; an empty remark only gives a
        // toast.
        set.findViewById(R.id.btn_del_friend).performClick(); // 保存
        assertEquals("备注不能为空", lastToast());
        ((EditText) set.findViewById(R.id.reset_remark)).setText("同桌");
        set.findViewById(R.id.btn_del_friend).performClick();
        // The screen finishes once the server has accepted the remark.
        waitFor("saved", set::isFinishing);
        // The server keeps remarks under tags, keyed by the friend's number.
        assertEquals("同桌", chatState("100001").getJSONObject("tags").getString("100002"));
        assertEquals("同桌", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());

        // 修改备注 (UpdateRemarkActivity, from its manifest entry): saved on the server and in the contact store
        UpdateRemarkActivity remark = open(UpdateRemarkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateRemarkActivity.class).putExtra("name", "同桌").putExtra("hnno", "100002"));
        ((EditText) remark.findViewById(R.id.et_friend_name)).setText("李丽同学");
        remark.findViewById(R.id.btn_update_ok).performClick();
        waitFor("remark saved", remark::isFinishing);
        assertEquals("李丽同学", chatState("100001").getJSONObject("tags").getString("100002"));
        assertEquals("李丽同学", UserDao.getInstanceDao().getUserById("100002").remark);

        // The second row of the settings popup deletes the friend, after the confirm dialog's OK.
        popup(info, R.id.tv_other, R.id.two_set_ll); // 删除好友
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor("deleted", info::isFinishing);
        assertEquals("删除好友成功", lastToast());
        assertFalse(chatState("100001").getJSONArray("friends").contains("100002"));
        // The deletion also removes 100002 from the local contact store.
        assertFalse(UserDao.getInstanceDao().isExist("100002"));

        // 王大明 is bound to this phone as 王小明's father: not deleted here
        DetailedInfoUI father = openDetails(home, "王大明");
        popup(father, R.id.tv_other, R.id.two_set_ll);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor("refused", () -> "您已与此帐号绑定，请先解除绑定！".equals(lastToast()));
        assertTrue(chatState("100001").getJSONArray("friends").contains("200001"));
        assertFalse(father.isFinishing());
        // another friend deleted later (its reply) leaves 王大明 and his screen alone
        MessageCenter.getInstance().sendMessage(GlobalMessageType.FriendMessageType.DELETE_FRIEND_END, null);
        idle();
        assertFalse(father.isFinishing());
        assertTrue(UserDao.getInstanceDao().isExist("200001"));
    }

    /** a student in no class: 我的班级 asks him to bind his teacher */
    @Test
    public void withoutAClassMyClassAsksToBindATeacher() {
        // An empty classId makes the server report no class for 100001.
        server.state().studentById("100001").classId = "";
        try {
            HomePageActivity home = home();
            contacts(home);
            // Gives the class request time to answer before the label is read.
            settle(300); // v1/school/getMyClassItem: no class
            // With no class, the label keeps its plain default text.
            assertEquals("班级", ((TextView) home.findViewById(R.id.tv_class_name)).getText().toString());
            home.findViewById(R.id.ll_contact_class).performClick();
            MyClassActivity mine = follow(home, MyClassActivity.class);
            assertEquals("您还没有加入班级,快去绑定你的老师吧~", ((TextView) mine.findViewById(R.id.textViewMessage)).getText().toString());
            mine.findViewById(R.id.btn_prompt).performClick(); // 绑定老师
            follow(mine, BindingPhoneActivity.class);
        } finally {
            // Restored even if an assertion fails, because the server record outlives this test.
            server.state().studentById("100001").classId = "c301";
        }
    }
}
