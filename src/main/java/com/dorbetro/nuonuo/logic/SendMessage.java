/*
 * Records outgoing chat messages in local storage and returns the stored item. Each call builds a
 * MessageItem for the conversation history and a RecentMsg for the recent-conversation list. A
 * one-to-one message is saved under the user's id, and a group message under the group's id. Card,
 * favourite and location messages also post REFRESH_CHAT_IM_MSG through MessageCenter after
 * saving. Each call overwrites the shared item and mRecentMsg fields.
 */
package com.dorbetro.nuonuo.logic;

import com.dorbetro.nuonuo.api.data.Group;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.ImMessageType;
import com.dorbetro.nuonuo.db.dao.MessageDao;
import com.dorbetro.nuonuo.model.MessageItem;
import com.dorbetro.nuonuo.model.RecentMsg;
import com.brireza.base.manager.MessageCenter;

/**
 * Every process method reads fields of user, so the instance must be built with a non-null user
 * even though the constructor itself accepts null.
 */
public class SendMessage {
	private User user;
	/**
	 * Holds whatever the latest call built; the card, favourite and location methods return it
	 * unchanged when their type argument matches no branch.
	 */
	private MessageItem item;
	private RecentMsg mRecentMsg;
	private MessageDao mMsgDB;
	private String userId;
	private String localId;

	public SendMessage(User user) {
		this.user = user;
		// With a null user, userId stays null.
		if (user != null) {
			userId = user.HNNO;
		}
		mMsgDB = MessageDao.getInstanceDao();

	}

	/**
	 * 文本消息
	 * @param msg
	 */
	public MessageItem processTextMessage(String msg, String msgId) {
		//存到全局消息记录
		item = new MessageItem(userId, MessageItem.MESSAGE_TYPE_TEXT, user.remark,
				System.currentTimeMillis(), msg, user.userPhoto, false, 0, 0,msgId);
		//全局近期消息
		mRecentMsg = new RecentMsg(0, userId, 2,
				user.remark, System.currentTimeMillis(), msg, user.userPhoto, 0);
		// The history entry is written before the recent-list entry; both use userId as the
		// conversation key.
		mMsgDB.saveMsg(userId, item);
		mMsgDB.saveRecentMsg(userId, mRecentMsg);
		return item;
	}

	/**
	 * 文本消息 群组
	 * @param msg
	 * @param group
	 */
	public MessageItem processTextMessage(String msg, Group group,
			String msgId) {
		item = new MessageItem(userId, MessageItem.MESSAGE_TYPE_TEXT, user.remark,
				System.currentTimeMillis(), msg, "", false, 0, 0,msgId);
		// This is the only group message that passes 1 as the first RecentMsg argument; the other
		// group methods pass 0. The preview is the text itself, and the group name replaces the
		// user's remark.
		mRecentMsg = new RecentMsg(1, group.id, 2,
				group.name, System.currentTimeMillis(), msg, null, 0);
		mMsgDB.saveGroupMsg(group.id, item);
		mMsgDB.saveRecentMsg(group.id, mRecentMsg);
		return item;

	}

	/**
	 * 语音消息
	 */
	public MessageItem processVoiceMessage(int mVoiceTime, String mRecordName,
			String msgId) {
		//存到全局消息记录
		item = new MessageItem(userId, MessageItem.MESSAGE_TYPE_RECORD,
				user.remark, System.currentTimeMillis(), mRecordName,
				user.userPhoto, false, 0, mVoiceTime,msgId);
		//全局近期消息
		mRecentMsg = new RecentMsg(0, userId, 4,
				user.remark, System.currentTimeMillis(), "[语音]",
				user.userPhoto, 0);

		mMsgDB.saveMsg(userId, item);
		mMsgDB.saveRecentMsg(userId, mRecentMsg);
		return item;
	}

	/**
	 * 语音消息 群组
	 */
	public MessageItem processVoiceMessage(int mVoiceTime, String mRecordName,
			Group group, String msgId) {
		item = new MessageItem(userId, MessageItem.MESSAGE_TYPE_RECORD,
				user.remark, System.currentTimeMillis(), mRecordName,
				user.userPhoto, false, 0, mVoiceTime,msgId);
		// The preview is the fixed label instead of the record name, so the recording file name
		// never shows in the recent list.
		mRecentMsg = new RecentMsg(0, group.id, 4,
				group.name, System.currentTimeMillis(), "[语音]", null, 0);
		mMsgDB.saveGroupMsg(group.id, item);
		mMsgDB.saveRecentMsg(group.id, mRecentMsg);

		return item;
	}

	/**
	 * 图片
	 */
	public MessageItem processPhotoMessage(String path, String msgId) {
		item = new MessageItem(userId, MessageItem.MESSAGE_TYPE_IMG,
				user.remark, System.currentTimeMillis(), path, user.userPhoto,
				false, 0, 0,msgId);
		// Photo messages pass the same 4 as voice messages as the third argument and differ only
		// in the preview label.
		mRecentMsg = new RecentMsg(0, userId, 4,
				user.remark, System.currentTimeMillis(), "[图片]",
				user.userPhoto, 0);
		mMsgDB.saveMsg(userId, item);
		mMsgDB.saveRecentMsg(userId, mRecentMsg);
		return item;
	}

	/**
	 * 图片
	 */
	public MessageItem processPhotoMessage(String path, Group group,
			String msgId) {
		item = new MessageItem(userId, MessageItem.MESSAGE_TYPE_IMG,
				user.remark, System.currentTimeMillis(), path, user.userPhoto,
				false, 0, 0,msgId);
		mRecentMsg = new RecentMsg(0, group.id, 4,
				group.name, System.currentTimeMillis(), "[图片]", null, 0);
		mMsgDB.saveGroupMsg(group.id, item);
		mMsgDB.saveRecentMsg(group.id, mRecentMsg);
		return item;
	}

