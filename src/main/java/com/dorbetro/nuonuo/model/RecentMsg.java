/*
 * Holds one row of a recent-contacts list: the contact or group id, the last message with its type
 * code and timestamp, the title, avatar image name, unread count and group flag. Sorting uses
 * compareTo, which puts the newest time first. equals and hashCode compare id, type, title, time,
 * message and avatar but leave out the unread count and group flag, so changing only the count
 * keeps two records equal and in the same hash bucket.
 */
package com.dorbetro.nuonuo.model;

/**
 * Description:最近联系人消息
 */

public class RecentMsg implements Comparable{

    //通讯录id（如果联系人是群的话则为群id）
    private String NNID;

    //消息类型 收文本-1 发文本-2 收图片-3 发图片-4 收音频-5 发音频-6 收名片-7 发名片-8 收位置-9 发位置-10
    private int msgType;

    //标题
    private String name;

    //时间戳
    private long time;

    //消息
    private String message;

    //新消息数量
    private int newMsgNum;

    //头像图片名称
    private String headImg;

    //是否群消息 0-不是  1-是
    private int isGroup;

    /**
     * Type codes stored in msgType come in pairs, odd for received and even for the matching sent
     * kind: 1–2 text, 3–4 image, 5–6 audio, 7–8 card, 9–10 location, and 11–12 below.
     */
    public static final int MESSAGE_TYPE_REC_TEXT=1;
    public static final int MESSAGE_TYPE_SEND_TEXT=2;
    public static final int MESSAGE_TYPE_REC_IMG=3;
    public static final int MESSAGE_TYPE_SEND_IMG=4;
    public static final int MESSAGE_TYPE_REC_RECORD=5;
    public static final int MESSAGE_TYPE_SEND_RECORD=6;
    public static final int MESSAGE_TYPE_REC_CARD=7;
    public static final int MESSAGE_TYPE_SEND_CARD=8;
    public static final int MESSAGE_TYPE_REC_LOCATION=9;
    public static final int MESSAGE_TYPE_SEND_LOCATION=10;

    public static final int MESSAGE_TYPE_REC_COLLECT=11;//收到的收藏
    public static final int MESSAGE_TYPE_SEND_COLLECT=12;//发出的收藏

    public RecentMsg() {}
    /**
     * The group flag comes first and the unread count last, unlike the field order; several int
     * and String parameters sit side by side, so swapped arguments still compile.
     */
    public RecentMsg(int isGroup,String NNID, int msgType, String name, long time,String message,String headImg,int newMsgNum) {
        this.isGroup=isGroup;
        this.NNID = NNID;
        this.msgType = msgType;
        this.name = name;
        this.time = time;
        this.message=message;
        this.headImg=headImg;
        this.newMsgNum=newMsgNum;
    }

    public int getNewMsgNum() {
        return newMsgNum;
    }

    public void setNewMsgNum(int newMsgNum) {
        this.newMsgNum = newMsgNum;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public String getNNID() {
        return NNID;
    }

    public void setNNID(String NNID) {
        this.NNID = NNID;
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

    @Override
    public String toString() {
        // Leaves out newMsgNum and isGroup.
        return "RecentMsg{" +
                "NNID='" + NNID + '\'' +
                ", msgType=" + msgType +
                ", name='" + name + '\'' +
                ", time=" + time +
                ", message='" + message + '\'' +
                ", headImg='" + headImg + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RecentMsg recentMsg = (RecentMsg) o;

        if (msgType != recentMsg.msgType) return false;
        if (time != recentMsg.time) return false;
        // Each String comparison is null-safe: two nulls count as equal, and one null against a
        // value does not.
        if (NNID != null ? !NNID.equals(recentMsg.NNID) : recentMsg.NNID != null) return false;
        if (name != null ? !name.equals(recentMsg.name) : recentMsg.name != null) return false;
        if (message != null ? !message.equals(recentMsg.message) : recentMsg.message != null)
            return false;
        return headImg != null ? headImg.equals(recentMsg.headImg) : recentMsg.headImg == null;

    }

    @Override
    public int hashCode() {
        int result = NNID != null ? NNID.hashCode() : 0;
        result = 31 * result + msgType;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        // Folds the 64-bit time into an int by XORing its high and low halves; e.g. time
        // 0x100000002 gives 1 ^ 2 = 3.
        result = 31 * result + (int) (time ^ (time >>> 32));
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (headImg != null ? headImg.hashCode() : 0);
        return result;
    }

    // 按时间倒序，新消息排在前面
    @Override
    public int compareTo(Object another) {
        RecentMsg otherRecentMsg=(RecentMsg) another;
        // Compares instead of subtracting, so a large difference between two long times cannot
        // overflow an int result; e.g. times 200 and 100 give -1, so 200 sorts first. The cast
        // throws ClassCastException for any other argument type.
        return this.time > otherRecentMsg.time ? -1 : this.time == otherRecentMsg.time ? 0 : 1;
    }
}
