/*
 * Shows a group chat's settings screen: a grid of member avatars with add and remove tiles, the
 * group name, the member count, pin-to-top and do-not-disturb toggles, and a leave button.
 * loadData is the single entry for member data. Online, it asks the group logic for the group
 * info, and the reply reaches handleStateMessage, which rebuilds memberList, stores the group and
 * its members through the DAOs and calls setMembers. Offline, it reads the same data from GroupDao
 * and MembersDao. setMembers turns memberList into HeadName tiles for ImageAdapter, and the grid
 * click listener maps positions back to memberList or to the action tiles using the size the
 * adapter recorded. Leaving runs through alertDialog, then kickOutMember, then the
 * KICK_OUT_MEMBER_END branch, which deletes the local records and finishes.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.Group;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.GroupMessageType;
import com.dorbetro.nuonuo.db.dao.GroupDao;
import com.dorbetro.nuonuo.db.dao.MembersDao;
import com.dorbetro.nuonuo.db.dao.MessageDao;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.logic.inf.IGroupModuleLogic;
import com.dorbetro.nuonuo.model.TopAndQuiet;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 群聊设置页面
 */
public class GroupChatSetActivity extends BasicActivity implements ToggleButton.OnToggleChanged {
    /**
     * Passed with UpdateGroupNameActivity so that onActivityResult can pick out the returned group
     * name.
     */
    private static final int REQUEST_GROUP_NAME = 1; // 修改群名字
    private static final int REQUEST_MY_NAME = 2; // 修改自己名字

    private GridView mGvGroupPhoto; // 头像栏
    private RelativeLayout mRlGroupName; // 群昵称
    private TextView mTvGroupName; // 群名
    private TextView all_group_count; // 群成员数量
    private LinearLayout show_group_person; // 显示群成员个数
    private Button mBtnDeleteExit; // 删除并退出
    private ToggleButton tb_msg_top; // 消息置顶
    private ToggleButton tb_msg_no_disturbing; // 消息免打扰

    private AlertDialog dialog; // 对话框
    private ImageAdapter mAdapter; // 头像栏适配器
    /**
     * Member tiles come first, followed by zero, one or two action tiles; setMembers rebuilds the
     * list on every call.
     */
    private ArrayList<HeadName> dataList; // 下方列表数据源

    private IGroupModuleLogic groupLogic; // 群组模块业务逻辑类
    private Group group;
    private GroupDao groupDao;
    private MembersDao membersDao;
    private UserDao userDao;

    /**
     * Set true when the local user's HNNO matches the admin, which is group.admin online and
     * group.createPerson offline. Nothing here resets it, so once true it stays true for this
     * instance.
     */
    private boolean isGroupAdmin = false; // 判断是否为群管理员
    private boolean isFriend = false;
    /**
     * memberHNNO keeps the HNNO of the last tapped member between taps; isFriendGoto reads it even
     * when memberList is empty.
     */
    private String groupId, groupname, memberHNNO;

    private MessageDao messageDB;

    /**
     * Its order matches the member tiles in dataList, so grid positions index it directly.
     */
    private List<User> memberList = new ArrayList<User>();

    /**
     * Set only when this screen sends the leave request, so that kick-out replies are acted on
     * only after the user confirmed leaving.
     */
    private boolean isDelete = false;

    /**
     * Counts onResume calls so that the first resume, which follows the loadData call in
     * initDatas, does not load a second time.
     */
    private int resumeCount = 0;

