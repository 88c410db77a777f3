/*
 * Serializable chat message with a type code, sender name and avatar, timestamp, text, direction
 * flag, unread flag and voice length. The six argument-taking constructors all set these eight
 * base fields and differ only in whether they also set id, msgId and jsonContent; any of those not
 * set stays null until a setter is used.
 */
package com.dorbetro.nuonuo.model;

import java.io.Serializable;

public class MessageItem implements Serializable {
	/**
	 * Type codes for msgType. The values run 1, 2, 3, 4, 6, 7, 8, 9 with 5 unused here, and
	 * nothing in this class checks that msgType holds one of them.
	 */
	public static final int MESSAGE_TYPE_TEXT = 1;
	public static final int MESSAGE_PERSON_STATUS_MSG = 6;
	public static final int MESSAGE_TYPE_IMG = 2;
	public static final int MESSAGE_TYPE_FILE = 3;
	public static final int MESSAGE_TYPE_RECORD = 4;
	public static final int MESSAGE_TYPE_LOCATION = 7;
	public static final int MESSAGE_TYPE_COLLECT = 8;
	public static final int MESSAGE_TYPE_CARD = 9;

	private int msgType;
	private String msgId;//消息id
	private String name;
	private long time;
	private String message;
	private String headImg;
	/**
	 * Defaults to true, so an item from the no-argument constructor counts as sent by the other
	 * side until setIsComMeg(false) is called.
	 */
	private boolean isComMeg = true;//对方发送消息
	/**
	 * Unread marker kept as an int rather than a boolean; the class stores it without interpreting
	 * it.
	 */
	private int isNew;//是否未读
	private int voiceTime;
	/**
	 * Extra payload text, set only by the two constructors that take it as the last parameter, or
	 * by setJsonContent.
	 */
	private String jsonContent;
	/**
	 * A row id separate from msgId; only the constructors whose first parameter is a String set
	 * it.
	 */
	private String id;


	public MessageItem() {
	}

	/**
	 * Sets only the eight base fields; msgId, id and jsonContent stay null.
	 */
	public MessageItem(int msgType, String name, long date, String message, String headImg,boolean isComMeg,int isNew,int voiceTime) {
		this.msgType = msgType;
		this.name = name;
		this.time = date;
		this.message = message;
		this.headImg = headImg;
		this.isComMeg = isComMeg;
		this.isNew=isNew;//是否未读
		this.voiceTime=voiceTime;
	}

	/**
	 * Same base fields plus msgId as the last parameter.
	 */
	public MessageItem(int msgType, String name, long time, String message, String headImg, boolean isComMeg, int isNew, int voiceTime, String msgId) {
		this.msgType = msgType;
		this.name = name;
		this.time = time;
		this.message = message;
		this.headImg = headImg;
		this.isComMeg = isComMeg;
		this.msgId=msgId;
		this.isNew=isNew;//是否未读
		this.voiceTime=voiceTime;
	}

	/**
	 * Base fields plus msgId and jsonContent; only id stays null.
	 */
	public MessageItem(int msgType, String name, long time, String message, String headImg, boolean isComMeg, int isNew, int voiceTime, String msgId, String jsonContent) {
		this.msgType = msgType;
		this.name = name;
		this.time = time;
		this.message = message;
		this.headImg = headImg;
		this.isComMeg = isComMeg;
		this.msgId=msgId;
		this.isNew=isNew;//是否未读
		this.voiceTime=voiceTime;
		this.jsonContent=jsonContent;
	}

	//带ID的
	public MessageItem(String id, int msgType, String name, long date, String message, String headImg, boolean isComMeg, int isNew, int voiceTime) {
		// Here id comes first, before msgType, and that leading String is what separates this call
		// from the eight-field constructor; msgId and jsonContent stay null.
		this.id=id;
		this.msgType = msgType;
		this.name = name;
		this.time = date;
		this.message = message;
		this.headImg = headImg;
		this.isComMeg = isComMeg;
		this.isNew=isNew;//是否未读
		this.voiceTime=voiceTime;
	}

	public MessageItem(String id, int msgType, String name, long time, String message, String headImg, boolean isComMeg, int isNew, int voiceTime, String msgId) {
		this.msgType = msgType;
		this.name = name;
		this.time = time;
		this.message = message;
		this.headImg = headImg;
		this.isComMeg = isComMeg;
		this.msgId=msgId;
		this.isNew=isNew;//是否未读
		this.voiceTime=voiceTime;
		this.id=id;
	}

	/**
	 * Sets all eleven instance fields, the only constructor that leaves none of them at its
	 * default.
	 */
	public MessageItem(String id, int msgType, String name, long time, String message, String headImg, boolean isComMeg, int isNew, int voiceTime, String msgId, String jsonContent) {
		this.msgType = msgType;
		this.name = name;
		this.time = time;
		this.message = message;
		this.headImg = headImg;
		this.isComMeg = isComMeg;
		this.msgId=msgId;
		this.isNew=isNew;//是否未读
		this.voiceTime=voiceTime;
		this.id=id;
		this.jsonContent=jsonContent;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getJsonContent() {
		return jsonContent;
	}

	public void setJsonContent(String jsonContent) {
		this.jsonContent = jsonContent;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public boolean isComMeg() {
		return isComMeg;
	}

	public void setIsComMeg(boolean isComMeg) {
		this.isComMeg = isComMeg;
	}

	public int getIsNew() {return isNew;}

	public void setIsNew(int isNew) {this.isNew = isNew;}

	public int getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(int voiceTime) {
		this.voiceTime = voiceTime;
	}
}
