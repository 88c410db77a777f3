/*
 * Shows the friend applications stored in MessageDao and handles what follows when one is
 * accepted. The list adapter is given friendLogic, so applications are accepted from the list
 * rows. When PASS_APPLY_JOIN_FRIEND_END arrives with the applicant's hnno, that application is set
 * to 1 in MessageDao and IUserModuleLogic is asked for the user's details. The GET_USER_LIST_END
 * reply then stores each returned user in UserDao with isPass set to "1". Tapping the search icon
 * or the search input opens SearchActivity.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.FriendMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessageType;
import com.dorbetro.nuonuo.db.dao.MessageDao;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.logic.inf.IFriendModuleLogic;
import com.dorbetro.nuonuo.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.model.ApplyFriend;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.adapter.InvitationAcceptAdapter;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InvitationActivity extends BasicActivity {

	private MessageDao messageDB;
	
	private List<ApplyFriend> applyFriends;
	
	private ListView mLvInvitation;
	
	private InvitationAcceptAdapter acceptAdapter;
	
	private UserDao userDao;
	
	private IUserModuleLogic userLogic;
	private IFriendModuleLogic friendLogic;
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Every state message closes any loading dialog, including messages that are not handled
		// below.
		dismissDialog();
		switch (msg.what) {
		case UserMessageType.GET_USER_LIST_END:
			try {
				DynaCommonResult result = (DynaCommonResult) msg.obj;
				LogUtil.d(TAG, result.toString());
				// A missing "userlist" stores nothing; a cast or lookup failure is caught and only
				// printed.
				List<ResultItem> items = result.data.getItems("userlist");
				if (items != null) {//加好友通过后  获取到用户的信息
					for (ResultItem resultItem : items) {
						User user = new User(resultItem);
						user.isPass = "1";
						userDao.addUser(user);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case UserMessageType.GET_USER_LIST_TIME_OUT:
		case FriendMessageType.PASS_APPLY_JOIN_FRIEND_TIME_OUT:
			ToastUtil.showToast(mContext, R.string.net_time_out);
			break;
		case FriendMessageType.PASS_APPLY_JOIN_FRIEND_END:
			try {
				// msg.obj must carry the accepted applicant's hnno as a String for the cast to
				// succeed.
				String hnno = (String) msg.obj;
				messageDB.updateApplyFriend(hnno, 1);
				// Wraps the single hnno in a mutable list for the batch user query; its reply
				// comes back as GET_USER_LIST_END above.
				userLogic.getUserList(new ArrayList<String>(Collections.singletonList(hnno)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void initLogics() {
		userLogic = LogicFactory
				.getLogicByClass(IUserModuleLogic.class);
		friendLogic = LogicFactory
				.getLogicByClass(IFriendModuleLogic.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected void initViews() {
		
		setContentView(R.layout.activity_invitation);
		setTitleName("新的朋友");
		mLvInvitation = (ListView) findViewById(R.id.lv_invitation);
		mLvInvitation.setDivider(null);
	}

	protected void initDatas() {
		
		initStatusUI(mLvInvitation);
		userDao = UserDao.getInstanceDao();
		messageDB = MessageDao.getInstanceDao();
		applyFriends = messageDB.getApplyFriend();
		// An adapter is attached only when at least one application exists. A null or empty result
		// shows the "empty" status view instead, and acceptAdapter then stays null.
		if (applyFriends!=null && applyFriends.size()>0) {
			acceptAdapter = new InvitationAcceptAdapter(mContext, applyFriends,friendLogic);
			mLvInvitation.setAdapter(acceptAdapter);
		}else {
			statusUIManager.show("empty", R.drawable.blank_page_system_msg, "您还没有收到系统消息　");
		}
			

	}

	protected void initListener() {
	}


	/**
	 * 打开添加好友界面
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		// Both search controls open the same screen; any other id is handled only by the base
		// class.
		switch (v.getId()) {
		case R.id.iv_search:
			intent.setClass(mContext, SearchActivity.class);
			startActivity(intent);
			break;
			
		case R.id.et_search_input:
			intent.setClass(mContext, SearchActivity.class);
			startActivity(intent);
			break;
	

		}
	}
	
}
