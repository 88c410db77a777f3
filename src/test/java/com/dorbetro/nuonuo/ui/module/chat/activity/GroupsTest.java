/*
 * Covers group chat: creating a group from the contacts tab, sending in it, renaming it, adding
 * and removing members through the settings grid, the group list and the class group, and the
 * server's rules on who may remove whom. members() reads a group's member numbers from the
 * server's record of a student. The MQTT messages received by 100002, with their isGroup values,
 * show which group notices went out. In the first test the settings screen stays open the whole
 * time: it takes the rename screen's result by hand, and its grid positions shift as the member
 * count changes.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.HomePageActivity;

import org.junit.Test;

import java.util.List;

/** Groups: create one with a friend, talk in it, rename it, add and list members, remove one; my groups; the class group. */
public class GroupsTest extends ImTest {

    /**
     * Finds the first group in the student's server record whose name equals group and returns its
     * members in the server's order.
     */
    static List<String> members(String hnno, String group) {
        for (Object g : chatState(hnno).getJSONArray("groups")) {
            if (group.equals(((JSONObject) g).getString("name"))) {
                return ((JSONObject) g).getJSONArray("members").toJavaList(String.class);
            }
        }
        // An empty immutable list stands both for no such group and for a group the student is no
        // longer in.
        return List.of();
    }