	/**
	 * 名片
	 */
	public MessageItem processCardMessage(String content, Group group, int type) {
		// The local id is the current time in milliseconds as a string, so 12345 ms gives "12345".
		// Two calls in the same millisecond get the same id.
		localId = String.valueOf(System.currentTimeMillis());
		// A type of 1 stores a one-to-one message and ignores group, so group may be null there. A
		// type of 2 needs a non-null group.
		if (type == 1) {
			//存到全局消息记录
			item = new MessageItem(userId, MessageItem.MESSAGE_TYPE_CARD,
					user.remark, System.currentTimeMillis(), "", user.userPhoto,
					false, 0, 0,localId, content);
			//全局近期消息
			mRecentMsg = new RecentMsg(0, userId, 7,
					user.remark, System.currentTimeMillis(), "[个人名片]",
					user.userPhoto, 0);
			mMsgDB.saveMsg(userId, item);
			mMsgDB.saveRecentMsg(userId, mRecentMsg);
			// The refresh is posted only after both saves, so listeners read a store that already
			// holds the new entry.
			MessageCenter.getInstance().sendEmptyMessage(
					ImMessageType.REFRESH_CHAT_IM_MSG);
		} else if (type == 2) {
			item = new MessageItem(userId, MessageItem.MESSAGE_TYPE_CARD,
					user.remark, System.currentTimeMillis(), "", user.userPhoto,
					false, 0, 0,localId, content);
			mRecentMsg = new RecentMsg(0, group.id, 7,
					group.name, System.currentTimeMillis(), "[个人名片]", null, 0);
			mMsgDB.saveGroupMsg(group.id, item);
			mMsgDB.saveRecentMsg(group.id, mRecentMsg);
			MessageCenter.getInstance().sendEmptyMessage(
					ImMessageType.REFRESH_CHAT_IM_MSG);

		}
		// If type is neither 1 nor 2, nothing is saved and no refresh is posted. The result is the
		// item from the previous call on this instance, or null if there was none.
		return item;

	}

	/**
	 * 收藏
	 */
	public MessageItem processCollectMessage(String content, Group group,
			int type) {
		localId = String.valueOf(System.currentTimeMillis());
		if (type == 1) {
			//存到全局消息记录
			item = new MessageItem(this.userId,
					MessageItem.MESSAGE_TYPE_COLLECT, this.user.remark,
					System.currentTimeMillis(), "", this.user.userPhoto, false,
					0, 0,localId, content);
			//全局近期消息
			mRecentMsg = new RecentMsg(0, this.userId,
					11, this.user.name,
					System.currentTimeMillis(), "[收藏]",
					this.user.userPhoto, 0);
			// Unlike the card branch, the recent entry built above takes user.name as its title
			// while the history item takes user.remark.
			mMsgDB.saveMsg(userId, item);
			mMsgDB.saveRecentMsg(userId, mRecentMsg);
			MessageCenter.getInstance().sendEmptyMessage(
					ImMessageType.REFRESH_CHAT_IM_MSG);
		} else if (type == 2) {
			item = new MessageItem(userId, MessageItem.MESSAGE_TYPE_COLLECT, this.user.remark, System.currentTimeMillis(), "", this.user.userPhoto, false, 0, 0,localId, content);
			mRecentMsg = new RecentMsg(0, group.id, 11, group.name, System.currentTimeMillis(), "[收藏]", null, 0);
			mMsgDB.saveGroupMsg(group.id, item);
			mMsgDB.saveRecentMsg(group.id, mRecentMsg);
			MessageCenter.getInstance().sendEmptyMessage(
					ImMessageType.REFRESH_CHAT_IM_MSG);
		}
		// An unmatched type returns the previous item here too.
		return item;

	}

	/**
	 * 位置
	 */
	public MessageItem processLocationMessage(String content, String path, Group group, int type) {
		// path goes into the item's main content slot and content into the extra slot, the same
		// layout the card and favourite items use with an empty main slot.
		localId = String.valueOf(System.currentTimeMillis());
		if (type == 1) {
			//存到全局消息记录
			item =  new MessageItem(this.userId, MessageItem.MESSAGE_TYPE_LOCATION, this.user.remark, System.currentTimeMillis(), path, this.user.userPhoto, false, 0, 0,localId, content);
			//全局近期消息
			mRecentMsg = new RecentMsg(0, this.userId, 9, this.user.name, System.currentTimeMillis(), "[位置]", this.user.userPhoto, 0);
			
			// The recent entry saved here also carries user.name rather than the remark.
			mMsgDB.saveMsg(userId, item);
			mMsgDB.saveRecentMsg(userId, mRecentMsg);
			MessageCenter.getInstance().sendEmptyMessage(
					ImMessageType.REFRESH_CHAT_IM_MSG);
		} else if (type == 2) {
			item =  new MessageItem(userId, MessageItem.MESSAGE_TYPE_LOCATION,
					this.user.remark, System.currentTimeMillis(), path,
					this.user.userPhoto, false, 0, 0,localId, content);
			mRecentMsg = new RecentMsg(0, group.id,
					9,
					group.name, System.currentTimeMillis(), "[位置]", null, 0);		
			mMsgDB.saveGroupMsg(group.id, item);
			mMsgDB.saveRecentMsg(group.id, mRecentMsg);
			MessageCenter.getInstance().sendEmptyMessage(
					ImMessageType.REFRESH_CHAT_IM_MSG);

		}
		// An unmatched type again returns the previous item without saving anything.
		return item;

	}
}