    /**
     * Handles asynchronous results from the logic layer and the message center. Every branch, and
     * any unrelated message, ends at dismissDialog below.
     */
    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case GroupMessageType.GET_GROUP_INFO_END: // 获取群资料成功
                try {
                    DynaCommonResult result = (DynaCommonResult) msg.obj;
                    // Concatenating with "" turns a missing key into the text "null" instead of a
                    // null reference. The "0"/"false" checks then treat that value as a class
                    // group.
                    String isClass = "" + result.data.get("isClass"); // 是否是班级群
                    String admin = "" + result.data.get("admin"); // 群管理员
                    ResultItem items = (ResultItem) result.data.get("groupinfo");

                    // The group is built from the groupinfo item, its admin and isClass are
                    // overwritten with the top-level fields, and the result is cached through
                    // addGroup.
                    group = new Group(items);
                    group.admin = admin;
                    group.isClass = isClass;
                    GroupDao.getInstanceDao().addGroup(group);

                    List<ResultItem> rItemsList = items.getItems("members");
                    memberList.clear();
                    // HNNO is copied from memberHnno. The remark is the member's name when
                    // memberTag equals memberHnno, otherwise it is memberTag. For example,
                    // memberHnno "a" with memberTag "a" gives the name, and memberTag "Tom" gives
                    // "Tom".
                    for (ResultItem rItems : rItemsList) {
                        User user = new User(rItems);
                        user.HNNO = user.memberHnno;
                        if (user.memberHnno.equals(user.memberTag)) {
                            user.remark = user.name;
                        } else {
                            user.remark = user.memberTag;
                        }
                        memberList.add(user);
                    }
                    // 把群成员信息插入数据库表中，并插入到成员列表中
                    MembersDao.getInstanceDao().delete(groupId);
                    for (int i = 0; i < memberList.size(); i++) {
                        User u = memberList.get(i);
                        if (groupId != null) {
                            MembersDao.getInstanceDao().addMember(groupId, u);
                        }
                    }

                    if (group != null) {
                        admin = group.admin;
                        if (localUser.HNNO.equals(admin)) {
                            isGroupAdmin = true;
                        }
                    }
                    // With 3 members the label reads 全部群成员(3)人. setMembers runs only when the list
                    // is non-empty, so an empty reply leaves the previous grid in place.
                    if (memberList.size() > 0) {
                        all_group_count.setText("全部群成员" + "(" + memberList.size() + ")" + "人");
                        setMembers();
                    } else {
                        all_group_count.setText("全部群成员(0)人");
                    }
                    // Clears the loading status that initDatas shows. Any exception above skips
                    // this line along with the rest of the branch.
                    statusUIManager.clearStatus();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GroupMessageType.KICK_OUT_MEMBER_END: // 退出群成功

                if (isDelete) {
                    showLoadingDialogSuccess("退出成功！"); // 显示请求结果
                    MessageCenter.getInstance().sendEmptyMessage(GroupMessageType.unbounded); // 结束群和该群所有者的DetailedInfoUI的Activity
                    // Stores a true flag in PlatformConfig under the key "group_" plus groupId.
                    PlatformConfig.setValue("group_" + groupId, true);
                    // Deletes the local data in a fixed order: the membership row, the group row,
                    // the recent-chat entry, then the group chat table. The screen finishes only
                    // when both ids are known.
                    if (groupId != null && localUser.HNNO != null) {
                        membersDao.delMember(groupId, localUser.HNNO);
                        groupDao.delGroup(groupId);
                        if (messageDB.isExist(groupId)) {
                            messageDB.deleteRecentMsg(groupId); // 删除最近聊天列表中数据
                        }
                        if (messageDB.isExistGroupChatMsg(groupId)) {
                            messageDB.dropGroupChatMsg(groupId); // 删除群聊天表
                        }
                        setResult(587202564);
                        finish();
                    }
                }
                break;
            case GroupMessageType.KICK_OUT_MEMBER_ERROR: // 退出群失败
                if (isDelete) {
                    showLoadingDialogFail("退出失败！"); // 显示请求结果
                }
                break;
            // A change notification carrying a Map<Integer, Object>. A reload happens only when
            // the map contains key 7 or key 15; other keys are ignored.
            case 587202561:
                try {
                    @SuppressWarnings("unchecked")
                    Map<Integer, Object> dbObj = (Map<Integer, Object>) msg.obj;
                    if (dbObj != null) {
                        if (dbObj.containsKey(7) || dbObj.containsKey(15)) {
                            loadData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        dismissDialog();
    }

    @Override
    protected void initLogics() {
        groupLogic = LogicFactory.getLogicByClass(IGroupModuleLogic.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // The group name row, the member count row and the exit button share onClick. The toggle
        // listeners are attached later, in initDatas.
        setContentView(R.layout.activity_group_set);
        setTitleName("群组资料");
        mGvGroupPhoto = (GridView) findViewById(R.id.gv_group_photo);
        mRlGroupName = (RelativeLayout) findViewById(R.id.rl_group_name);
        mTvGroupName = (TextView) findViewById(R.id.tv_group_name);
        all_group_count = (TextView) findViewById(R.id.all_group_count);
        show_group_person = (LinearLayout) findViewById(R.id.show_group_person);
        show_group_person.setOnClickListener(this);
        mBtnDeleteExit = (Button) findViewById(R.id.btn_delete_exit);
        mRlGroupName.setOnClickListener(this);
        mBtnDeleteExit.setOnClickListener(this);
        tb_msg_top = (ToggleButton) findViewById(R.id.group_tb_msg_top);
        tb_msg_no_disturbing = (ToggleButton) findViewById(R.id.group_tb_msg_no_disturbing);
    }

    /**
     * The activity expects the extras group_id and group_name. The toggles start from the top and
     * quiet state stored in MessageDao for this group.
     */
    @Override
    protected void initDatas() {
        initStatusUI(findViewById(R.id.root));
        Intent intent = getIntent();
        groupId = intent.getStringExtra("group_id");
        groupname = intent.getStringExtra("group_name");
        messageDB = MessageDao.getInstanceDao();

        tb_msg_top.setState(messageDB.isTop(groupId));
        tb_msg_no_disturbing.setState(messageDB.isQueit(groupId));
        // Listeners are attached only after each toggle's initial state has been set.
        tb_msg_top.setOnToggleChanged(tb_msg_top, this);
        tb_msg_no_disturbing.setOnToggleChanged(tb_msg_no_disturbing, this);

        // The DAOs must be assigned before loadData, because the offline path and setMembers use
        // groupDao, membersDao and userDao.
        groupDao = GroupDao.getInstanceDao();
        membersDao = MembersDao.getInstanceDao();
        userDao = UserDao.getInstanceDao();
        mTvGroupName.setText(groupname);

        loadData(); // 加载数据
        statusUIManager.showDefault("loading");
    }

    @Override
    protected void initListener() {
        // 头像栏监听
        mGvGroupPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Any isClass value other than "0" or "false" counts as a class group.
                if (!("0".equals(group.isClass) || "false".equals(group.isClass))) { // 为班级群
                    isFriendGoto(intent, position);
                } else {
                    if (isGroupAdmin) { // 判断是否为群管理员
                        if (position == mAdapter.getAddFriendPosition() - 2) {
                            intent.setClass(mContext, SelectAddContactsActivity.class);
                            intent.putExtra("group_id", groupId);
                            startActivity(intent);
                        } else if (position == mAdapter.getAddFriendPosition() - 1) {
                            intent.setClass(mContext, SelectDelContactsActivity.class);
                            intent.putExtra("group_id", groupId);
                            startActivity(intent);
                        } else {
                            isFriendGoto(intent, position);
                        }
                    } else {
                        if (position == mAdapter.getAddFriendPosition() - 1) {
                            intent.setClass(mContext, SelectAddContactsActivity.class);
                            intent.putExtra("group_id", groupId);
                            startActivity(intent);
                        } else { // 以下为判断是否为自己的好友
                            isFriendGoto(intent, position);
                        }
                    }
                }

            }
        });
    }

    // 加载数据
    private void loadData() {
        // Nothing loads without a group id. The online path only starts a request, and the
        // GET_GROUP_INFO_END handler updates the UI later.
        if (groupId != null) {
            if (NetWorkUtil.getInstance(mContext).checkNetworkState()) {
                groupLogic.getGroupInfo(groupId);
            } else {
                group = groupDao.getGroupById(groupId);
                if (group != null) {
                    String admin = group.createPerson;
                    if (localUser.HNNO.equals(admin)) { // 此人为群主
                        isGroupAdmin = true;
                    }
                }
                memberList.clear();
                // memberList is replaced by the list the DAO returns; the clear() above only
                // empties the old list.
                memberList = membersDao.getMembers(groupId);
                all_group_count.setText("全部群成员" + "(" + memberList.size() + ")" + "人");
                setMembers();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, for example after returning from the add-member, remove-member or rename
        // screens, reload so the grid and count reflect the changes.
        if (resumeCount > 0) {
            loadData(); // 注意：这里非常重要，用这个来更新界面（第二次进来才刷新）
        }
        resumeCount++;
    }

    /**
     * For each member, the label is the remark stored in UserDao for that HNNO. If there is none,
     * the member's name is used, and "无" when the name is empty too. Any exception is swallowed,
     * so the grid keeps its previous adapter.
     */
    private void setMembers() {
        try {
            dataList = new ArrayList<GroupChatSetActivity.HeadName>();
            for (int i = 0; i < memberList.size(); i++) {
                User user = memberList.get(i);
                String remark = userDao.getRemarkById(user.HNNO);
                if (StringUtils.isEmpty(remark)) {
                    if (StringUtils.isEmpty(user.name)) {
                        remark = "无";
                    } else {
                        remark = user.name;
                    }
                }
                // A headId of 0 marks a member tile loaded from a photo URL.
                dataList.add(new HeadName(0, user.userPhoto, remark));
            }
            // 添加
            if (dataList.size() > 0) {
                // For non-class groups, the name row is enabled and an add tile is appended, plus
                // a remove tile for admins. Class groups get no action tiles and the name row is
                // disabled. None of this happens when there are no members.
                if ("0".equals(group.isClass) || "false".equals(group.isClass)) { // 班群不能修改班群名字
                    mRlGroupName.setEnabled(true);
                    dataList.add(new HeadName(R.drawable.group_set_add, null, null));
                    if (isGroupAdmin) {
                        dataList.add(new HeadName(R.drawable.group_set_del, null, null));
                    }
                } else {
                    mRlGroupName.setEnabled(false);
                }
                mAdapter = new ImageAdapter(this, dataList);
                mGvGroupPhoto.setAdapter(mAdapter);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The position indexes memberList directly, which works because member tiles come first in the
     * same order. Known contacts in UserDao open DetailedInfoUI. Other members are loaded from
     * MembersDao and passed as a Serializable to SearchResultActivity. An out-of-range position
     * throws, and the exception is swallowed.
     */
    private void isFriendGoto(Intent intent, int position) {
        try {
            if (memberList.size() > 0) {
                memberHNNO = memberList.get(position).HNNO;
            }
            if (memberHNNO != null) {
                isFriend = userDao.isExist(memberHNNO); // 判断是否为自己的好友
                if (isFriend) {
                    intent.setClass(mContext, DetailedInfoUI.class);
                    intent.putExtra("group_id", groupId);
                    intent.putExtra("user_hnno", memberHNNO);
                    startActivity(intent);
                } else {
                    User user = membersDao.getMemberById(groupId, memberHNNO);
                    if (user.HNNO != null) {
                        intent.setClass(mContext, SearchResultActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("user", user);
                        intent.putExtras(mBundle);
                        startActivity(intent);// 去陌生人的页面
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.show_group_person:
                try {
                    if (groupId != null) {
                        intent.putExtra("group_id", groupId);
                        intent.setClass(mContext, ShowGroupPersonActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.rl_group_name: // 点击群昵称
                try {
                    if (group != null) {
                        String isClass = group.isClass;
                        // Opens the rename screen only for isClass "0" or "false"; any other value
                        // just sets the row background to white. The new name returns through
                        // onActivityResult.
                        if (isClass != null && "0".equals(isClass) || "false".equals(isClass)) {
                            intent.setClass(mContext, UpdateGroupNameActivity.class);
                            intent.putExtra("group_name", mTvGroupName.getText());
                            intent.putExtra("group_id", groupId);
                            startActivityForResult(intent, REQUEST_GROUP_NAME);
                        } else {
                            findViewById(R.id.rl_group_name).setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_delete_exit: // 点击删除并退出
                // Leaving is confirmed through a dialog before any request is sent.
                alertDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 页面返回结果回调方法
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // resultCode is not checked, so any returned intent with a "result" extra replaces the
            // shown name. REQUEST_MY_NAME has no action.
            case REQUEST_GROUP_NAME: // 群昵称返回的项目
                if (data != null) {
                    try {
                        mTvGroupName.setText(data.getExtras().getString("result"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_MY_NAME: // 自己在群里的昵称
                break;
        }
    }

    /**
     * 头像的属性，包括头像和群头像
     */
    private static class HeadName {
        int headId;
        String userPhoto, name;

        HeadName(int id, String headline, String name) {
            headId = id;
            userPhoto = headline;
            this.name = name;
        }
    }

    /**
     * 头像栏适配器
     */
    private class ImageAdapter extends BaseAdapter {
        /**
         * Captured when the adapter is built and equal to the full list size, action tiles
         * included; setMembers builds a new adapter each time the list changes.
         */
        int dataSize;

        private ArrayList<HeadName> data;

        int getAddFriendPosition() {
            return dataSize;
        }

        ImageAdapter(Context c, ArrayList<HeadName> data) {
            // ImageAdapter declares no mContext, so this writes the activity's field. setMembers
            // passes the activity itself, so the value stays the same.
            mContext = c;
            dataSize = data.size();
            this.data = data;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is given; otherwise it inflates the grid item layout without
         * a parent.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.manage_grid_item, null);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
            TextView textView = (TextView) convertView.findViewById(R.id.grid_item_label);

            HeadName div = data.get(position);
            if (div.headId == 0) {
                NuoApplication.imageLoader.displayImage(div.userPhoto, imageView, NuoApplication.iconOptions);
            } else {
                imageView.setImageResource(div.headId);
            }
            // size is the number of member tiles. For a non-class group with an admin and 3
            // members, dataSize is 5 and size is 3, so positions 0 to 2 get labels and positions 3
            // and 4 get none. Class groups have no action tiles, so size equals dataSize.
            int size = dataSize;
            if ("0".equals(group.isClass) || "false".equals(group.isClass)) {
                if (isGroupAdmin) {
                    size = dataSize - 2; // （如果为群主，除开加人和删除这两个选项）
                } else {
                    size = dataSize - 1; // （除开加人这一选项）
                }
            }
            if (position <= dataSize) {
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                // Only member tiles get a label; action tiles have their label cleared.
                if (position < size) {
                    // isNEmpty being true means the name has text; otherwise the tile shows "无".
                    if (StringUtils.isNEmpty(div.name)) {
                        textView.setText(div.name);
                    } else {
                        textView.setText("无");
                    }
                } else {
                    textView.setText("");
                }
                convertView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * 退出群对话框
     */
    private void alertDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null);
        dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
        TextView title1 = (TextView) view.findViewById(R.id.tv_title1);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        title1.setText("确定离开群组吗?");
        // The size and the custom content are applied after show(), because AlertDialog installs
        // its own layout when first shown, which would replace an earlier setContentView. The
        // dialog takes 80% of the screen width and 25% of its height.
        dialog.show();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (this.getWindowManager().getDefaultDisplay().getWidth() * 0.8); // 宽度设置为屏幕的0.8
        p.height = (int) (this.getWindowManager().getDefaultDisplay().getHeight() * 0.25); // 高度设置为屏幕的0.25
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p); // 设置生效
        dialog.getWindow().setContentView(view);

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // The request lists only the local user's HNNO. isDelete is set so that the
                // kick-out reply branches act on it. Without an HNNO, no request is sent and a
                // failure is shown.
                if (localUser.HNNO != null) {
                    List<String> hnnoList = new ArrayList<String>();
                    hnnoList.add(localUser.HNNO);
                    groupLogic.kickOutMember(groupId, hnnoList);
                    isDelete = true;
                    showLoadingDialog("正在退出中...");
                } else {
                    showLoadingDialogFail("退出失败");
                }
            }
        });
    }

    @Override
    public void onToggle(View view, boolean on) {
        String top = messageDB.isTop(groupId) ? "1" : "0"; // 置顶
        String disb = messageDB.isQueit(groupId) ? "1" : "0"; // 免打扰
        switch (view.getId()) {
            case R.id.group_tb_msg_top: // 置顶
                if (on) {
                    MobclickAgent.onEvent(mContext, "set_the_top_group_yes");
                    top = "1";
                } else {
                    top = "0";
                }
                break;
            case R.id.group_tb_msg_no_disturbing: // 消息免打扰
                if (on) {
                    MobclickAgent.onEvent(mContext, "no_disturbing_group");
                    disb = "1";
                } else {
                    disb = "0";
                }
                break;
            default:
                break;
        }
        TopAndQuiet topAndQuiet = new TopAndQuiet(groupId, "1", top, disb);
        messageDB.auTopADisturb(topAndQuiet);
    }
}