    @Test
    public void createAGroupTalkInItAndRemoveTheMember() throws Exception {
        List<JSONObject> lili = listenAs("100002");
        HomePageActivity home = home();
        contacts(home);
        popup(home, R.id.btn_more, R.id.two_set_ll); // 新建群组
        SendGroupActivity pick = follow(home, SendGroupActivity.class);
        // Confirming with nobody chosen only gives a toast, and the picker stays open.
        pick.findViewById(R.id.tv_other).performClick(); // 确定, nobody chosen
        assertEquals("请选择好友！", lastToast());
        tapRow(pick.findViewById(R.id.lv_group_list), R.id.tv_child_name, "李丽", R.id.rl_group_child);
        pick.findViewById(R.id.tv_other).performClick();
        // The chat opens only after the server has created the group, so the test waits for the
        // started screen.
        ChatMainActivity chat = await(pick, ChatMainActivity.class);
        // The new group is named after its members, joined by 、, with the creator first.
        assertEquals("王小明、李丽", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(List.of("100001", "100002"), members("100001", "王小明、李丽"));
        waitFor("李丽 is told", () -> !lili.isEmpty());
        // The first message 100002 receives is the notice that he was put into the group, with
        // isGroup 10; the chat message after it carries 1.
        assertEquals(10, lili.get(0).getIntValue("isGroup"));

        ((EditText) chat.findViewById(R.id.msg_et)).setText("周末一起复习");
        chat.findViewById(R.id.send_btn).performClick();
        waitFor("李丽 gets it", () -> lili.size() == 2);
        assertEquals(1, lili.get(1).getIntValue("isGroup"));
        assertEquals("周末一起复习", lili.get(1).getString("strContent"));

        // 设置: as the creator 王小明 has the add and remove tiles after the members
        chat.findViewById(R.id.tv_other).performClick();
        GroupChatSetActivity set = follow(chat, GroupChatSetActivity.class);
        // The member count shows only once the settings screen has loaded the members from the
        // server.
        waitFor("members", () -> "全部群成员(2)人".equals(((TextView) set.findViewById(R.id.all_group_count)).getText().toString()));
        set.findViewById(R.id.rl_group_name).performClick(); // 群名称
        UpdateGroupNameActivity rename = follow(set, UpdateGroupNameActivity.class);
        ((EditText) rename.findViewById(R.id.et_group_name)).setText("复习小组");
        rename.findViewById(R.id.btn_ok).performClick();
        waitFor("renamed", rename::isFinishing);
        assertEquals(List.of("100001", "100002"), members("100001", "复习小组"));
        assertEquals("复习小组", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        // Robolectric does not pass activity results back on its own, so the rename screen's
        // result is handed to the settings screen here.
        shadowOf(set).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("复习小组", ((TextView) set.findViewById(R.id.tv_group_name)).getText().toString());

        GridView tiles = set.findViewById(R.id.gv_group_photo);
        // With 2 members the grid holds 4 tiles: the members at 0 and 1, add at 2 and remove at 3.
        assertEquals(4, tiles.getAdapter().getCount());
        tiles.performItemClick(tiles.getChildAt(2), 2, 2); // add: friends not in the group
        SelectAddContactsActivity add = follow(set, SelectAddContactsActivity.class);
        tapRow(add.findViewById(R.id.lv_group_list), R.id.tv_child_name, "王大明", R.id.rl_group_child);
        add.findViewById(R.id.tv_other).performClick();
        waitFor("added", add::isFinishing);
        assertEquals(List.of("100001", "100002", "200001"), members("100001", "复习小组"));
        set.findViewById(R.id.show_group_person).performClick(); // 全部群成员, pulled down
        ShowGroupPersonActivity all = follow(set, ShowGroupPersonActivity.class);
        // Calls the list's refresh directly, as a pull-down would.
        all.onRefresh();
        ListView people = all.findViewById(R.id.mygroup);
        waitFor("3 members", () -> people.getAdapter().getCount() == 3);
        tapRow(people, R.id.tv_child_name, "王大明", R.id.tv_child_name);
        waitFor("set reloads on the join notice", () -> "全部群成员(3)人".equals(((TextView) set.findViewById(R.id.all_group_count)).getText().toString()));

        // After the add there are 3 members at 0–2, so add moves to 3 and remove to 4.
        tiles.performItemClick(tiles.getChildAt(4), 4, 4); // remove
        SelectDelContactsActivity remove = follow(set, SelectDelContactsActivity.class);
        tapRow(remove.findViewById(R.id.lv_group_list), R.id.tv_child_name, "李丽", R.id.rl_group_child);
        remove.findViewById(R.id.tv_other).performClick();
        waitFor("removed", remove::isFinishing);
        assertEquals(List.of("100001", "200001"), members("100001", "复习小组"));
        // 100002 now has 5 messages: creation, the chat text, then the rename (9), join (7) and
        // removal (8) notices, so index 4 is the removal.
        waitFor("李丽 is told", () -> lili.size() == 5); // renamed 9, joined 7, removed 8
        assertEquals(8, lili.get(4).getIntValue("isGroup"));
    }

    @Test
    public void myGroupsAndTheClassGroupOpenFromTheContactsTab() throws Exception {
        List<JSONObject> lili = listenAs("100002");
        HomePageActivity home = home();
        contacts(home);
        home.findViewById(R.id.ll_contact_group).performClick(); // 我的群组
        ListView groups = follow(home, MyGroupActivity.class).findViewById(R.id.mygroup);
        waitFor("groups", () -> groups.getAdapter() != null && groups.getAdapter().getCount() >= 1);
        // tapRow throws if no row shows the name, so this also checks that the group is listed.
        tapRow(groups, R.id.tv_group_name, "学习小组", R.id.tv_group_name); // listed; the class group is not
        // Destroys the screens that have finished, before the test returns to the home page.
        destroyFinished();

        TextView cls = home.findViewById(R.id.tv_class_name);
        // The class name arrives from the server after the contacts tab loads.
        waitFor("class", () -> "三年级(1)班".equals(cls.getText().toString()));
        home.findViewById(R.id.ll_contact_class).performClick(); // 班级: its group chat
        ChatMainActivity chat = follow(home, ChatMainActivity.class);
        ((EditText) chat.findViewById(R.id.msg_et)).setText("明天交作业");
        chat.findViewById(R.id.send_btn).performClick();
        waitFor("classmate 李丽 gets it", () -> !lili.isEmpty());
        // The message reaches classmate 100002 addressed to the class group, with that group's
        // name.
        assertEquals("gc301", lili.get(0).getString("bid"));
        assertEquals("三年级(1)班", lili.get(0).getString("fromGroupName"));
    }

    @Test
    public void onlyTheCreatorRemovesOthersAndAnyoneMayLeave() throws Exception {
        String lili = tokenOf("100002", "abc123"); // 学习小组 (5000): created by 王小明
        // Only the group's creator may remove others, so the server refuses when 100002 tries to
        // remove 100001 and explains why in text.
        JSONObject r = post(lili, "ac/v1/usergroup/kick_out_member", "usergroupmember.groupId", "5000",
                "usergroupmember.memberHnno", "100001");
        assertEquals("只有群主可以移除成员", r.getString("text"));
        // Removing oneself is allowed, and it works as leaving the group.
        post(lili, "ac/v1/usergroup/kick_out_member", "usergroupmember.groupId", "5000", "usergroupmember.memberHnno", "100002");
        assertEquals(List.of("100001"), members("100001", "学习小组"));
        // Once out of the group, 100002 can no longer send into it.
        r = post(lili, "ac/v1/im/sendMessage", "isGroup", "1", "sendToUserID", "5000", "strContent", "hi", "type", "0");
        assertEquals("您已经不在该群", r.getString("text"));
        assertTrue(members("100002", "学习小组").isEmpty());
    }
}
