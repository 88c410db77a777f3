/*
 * Sends group-management requests and reports each outcome as a GroupMessageType code. Each method
 * builds a DynaRequest whose callback, once the event is finished, posts END on SUCCESS or ERROR
 * otherwise with the raw result, then cancels the method's TIME_OUT code. That TIME_OUT code is
 * scheduled right after exec. createGroup, kickOutMember and joinInMemberBatch first join a list
 * of numbers into one comma-separated string parameter; the other methods pass their arguments
 * straight through.
 */
package com.dorbetro.nuonuo.logic;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.GroupMessageType;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.logic.inf.IGroupModuleLogic;
import com.brireza.net.base.ProtocolType.ResponseEvent;

import java.util.List;

public class GroupModuleLogic extends BasicLogic implements IGroupModuleLogic {

	/**
	 * Context from the constructor, given to every DynaRequest this class builds; it hides the
	 * field of the same name in BasicLogic.
	 */
	private Context mContext;

	public GroupModuleLogic(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 创建群
	 * 
	 * @param createPerson
	 * @param groupName
	 * @param hnnoList
	 */
	@Override
	public void createGroup(final String createPerson, final String groupName, final List<String> hnnoList) {

		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event) {
						sendMessages(GroupMessageType.CREATE_GROUP_END, result);
					} else {
						sendMessages(GroupMessageType.CREATE_GROUP_ERROR, result);
					}
					removeMessage(GroupMessageType.CREATE_GROUP_TIME_OUT);
				}
			}
		});
		mHttpRequest.setModel("v1/usergroup/create_group");
		// Appends a comma after every entry, then cuts the last character. For example, ["a","b"]
		// gives "a,b," and then "a,b". An empty list leaves temp as "", and substring(0, -1)
		// throws StringIndexOutOfBoundsException before any request is sent.
		String temp = "";
		for (int i = 0; i < hnnoList.size(); i++) {
			temp += hnnoList.get(i) + ",";
		}
		temp = temp.substring(0, temp.length() - 1);
		mHttpRequest.addParam("usergroup.createPerson", createPerson);
		mHttpRequest.addParam("usergroup.name", groupName);
		// The joined numbers go under the bare key userIds, without the usergroup. prefix the
		// other two parameters use.
		mHttpRequest.addParam("userIds", temp);
		mHttpRequest.exec();
		sendEmptyMessageDelay(GroupMessageType.CREATE_GROUP_TIME_OUT, TIME_OUT);

	}

	/**
	 * 删除群
	 */
	@Override
	public void deleteGroup(final String groupID) {

		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event) {
						sendMessages(GroupMessageType.DELETE_GROUP_END, result);
					} else {
						sendMessages(GroupMessageType.DELETE_GROUP_ERROR, result);
					}
					removeMessage(GroupMessageType.DELETE_GROUP_TIME_OUT);
				}
			}
		});
		mHttpRequest.setModel("v1/usergroup/delete_group");
		mHttpRequest.addParam("usergroup.id", groupID);
		mHttpRequest.exec();
		sendEmptyMessageDelay(GroupMessageType.DELETE_GROUP_TIME_OUT, TIME_OUT);

	}

	/**
	 * 获取群信息
	 */
	@Override
	public void getGroupInfo(final String groupID) {
		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event) {
						sendMessages(GroupMessageType.GET_GROUP_INFO_END, result);
					} else {
						sendMessages(GroupMessageType.GET_GROUP_INFO_ERROR, result);
					}
					removeMessage(GroupMessageType.GET_GROUP_INFO_TIME_OUT);
				}
			}
		});
		mHttpRequest.setModel("v1/usergroup/get_group_info");
		mHttpRequest.addParam("usergroup.id", groupID);
		mHttpRequest.exec();
		sendEmptyMessageDelay(GroupMessageType.GET_GROUP_INFO_TIME_OUT, TIME_OUT);
	}

	/**
	 * 修改群信息
	 */
	@Override
	public void updateGroupInfo(final String groupID, final String newName) {

		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event) {
						sendMessages(GroupMessageType.UPDATE_GROUP_INFO_END, result);
					} else {
						sendMessages(GroupMessageType.UPDATE_GROUP_INFO_ERROR, result);
					}
					removeMessage(GroupMessageType.UPDATE_GROUP_INFO_TIME_OUT);
				}
			}
		});
		mHttpRequest.setModel("v1/usergroup/update_group_info");
		mHttpRequest.addParam("usergroup.id", groupID);
		mHttpRequest.addParam("usergroup.name", newName);
		mHttpRequest.exec();
		sendEmptyMessageDelay(GroupMessageType.UPDATE_GROUP_INFO_TIME_OUT, TIME_OUT);

	}

	/**
	 * 踢人
	 */
	@Override
	public void kickOutMember(final String groupID, final List<String> memberHnnoList) {

		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event) {
						sendMessages(GroupMessageType.KICK_OUT_MEMBER_END, result);
					} else {
						sendMessages(GroupMessageType.KICK_OUT_MEMBER_ERROR, result);
					}
					removeMessage(GroupMessageType.KICK_OUT_MEMBER_TIME_OUT);
				}
			}
		});
		mHttpRequest.setModel("v1/usergroup/kick_out_member");

		String temp = "";
		for (int i = 0; i < memberHnnoList.size(); i++) {
			temp += memberHnnoList.get(i) + ",";
		}
		temp = temp.substring(0, temp.length() - 1);

		mHttpRequest.addParam("usergroupmember.groupId", groupID);
		// The whole comma-separated string is sent as a single memberHnno value.
		mHttpRequest.addParam("usergroupmember.memberHnno", temp);

		mHttpRequest.exec();
		sendEmptyMessageDelay(GroupMessageType.KICK_OUT_MEMBER_TIME_OUT, TIME_OUT);

	}

	/**
	 * 邀请成员入群
	 */
	@Override
	public void joinInMemberBatch(final String groupID, final List<String> memberHnnoList) {

		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event) {
						sendMessages(GroupMessageType.JOIN_IN_MEMBER_BATCH_END, result);
					} else {
						sendMessages(GroupMessageType.JOIN_IN_MEMBER_BATCH_ERROR, result);
					}
					removeMessage(GroupMessageType.JOIN_IN_MEMBER_BATCH_TIME_OUT);
				}
			}
		});
		mHttpRequest.setModel("v1/usergroup/join_in_member_batch");

		String temp = "";
		for (int i = 0; i < memberHnnoList.size(); i++) {
			temp += memberHnnoList.get(i) + ",";
		}
		temp = temp.substring(0, temp.length() - 1);

		mHttpRequest.addParam("usergroupmember.groupId", groupID);
		// The joined list is sent under usergroupmember.memberCell, not memberHnno as in
		// kickOutMember, even though the joining step is the same.
		mHttpRequest.addParam("usergroupmember.memberCell", temp);

		mHttpRequest.exec();
		sendEmptyMessageDelay(GroupMessageType.JOIN_IN_MEMBER_BATCH_TIME_OUT, TIME_OUT);
	}

	/**
	 * 获取群成员
	 */
	@Override
	public void getGroupMembers(final String groupID) {
		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event) {
						sendMessages(GroupMessageType.GET_GROUP_MEMBERS_END, result);
					} else {
						sendMessages(GroupMessageType.GET_GROUP_MEMBERS_ERROR, result);
					}
					removeMessage(GroupMessageType.GET_GROUP_MEMBERS_TIME_OUT);
				}
			}
		});
		mHttpRequest.setModel("v1/usergroup/get_group_members");
		mHttpRequest.addParam("usergroupmember.groupId", groupID);
		mHttpRequest.exec();
		sendEmptyMessageDelay(GroupMessageType.GET_GROUP_MEMBERS_TIME_OUT, TIME_OUT);
	}

	/**
	 * 获取群列表
	 */
	@Override
	public void getMyGroups() {
		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event) {
						sendMessages(GroupMessageType.GET_MY_GROUPS_END, result);
					} else {
						sendMessages(GroupMessageType.GET_MY_GROUPS_ERROR, result);
					}
					removeMessage(GroupMessageType.GET_MY_GROUPS_TIME_OUT);
				}
			}
		});
		mHttpRequest.setModel("v1/usergroup/get_my_groups");
		mHttpRequest.exec();
		sendEmptyMessageDelay(GroupMessageType.GET_MY_GROUPS_TIME_OUT, TIME_OUT);

	}
}
