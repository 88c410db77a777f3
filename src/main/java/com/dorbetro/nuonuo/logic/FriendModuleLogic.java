/*
 * Sends friend-related requests to the server and reports each outcome as a message code. Each
 * public method builds a DynaRequest whose callback waits for a finished event, posts the
 * operation's END code on SUCCESS or its ERROR code otherwise, and then cancels that operation's
 * pending TIME_OUT code. After exec, the method schedules that TIME_OUT code, so the timeout is
 * delivered only if no finished event has removed it first. The methods differ only in model path,
 * parameters and message codes.
 */
package com.dorbetro.nuonuo.logic;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.FriendMessageType;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.logic.inf.IFriendModuleLogic;
import com.brireza.net.base.ProtocolType.ResponseEvent;

public class FriendModuleLogic extends BasicLogic implements IFriendModuleLogic {

	/**
	 * Context passed to the constructor and given to every DynaRequest built here; it hides the
	 * same-named field inherited from BasicLogic, which ImLogic uses directly.
	 */
	private Context mContext;

	public FriendModuleLogic(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void applyJoinFriend(final String friendHNNO, String sendMsg) {
		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				// Only a finished event settles the request; any other event falls through without
				// posting a code or cancelling the timeout.
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event) {
						sendMessages(FriendMessageType.APPLY_JOIN_FRIEND_END, result);
					} else {
						sendMessages(FriendMessageType.APPLY_JOIN_FRIEND_ERROR, result);
					}
					// Runs after both branches, so once either END or ERROR has been posted, the
					// scheduled timeout can no longer fire.
					removeMessage(FriendMessageType.APPLY_JOIN_FRIEND_TIME_OUT);
				}
			}
		});
		mHttpRequest.setModel("v1/userfriend/apply_join_friend");
		mHttpRequest.addParam("userfriend.friendHnno", friendHNNO);
		mHttpRequest.addParam("userfriend.applyMsg", sendMsg);
		mHttpRequest.exec();
		// After TIME_OUT (10 s) this code is delivered, unless a finished event cancels it first.
		sendEmptyMessageDelay(FriendMessageType.APPLY_JOIN_FRIEND_TIME_OUT, TIME_OUT);
	}

	@Override
	public void passApplyJoinFriend(final String friendHNNO) {
		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event) {
						// Unlike the other methods, success posts friendHNNO itself instead of
						// result, while the failure branch still posts result.
						sendMessages(FriendMessageType.PASS_APPLY_JOIN_FRIEND_END, friendHNNO);
					} else {
						sendMessages(FriendMessageType.PASS_APPLY_JOIN_FRIEND_ERROR, result);
					}
					removeMessage(FriendMessageType.PASS_APPLY_JOIN_FRIEND_TIME_OUT);
				}
			}
		});
		mHttpRequest.setModel("v1/userfriend/pass_apply_join_friend");
		mHttpRequest.addParam("userfriend.friendHnno", friendHNNO);
		mHttpRequest.exec();
		sendEmptyMessageDelay(FriendMessageType.PASS_APPLY_JOIN_FRIEND_TIME_OUT, TIME_OUT);

	}

	/**
	 * 更新好友备注
	 */
	@Override
	public void updateFriendNameTag(final String friendHNNO, final String newName) {
		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event) {
						sendMessages(FriendMessageType.UPDATE_FRIEND_NAME_TAG_END, result);
					} else {
						sendMessages(FriendMessageType.UPDATE_FRIEND_NAME_TAG_ERROR, result);
					}
					removeMessage(FriendMessageType.UPDATE_FRIEND_NAME_TAG_TIME_OUT);
				}
			}
		});
		mHttpRequest.setModel("v1/userfriend/update_friend_name_tag");
		mHttpRequest.addParam("userfriend.friendHnno", friendHNNO);
		mHttpRequest.addParam("userfriend.friendTag", newName);
		mHttpRequest.exec();
		sendEmptyMessageDelay(FriendMessageType.UPDATE_FRIEND_NAME_TAG_TIME_OUT, TIME_OUT);

	}

	/**
	 * 删除好友
	 */
	@Override
	public void deleteFriend(final String friendHNNO) {
		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event) {
						sendMessages(FriendMessageType.DELETE_FRIEND_END, result);
					} else {
						sendMessages(FriendMessageType.DELETE_FRIEND_ERROR, result);
					}
					removeMessage(FriendMessageType.DELETE_FRIEND_TIME_OUT);
				}
			}
		});
		mHttpRequest.setModel("v1/userfriend/delete_friend");
		mHttpRequest.addParam("userfriend.friendHnno", friendHNNO);
		mHttpRequest.exec();
		sendEmptyMessageDelay(FriendMessageType.DELETE_FRIEND_TIME_OUT, TIME_OUT);

	}

	/**
	 * 获取好友列表
	 */
	@Override
	public void getMyFriends() {
		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event) {
						sendMessages(FriendMessageType.GET_MY_FRIENDS_END, result);
					} else {
						sendMessages(FriendMessageType.GET_MY_FRIENDS_ERROR, result);
					}
					removeMessage(FriendMessageType.GET_MY_FRIENDS_TIME_OUT);
				}
			}
		});
		mHttpRequest.setModel("v1/userfriend/get_my_friends");
		mHttpRequest.exec();
		sendEmptyMessageDelay(FriendMessageType.GET_MY_FRIENDS_TIME_OUT, TIME_OUT);

	}

	/**
	 * 获取未通过的好友列表
	 */
	@Override
	public void getMyFriendsNopass() {
		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event) {
						sendMessages(FriendMessageType.getMyFriendsNopass_end, result);
					} else {
						sendMessages(FriendMessageType.getMyFriendsNopassS_error, result);
					}
					removeMessage(FriendMessageType.getMyFriendsNopass_time_out);
				}
			}
		});
		mHttpRequest.setModel("v1/userfriend/get_my_friends_nopass");
		mHttpRequest.exec();
		sendEmptyMessageDelay(FriendMessageType.getMyFriendsNopass_time_out, TIME_OUT);

	}

}
