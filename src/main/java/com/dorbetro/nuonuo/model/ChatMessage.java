package com.dorbetro.nuonuo.model;

/**
 * Mutable bean for a chat-list row with no logic of its own: it is filled through the constructor
 * or setters and read through getters. Unlike the sibling models it is not Serializable.
 */
public class ChatMessage {
	private int icon_id;
	private String title;
	private String msg;
	private String time;
	/**
	 * A nested ChatMessage that no constructor sets; it stays null until setChatMessage is called.
	 */
	private ChatMessage chatMessage;
	private String headImg;
	private String NNID;
	/**
	 * Count of new messages for the row; the class only stores it and never changes it itself.
	 */
	private int newMsgNum;
	private int isGroup;

	public ChatMessage() {
	}

	/**
	 * Takes isGroup first, ahead of title, and leaves icon_id at 0 and chatMessage at null.
	 */
	public ChatMessage(int isGroup, String title, String msg, String time,String headImg,String NNID,int newMsgNum) {
		this.title = title;
		this.msg = msg;
		this.time = time;
		this.headImg=headImg;
		this.NNID=NNID;
		this.isGroup=isGroup;
		this.newMsgNum=newMsgNum;
	}

	public int getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}

	public int getNewMsgNum() {
		return newMsgNum;
	}

	public void setNewMsgNum(int newMsgNum) {
		this.newMsgNum = newMsgNum;
	}

	public String getNNID() {
		return NNID;
	}

	public void setNNID(String NNID) {
		this.NNID = NNID;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getIcon_id() {
		return icon_id;
	}
	public void setIcon_id(int icon_id) {
		this.icon_id = icon_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	public ChatMessage getChatMessage() {
		return chatMessage;
	}

	public void setChatMessage(ChatMessage chatMessage) {
		this.chatMessage = chatMessage;
	}
	
}
