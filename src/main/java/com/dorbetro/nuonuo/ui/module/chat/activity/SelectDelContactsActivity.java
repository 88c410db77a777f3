/*
 * Group kick-member picker. The candidates are stored members other than the local user; the
 * chosen HNNOs go to groupLogic.kickOutMember and are kept in kicking. On success those HNNOs are
 * deleted from the local member table before the page closes.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.os.Message;

import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.GroupMessageType;
import com.dorbetro.nuonuo.db.dao.MembersDao;
import com.dorbetro.nuonuo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群主踢人: 从群成员(除自己)中选, 提交 kickOutMember; 成功后从本地成员表删去。
 */
public class SelectDelContactsActivity extends SelectContactsActivity {

	/**
	 * Empty until submit; handleStateMessage ignores every message while it is empty, and an error
	 * empties it again.
	 */
	private List<String> kicking = new ArrayList<String>();

	@Override
	protected String title() {
		return "删除成员";
	}

	@Override
	protected List<User> loadCandidates() {
		List<User> others = new ArrayList<User>();
		for (User m : MembersDao.getInstanceDao().getMembers(groupId)) {
			// Members with a null HNNO are also left out.
			if (m.HNNO != null && !m.HNNO.equals(localUser.HNNO)) {
				others.add(m);
			}
		}
		return others;
	}

	@Override
	protected void submit(List<String> hnnoList) {
		kicking = hnnoList;
		groupLogic.kickOutMember(groupId, hnnoList);
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		if (kicking.isEmpty()) {
			return; // 本页还没提交
		}
		switch (msg.what) {
		case GroupMessageType.KICK_OUT_MEMBER_END:
			dismissDialog();
			for (String hnno : kicking) {
				MembersDao.getInstanceDao().delMember(groupId, hnno);
			}
			ToastUtil.showToast(mContext, "移除成功");
			finish();
			break;
		case GroupMessageType.KICK_OUT_MEMBER_ERROR:
			dismissDialog();
			kicking = new ArrayList<String>();
			ToastUtil.showToast(mContext, "移除失败");
			break;
		case GroupMessageType.KICK_OUT_MEMBER_TIME_OUT:
			// A timeout only closes the dialog and keeps kicking, so a later end message still
			// deletes those members.
			dismissDialog();
			break;
		default:
			break;
		}
	}
}
