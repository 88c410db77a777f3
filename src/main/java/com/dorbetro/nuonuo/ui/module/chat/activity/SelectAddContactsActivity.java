/*
 * Group add-member picker. The candidates are local friends whose HNNO is not among the group's
 * stored members, and the chosen HNNOs go to groupLogic.joinInMemberBatch. On success the page
 * closes; on error it stays open for another try.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.os.Message;

import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.GroupMessageType;
import com.dorbetro.nuonuo.db.dao.MembersDao;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊加人: 从不在群里的好友中选, 提交 joinInMemberBatch。
 */
public class SelectAddContactsActivity extends SelectContactsActivity {

	@Override
	protected String title() {
		return "添加成员";
	}

	@Override
	protected List<User> loadCandidates() {
		List<String> members = new ArrayList<String>();
		// The base initDatas sets groupId before loadCandidates runs. members is a List, so
		// contains compares each friend against every member.
		for (User m : MembersDao.getInstanceDao().getMembers(groupId)) {
			members.add(m.HNNO);
		}
		List<User> friends = new ArrayList<User>();
		for (User u : UserDao.getInstanceDao().getUsers()) {
			if (!members.contains(u.HNNO)) {
				friends.add(u);
			}
		}
		return friends;
	}

	@Override
	protected void submit(List<String> hnnoList) {
		groupLogic.joinInMemberBatch(groupId, hnnoList);
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case GroupMessageType.JOIN_IN_MEMBER_BATCH_END:
			dismissDialog();
			ToastUtil.showToast(mContext, "添加成功");
			finish();
			break;
		case GroupMessageType.JOIN_IN_MEMBER_BATCH_ERROR:
			dismissDialog();
			ToastUtil.showToast(mContext, "添加失败");
			break;
		// A timeout only closes the dialog, with no toast, and keeps the current selection.
		case GroupMessageType.JOIN_IN_MEMBER_BATCH_TIME_OUT:
			dismissDialog();
			break;
		default:
			break;
		}
	}
}
