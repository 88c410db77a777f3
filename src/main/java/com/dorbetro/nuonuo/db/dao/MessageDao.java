/*
 * Stores and reads the app's chat data in one shared SQLite database: friend requests, seen
 * message ids, per-conversation message tables, a recent-conversations list with unread counts,
 * pin and mute flags, voice-played flags and per-conversation timestamp tables. getInstanceDao
 * hands out a single instance, and its database handle is static, taken from the application on
 * first construction. Each one-to-one chat, group chat and timestamp list gets its own table,
 * named from the id with a prefix or suffix, quoted, and usually created on demand with CREATE
 * TABLE IF NOT EXISTS before it is read or written. Message rows and their JSON payload live in
 * separate tables that are joined by msgId when a page is read. Most methods catch SQL errors,
 * print them and fall back to false, 0 or an empty list, so callers do not see failures.
 */
package com.dorbetro.nuonuo.db.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.api.data.ImMessage;
import com.dorbetro.nuonuo.model.ApplyFriend;
import com.dorbetro.nuonuo.model.MessageItem;
import com.dorbetro.nuonuo.model.RecentMsg;
import com.dorbetro.nuonuo.model.TopAndQuiet;
import com.dorbetro.nuonuo.model.VoiceClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * @description: 操作数据库的类
 */
public class MessageDao {
    private static final String RECENT_MSG_TABLE = "RECENT_MSG_TABLE";
    private static final String MSG_ID_TABLE = "MSG_ID_TABLE";
    private static final String JOIN_FRIEND_TABLE = "JOIN_FRIEND_TABLE";
    /**
     * One row per voice message, keyed by msgId, with isClick stored as text; the name is
     * concatenated into SQL as is, without quoting.
     */
    private static final String CHAT_VOICE_ISCLICK_TABLE = "CHAT_VOICE_ISCLICK_TABLE";
    /**
     * One row per chat, holding chatId, chatType and the text flags top and disturb;
     * listTopADisturb reads its columns by position.
     */
    private static final String CHAT_TOP_DISTURB_TABLE = "CHAT_TOP_DISTURB_TABLE";
    /**
     * Holds the JSON payload of every saved message, single or group, keyed by msgId. Page reads
     * join it in, and the save methods insert into it only when the message row is new.
     */
    private static final String CHAT_JSONCONTENT_TABLE = "CHAT_JSONCONTENT_TABLE";
    private static MessageDao instance;
    /**
     * Shared by all callers; the private constructor sets it once and nothing replaces it.
     */
    private static SQLiteDatabase db;

    /**
     * Reuses the static handle if it is already set, so only the first construction reads it from
     * the application; the application's database must be open by then.
     */
    private MessageDao() {
        if (db == null) {
            db = NuoApplication.mNuoDB.dbInstance;
        }
    }

    /**
     * Synchronized so that two threads calling this for the first time at once cannot build two
     * instances; the data methods themselves take no lock.
     */
    public static synchronized MessageDao getInstanceDao() {
        // 单例实例化
        if (instance == null) {
            instance = new MessageDao();
        }
        return instance;
    }

    //增加好友申请
    public void addApplyFriend(ImMessage imMessage) {
        // Upserts a request keyed by the sender id. An existing row gets the new icon, name and
        // message and is reset to isPass 0, so a repeated request becomes pending again. An empty
        // or null sender id stores nothing.
        try {
            if (!TextUtils.isEmpty(imMessage.fromUserId)) {
                if (isExistApplyFriend(imMessage.fromUserId)) {
                    db.execSQL(
                            "update _JOIN_FRIEND_TABLE set apply_icon=?,apply_name=?,apply_msg=?,isPass=? where apply_id=?",
                            new Object[]{imMessage.fromUserIconURL, imMessage.fromUserName, imMessage.strContent, 0, imMessage.fromUserId});
                } else {
                    db.execSQL(
                            "insert into _JOIN_FRIEND_TABLE (apply_id, apply_icon, apply_name, apply_msg, isPass) values(?,?,?,?,?)",
                            new Object[]{imMessage.fromUserId, imMessage.fromUserIconURL, imMessage.fromUserName, imMessage.strContent, 0});

                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //更新申请
    public void updateApplyFriend(String id, int isPass) {
        try {
            // Sets the status of the request with that apply_id; when no row matches, the
            // statement changes nothing and raises no error.
            db.execSQL(
                    "UPDATE _JOIN_FRIEND_TABLE set isPass=? WHERE apply_id=?",
                    new Object[]{isPass, id});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //删除申请
    public void deleteApplyFriend(String id) {
        try {
            db.execSQL(
                    "DELETE FROM _JOIN_FRIEND_TABLE WHERE apply_id=?",
                    new Object[]{id});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //判断好友申请是否存在
    public boolean isExistApplyFriend(String id) {
        Cursor c = null;
        try {
            // Any matching row counts and its columns are not read; a failed query is printed and
            // reported as not existing.
            c = db.rawQuery(
                    "SELECT * FROM _JOIN_FRIEND_TABLE WHERE apply_id =?",
                    new String[]{id});
            //存在消息记录
            if (c.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return false;
    }

    //获取好友申请
    public List<ApplyFriend> getApplyFriend() {
        List<ApplyFriend> applyFriends = new ArrayList<ApplyFriend>();
        Cursor c = null;
        try {
            // Returns every request in the order SQLite yields them, with no filter on isPass, so
            // accepted and pending requests come back together.
            c = db.rawQuery("SELECT * FROM _JOIN_FRIEND_TABLE", null);
            while (c.moveToNext()) {
                String apply_id = c.getString(c.getColumnIndex("apply_id"));   //申请id
                String apply_name = c.getString(c.getColumnIndex("apply_name")); //申请名字
                String apply_img = c
                        .getString(c.getColumnIndex("apply_icon")); //申请图标
                String apply_msg = c
                        .getString(c.getColumnIndex("apply_msg")); //申请信息
                int isPass = c.getInt(c.getColumnIndex("isPass"));
                ApplyFriend applyFriend = new ApplyFriend(apply_id,
                        apply_img, apply_name, apply_msg, isPass);
                applyFriends.add(applyFriend);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return applyFriends;
    }

    //获取未通过的好友申请个数
    public int getApplyFriendNotPassCount() {
        int count = 0;
        Cursor c = null;
        try {
            // count(*) always yields one row, so the loop reads it once and breaks; the value is 0
            // when no request has isPass 0.
            c = db.rawQuery("SELECT count(*) FROM _JOIN_FRIEND_TABLE WHERE isPass=0", null);
            while (c.moveToNext()) {
                count = c.getInt(0);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return count;
    }


    //保存消息id
    public void saveMsgID(String MSGID) {
        try {
            // A plain insert with no existence check, so saving the same id twice leaves two rows;
            // haveMessageByMsgID still returns true for it, and deleteMsgID removes both.
            db.execSQL("insert into _MSG_ID_TABLE (MSGID) values(?)",
                    new Object[]{MSGID});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //删除消息id
    public void deleteMsgID(String MSGID) {
        try {
            db.execSQL("delete from _MSG_ID_TABLE where MSGID=?", new Object[]{MSGID});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //查看是否存在消息id
    public boolean haveMessageByMsgID(String msgID) {
        // A null id returns false without querying.
        if (msgID != null) {
            Cursor c = null;
            try {
                c = db.rawQuery("SELECT * FROM _MSG_ID_TABLE WHERE MSGID=?", new String[]{msgID});
                if (c.moveToNext()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(c);
            }
        }
        return false;
    }

    private static String quoteTable(String name) {
        // Wraps a name in double quotes and doubles any quote inside it, so an id with spaces or
        // quotes stays one SQL identifier; for example a"b becomes "a""b".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private String createChatTableSql(String tableName) {
        // One-to-one chat tables are named "_" plus the chat id. isCome is declared TEXT but is
        // written as 1 or 0 and read back with getInt.
        return "CREATE table IF NOT EXISTS " + quoteTable("_" + tableName)
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,messagetype INTEGER,name TEXT,img TEXT,date TEXT,isCome TEXT,message TEXT,isNew TEXT,voiceTime INTEGER ,msgId TEXT)";
    }

    /**
     * 保存信息记录历史
     */
    public void saveMsg(String tableName, MessageItem msgEntity) {
        try {
            // Creating the table first lets the first message of a new chat be saved without a
            // separate setup call.
            String sql = createChatTableSql(tableName);
            db.execSQL(sql);
            int isCome;
            // Stored as 1 or 0 because getMsg turns only the value 1 back into true.
            if (msgEntity.isComMeg()) {
                isCome = 1;
            } else {
                isCome = 0;
            }
            String msgId = msgEntity.getMsgId();
            // De-duplicates by msgId: if the chat table already has a row with this id, neither
            // the message nor its JSON row is written again.
            if (!isMsgExist(tableName, msgId)) {
                db.execSQL(
                        "insert into "
                                + quoteTable("_" + tableName)
                                + " (messagetype,name,img,date,isCome,message,isNew,voiceTime,msgId) values(?,?,?,?,?,?,?,?,?)",
                        new Object[]{msgEntity.getMsgType(),
                                msgEntity.getName(), msgEntity.getHeadImg(),
                                msgEntity.getTime(), isCome, msgEntity.getMessage(),
                                msgEntity.getIsNew(), msgEntity.getVoiceTime(), msgEntity.getMsgId()});
                // Written as a separate statement after the message row; getMsg's left join gives
                // null jsonContent to any message without a row here.
                db.execSQL("insert into " + CHAT_JSONCONTENT_TABLE + " (msgId,jsonContent) values(?,?)",
                        new Object[]{msgEntity.getMsgId(), msgEntity.getJsonContent()});
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //判断消息记录是否存在
    private boolean isMsgExist(String tableName, String msgId) {
        Cursor c = null;
        try {
            // An id that matches several rows still counts once; a failed query is printed and
            // treated as not existing, which lets saveMsg insert.
            c = db.rawQuery("select * from " + quoteTable("_" + tableName) + " where msgId =?", new String[]{msgId});
            //存在消息记录
            if (c.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return false;
    }

    //更新chat表中消息的msgId
    public void updateChatMsgId(String tableName, String msgId) {
        // Creates the table if needed so the update cannot fail on a missing table. The bound new
        // value is null, so every row whose msgId equals the argument ends with a null msgId and
        // no longer matches msgId lookups. SQL errors are not caught here.
        db.execSQL(createChatTableSql(tableName));
        db.execSQL("update " + quoteTable("_" + tableName) + " set msgId = ? where msgId = ?", new String[]{null, msgId});
    }

    /**
     * 删除单聊表
     */
    public void deleteTableFromId(String id) {
        try {
            // Creating the table before dropping it means the drop always finds one; either way,
            // the chat table is gone afterwards.
            db.execSQL(createChatTableSql(id));
            db.execSQL("DROP TABLE IF EXISTS " + quoteTable("_" + id));
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取信息记录  10条 10条的获取
     */
    public List<MessageItem> getMsg(String id, int pager) {
        List<MessageItem> list = new LinkedList<MessageItem>();
        // Pages grow rather than slide: pager 0 reads the newest 10 rows and pager 2 the newest
        // 30, so each call returns all earlier pages plus the new one.
        int Count = (pager + 1) * 10;
        Cursor c = null;
        try {
            db.execSQL(createChatTableSql(id));
            // Sorts newest first by _id, then applies the limit; the left join keeps messages that
            // have no JSON row and gives them null jsonContent.
            c = db.rawQuery("SELECT * from "
                    + quoteTable("_" + id)
                    + " as t1 left join " + CHAT_JSONCONTENT_TABLE + " as t2 on t1.msgId = t2.msgId ORDER BY t1._id DESC LIMIT "
                    + Count, null);
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndex("name")); // 用户名字
                String img = c.getString(c.getColumnIndex("img")); // 图片
                long date = c.getLong(c.getColumnIndex("date")); // 时间
                int isComing = c.getInt(c.getColumnIndex("isCome")); // 是否来信息
                String msg = c.getString(c.getColumnIndex("message")); // 消息内容
                int isNew = c.getInt(c.getColumnIndex("isNew")); // 是否是新消息
                int messagetype = c.getInt(c.getColumnIndex("messagetype")); // 消息类型
                int voiceTime = c.getInt(c.getColumnIndex("voiceTime")); // 语音时长
                String msgId = c.getString(c.getColumnIndex("msgId")); // 消息id
                String jsonContent = c.getString(c.getColumnIndex("jsonContent"));
                boolean isCome = false;
                if (isComing == 1) {
                    isCome = true;
                }
                // The chat id passed in fills the item's id, because one-to-one tables have no
                // userId column.
                MessageItem item = new MessageItem(id, messagetype, name, date, msg, img,
                        isCome, isNew, voiceTime, msgId, jsonContent);
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        // The query fetched newest first, and reversing gives oldest first: rows with _id 5, 4, 3
        // become 3, 4, 5. On a query error the list holds only the rows read before it.
        Collections.reverse(list);
        return list;
    }

    /**
     * 单聊删除表
     */
    public void dropChatMsg(String id) {
        // Unlike deleteTableFromId, this skips a null id and drops the table only if it exists.
        if (id != null) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + quoteTable("_" + id));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断单聊数据表是否存在
     */
    public boolean isExistChatMsg(String id) {
        Cursor c = null;
        try {
            // Passes the unquoted name to sqlite_master as a bound value, so no quoting is needed;
            // the count is 1 when the table exists and 0 otherwise.
            c = db.rawQuery(
                    "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{"_" + id});
            if (c.moveToNext() && c.getInt(0) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    private String createGroupChatTableSql(String id) {
        // Group tables use the prefix "_g_" and add a userId column for the sender, which
        // getGroupMsg returns as each item's id.
        return "CREATE TABLE IF NOT EXISTS " + quoteTable("_g_" + id)
                + " (_id integer primary key autoincrement,userId TEXT,messagetype INTEGER,name TEXT,img TEXT,date TEXT,isCome TEXT,message TEXT,isNew TEXT,voiceTime INTEGER,msgId TEXT)";
    }

    /**
     * 保存群聊消息记录
     */
    public void saveGroupMsg(String tableName, MessageItem msgEntity) {
        try {
            String sql = createGroupChatTableSql(tableName);
            db.execSQL(sql);
            int isCome;
            if (msgEntity.isComMeg()) {
                isCome = 1;
            } else {
                isCome = 0;
            }
            String msgId = msgEntity.getMsgId();
            // Uses the same msgId de-duplication as saveMsg, checked against the group table.
            if (!isGroupMsgExist(tableName, msgId)) {
                db.execSQL(
                        "insert into "
                                + quoteTable("_g_" + tableName)
                                + " (userId,messagetype,name,img,date,isCome,message,isNew,voiceTime,msgId) values(?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{msgEntity.getId(), msgEntity.getMsgType(), msgEntity.getName(), msgEntity.getHeadImg(),
                                msgEntity.getTime(), isCome, msgEntity.getMessage(), msgEntity.getIsNew(),
                                msgEntity.getVoiceTime(), msgEntity.getMsgId()});
                // Shares the JSON table with one-to-one chats, keyed only by msgId.
                db.execSQL("insert into " + CHAT_JSONCONTENT_TABLE + " (msgId,jsonContent) values(?,?)",
                        new Object[]{msgEntity.getMsgId(), msgEntity.getJsonContent()});
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //判断群聊消息记录是否存在
    private boolean isGroupMsgExist(String tableName, String msgId) {
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + quoteTable("_g_" + tableName) + " where msgId =?", new String[]{msgId});
            //存在消息记录
            if (c.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return false;
    }

    //更新群聊表中消息的msgId
    public void updateMsgId(String tableName, String msgId) {
        // Works like updateChatMsgId: it binds null as the new msgId for every matching row and
        // lets SQL errors reach the caller.
        db.execSQL(createGroupChatTableSql(tableName));
        db.execSQL("update " + quoteTable("_g_" + tableName) + " set msgId=? where msgId=?",
                new String[]{null, msgId});
    }

    /**
     * 获取聊天记录 十条 十条的获取
     */
    public List<MessageItem> getGroupMsg(String tableName, int pager) {
        List<MessageItem> list = new LinkedList<MessageItem>();
        // Uses the same growing window as getMsg, (pager + 1) * 10 rows, so pager 1 gives 20.
        int Count = (pager + 1) * 10;
        Cursor c = null;
        try {
            db.execSQL(createGroupChatTableSql(tableName));
            c = db
                    .rawQuery(
                            "SELECT * from "
                                    + quoteTable("_g_" + tableName)
                                    + " as t1 left join " + CHAT_JSONCONTENT_TABLE + " as t2 on t1.msgId = t2.msgId ORDER BY _id DESC LIMIT "
                                    + Count, null);

            while (c.moveToNext()) {
                String userId = c.getString(c.getColumnIndex("userId")); // 用户Id
                String name = c.getString(c.getColumnIndex("name")); // 用户名字
                String img = c.getString(c.getColumnIndex("img")); // 图片
                long date = c.getLong(c.getColumnIndex("date")); // 时间
                int isComing = c.getInt(c.getColumnIndex("isCome")); // 是否来信息
                String msg = c.getString(c.getColumnIndex("message")); // 消息内容
                int isNew = c.getInt(c.getColumnIndex("isNew")); // 是否是新消息
                int messagetype = c.getInt(c.getColumnIndex("messagetype")); // 消息类型
                int voiceTime = c.getInt(c.getColumnIndex("voiceTime")); // 语音时长
                String msgId = c.getString(c.getColumnIndex("msgId")); // 消息id
                String jsonContent = c.getString(c.getColumnIndex("jsonContent"));
                boolean isCome = false;
                if (isComing == 1) {
                    isCome = true;
                }
                // userId comes from the row here, so each item carries its sender rather than the
                // group id.
                MessageItem item = new MessageItem(userId, messagetype, name, date,
                        msg, img, isCome, isNew, voiceTime, msgId, jsonContent
                );
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        // Turns the newest-first result into oldest-first order.
        Collections.reverse(list);
        return list;
    }

    /**
     * 群聊删除表
     */
    public void dropGroupChatMsg(String id) {
        try {
            // The table is created first because the DROP below has no IF EXISTS and would fail on
            // a missing table.
            db.execSQL(createGroupChatTableSql(id)); //先创表
            db.execSQL("DROP TABLE " + quoteTable("_g_" + id));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //判断群聊数据表是否存在
    public boolean isExistGroupChatMsg(String id) {
        Cursor c = null;
        try {
            // Same sqlite_master check as isExistChatMsg, with the "_g_" prefix.
            c = db.rawQuery(
                    "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{"_g_" + id});
            if (c.moveToNext() && c.getInt(0) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    public void deleteGroupTableFromId(String id) {
        try {
            // Drops the group table only if it exists; no table is created first.
            db.execSQL("DROP TABLE IF EXISTS " + quoteTable("_g_" + id));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存最近记录
     */
    public void saveRecentMsg(String nnid, RecentMsg msgEntity) {
        try {
            // An empty or null nnid writes nothing.
            if (!TextUtils.isEmpty(nnid)) {
                if (isExist(nnid)) {
                    // The existence check uses the nnid argument, while the update's WHERE and the
                    // insert take msgEntity.getNNID(), so the two are expected to be the same id.
                    // An update leaves isGroup as it was first inserted.
                    db.execSQL(
                            "update _RECENT_MSG_TABLE set name=?,messagetype=?,time=?,message=?,userPhoto=?,newMsgNum=? where NNID=?",
                            new Object[]{msgEntity.getName(),
                                    msgEntity.getMsgType(), msgEntity.getTime(),
                                    msgEntity.getMessage(), msgEntity.getHeadImg(),
                                    msgEntity.getNewMsgNum(), msgEntity.getNNID()});
                } else {
                    db.execSQL(
                            "insert into _RECENT_MSG_TABLE (isGroup,NNID,messagetype,name,time,message,userPhoto,newMsgNum) values(?,?,?,?,?,?,?,?)",
                            new Object[]{msgEntity.getIsGroup(), msgEntity.getNNID(),
                                    msgEntity.getMsgType(), msgEntity.getName(),
                                    msgEntity.getTime(), msgEntity.getMessage(),
                                    msgEntity.getHeadImg(), msgEntity.getNewMsgNum()});
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新最近表的记录
     */
    public void updateRecentMsg(String NNID, String name) {
        try {
            // Renames the entry without touching its time or unread count; no row is created if
            // the NNID is absent.
            db.execSQL(
                    "update _RECENT_MSG_TABLE set name=? where NNID=?",
                    new Object[]{name, NNID});
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断是否存在NNID
     */
    public boolean isExist(String NNID) {
        Cursor c = null;
        try {
            c = db.rawQuery("select * from _RECENT_MSG_TABLE where NNID =?", new String[]{NNID});
            //存在消息记录
            if (c.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return false;
    }

    /**
     * 获取最近的记录
     */
    public List<RecentMsg> getRecentMsg() {
        Cursor c = null;
        List<RecentMsg> list = new ArrayList<>();
        try {
            // Ascending by time, so the oldest conversation comes first; time is read back with
            // getLong.
            c = db.rawQuery("select * from _RECENT_MSG_TABLE order by time", null);
            while (c.moveToNext()) {
                int isGroup = c.getInt(c.getColumnIndex("isGroup"));
                String NNID = c.getString(c.getColumnIndex("NNID"));
                int msgType = c.getInt(c.getColumnIndex("messagetype"));
                String name = c.getString(c.getColumnIndex("name"));
                long time = c.getLong(c.getColumnIndex("time"));
                String message = c.getString(c.getColumnIndex("message"));
                String headImg = c.getString(c.getColumnIndex("userPhoto"));
                int newMsgNum = c.getInt(c.getColumnIndex("newMsgNum"));
                // Rows with an empty NNID are skipped rather than returned.
                if (!TextUtils.isEmpty(NNID)) {
                    RecentMsg msgEntity = new RecentMsg(isGroup, NNID, msgType, name, time,
                            message, headImg, newMsgNum);

                    list.add(msgEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return list;
    }

    /**
     * 删除最近
     */
    public void deleteRecentMsg(String NNID) {
        try {
            db.execSQL("delete from _RECENT_MSG_TABLE where NNID=?",
                    new Object[]{NNID});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取未读的数量
     */
    public int getNewNum(String NNID) {
        int num = 0;
        Cursor c = null;
        if (NNID != null) {
            try {
                // Returns the first matching row's newMsgNum; a null NNID or a missing row gives
                // 0.
                c = db.rawQuery("select * from _RECENT_MSG_TABLE where NNID=?", new String[]{NNID});
                if (c.moveToNext()) {
                    num = c.getInt(c.getColumnIndex("newMsgNum"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(c);
            }
        }
        return num;
    }

    // 清除未读的数量
    public void clearNewNum(String NNID) {
        try {
            // Sets the count to 0 instead of deleting the row, so the conversation stays in the
            // recent list.
            db.execSQL("update _RECENT_MSG_TABLE set newMsgNum=0 where NNID=?",
                    new Object[]{NNID});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int getNewNumAll() {
        int totalNum = 0;
        Cursor cursor = null;
        try {
            // Sums the unread counts of all conversations, leaving out rows whose count is -1;
            // counts 3, -1 and 2 give 5. The aggregate yields one row, so the loop reads it once.
            cursor = db.rawQuery(
                    "select sum(newMsgNum) from _RECENT_MSG_TABLE where newMsgNum <> -1",
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    totalNum = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return totalNum;
    }

    public void auTopADisturb(TopAndQuiet topandquiet) {
        Cursor cursor = null;
        try {
            // Upsert keyed by chatId: an existing row has chatType, top and disturb replaced, and
            // otherwise a new row is inserted; every value binds as a string.
            cursor = db.rawQuery("select * from " + CHAT_TOP_DISTURB_TABLE + " where chatId=?", new String[]{topandquiet.chatId});
            if (cursor != null && cursor.moveToFirst()) {
                db.execSQL("update " + CHAT_TOP_DISTURB_TABLE + " set chatType=?,top=?,disturb=? where chatId=?",
                        new String[]{topandquiet.chatType, topandquiet.isTop, topandquiet.disturb, topandquiet.chatId});
            } else {
                db.execSQL("insert into " + CHAT_TOP_DISTURB_TABLE + "(chatId,chatType,top,disturb) values(?,?,?,?)",
                        new String[]{topandquiet.chatId, topandquiet.chatType, topandquiet.isTop, topandquiet.disturb});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
    }

    public void deleTopADisturb(String chatId) {
        try {
            // Removes the chat's flags, after which isTop and isQueit return false for it.
            db.execSQL("delete from " + CHAT_TOP_DISTURB_TABLE + " where chatId=?", new String[]{chatId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<TopAndQuiet> listTopADisturb() {
        List<TopAndQuiet> entities = new ArrayList<TopAndQuiet>();
        Cursor wcursor = null;
        try {
            // Reads columns by position, so it depends on the table's layout: index 0 is skipped,
            // and indexes 1 to 4 must be chatId, chatType, top and disturb in that order.
            wcursor = db.query(CHAT_TOP_DISTURB_TABLE, null, null, null, null, null, null);
            while (wcursor.moveToNext()) {
                String chatId = wcursor.getString(1);
                String chatType = wcursor.getString(2);
                String top = wcursor.getString(3);
                String disturb = wcursor.getString(4);
                TopAndQuiet topandquiet = new TopAndQuiet(chatId, chatType, top, disturb);
                entities.add(topandquiet);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(wcursor);
        }
        return entities;
    }

    public boolean isTop(String chat) {
        Cursor cs = null;
        try {
            cs = db.rawQuery("select top from " + CHAT_TOP_DISTURB_TABLE + " where chatId=?", new String[]{chat});
            if (cs != null && cs.moveToFirst()) {
                String istop = cs.getString(cs.getColumnIndex("top"));
                // Only the string "1" means pinned. A null top throws inside the try, is printed,
                // and the method returns false, as it does when no row exists.
                if (istop.equals("1")) {
                    return true;
                } else {
                    closeCursor(cs);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cs);
        }
        return false;
    }

    public boolean isQueit(String chat) {
        Cursor cs = null;
        try {
            // Applies the same "1" rule as isTop to the disturb flag, but any exception returns
            // false without being printed.
            cs = db.rawQuery("select disturb from " + CHAT_TOP_DISTURB_TABLE + " where chatId=?", new String[]{chat});
            if (cs != null && cs.moveToFirst()) {
                String disturb = cs.getString(cs.getColumnIndex("disturb"));
                if (disturb.equals("1")) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            closeCursor(cs);
        }
        return false;
    }

    /* 语音消息是否已点击的记录表 */
    public void addVoiceId(VoiceClick mvc) {
        Cursor cursor = null;
        try {
            // Upsert keyed by msgId: an existing row gets the new isClick value.
            cursor = db.rawQuery("select * from " + CHAT_VOICE_ISCLICK_TABLE + " where msgId=?", new String[]{mvc.msgId});
            if (cursor != null && cursor.moveToFirst()) {
                db.execSQL("update " + CHAT_VOICE_ISCLICK_TABLE + " set isClick = ? where msgId=?",
                        new String[]{mvc.isClick, mvc.msgId});
            } else {
                db.execSQL("insert into " + CHAT_VOICE_ISCLICK_TABLE + "(msgId , isClick) values(?,?)",
                        new String[]{mvc.msgId, mvc.isClick});
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

    }

    public boolean isClick(String id) {
        Cursor cs = null;
        try {
            cs = db.rawQuery("select isClick from " + CHAT_VOICE_ISCLICK_TABLE + " where msgId=?", new String[]{id});
            if (cs != null && cs.moveToFirst()) {
                String istop = cs.getString(cs.getColumnIndex("isClick"));
                // Only "1" counts as clicked; no row, any other value, or a null that throws
                // inside the try all give false.
                if (istop.equals("1")) {
                    return true;
                } else {
                    closeCursor(cs);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cs);
        }
        return false;
    }

    /**
     * 保存时间记录 单属性
     */
    public void saveHaveTimeMsg(String comKey, String time, String msgId) {
        try {
            // Each conversation's timestamp table is "_" + key + "time", created on demand so the
            // first insert works. Inserts never check for an existing msgId, so isHaveTime is the
            // guard against duplicates.
            db.execSQL(
                    "CREATE table IF NOT EXISTS "
                            + quoteTable("_" + comKey + "time")
                            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,msgId TEXT,time TEXT,expand TEXT)");
            db.execSQL("insert into " + quoteTable("_" + comKey + "time")
                            + " (msgId ,time) values(?,?)",
                    new Object[]{msgId, time});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最后一条时间记录
     */
    public Long getLastTime(String id) {
        Cursor c = null;
        try {
            db.execSQL("CREATE table IF NOT EXISTS "
                    + quoteTable("_" + id + "time")
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,msgId TEXT,time TEXT,expand TEXT)");
            // There is no ORDER BY, so moveToLast takes the last row in the order SQLite returns
            // them. A time that is not a number makes parseLong throw, which is printed and yields
            // 0, as an empty table does.
            c = db.rawQuery("SELECT * FROM " + quoteTable("_" + id + "time"), null);
            if (c.moveToLast()) {
                String time = c.getString(c.getColumnIndex("time"));
                return Long.parseLong(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return 0L;

    }

    /**
     * 检查是否保存时间，防止会话框发送多个time
     */

    public boolean isHaveTime(String id, String msgId) {

        Cursor c = null;
        try {
            db.execSQL("CREATE table IF NOT EXISTS "
                    + quoteTable("_" + id + "time")
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,msgId TEXT,time TEXT,expand TEXT)");
            // An empty table returns true; otherwise the answer is whether a row with this msgId
            // exists. With rows for msgIds a and b, asking for c gives false and asking for a
            // gives true.
            c = db.rawQuery("SELECT * FROM " + quoteTable("_" + id + "time"), null);
            if (c.moveToNext()) {
                // The first cursor is closed before the variable is reused, because finally closes
                // only the last one.
                closeCursor(c);
                c = db.rawQuery("SELECT * FROM " + quoteTable("_" + id + "time")
                        + " where msgId = ?", new String[]{msgId});
                if (c.moveToNext()) {
                    return true;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeCursor(c);
        }

        return false;

    }

    //更新时间表中的消息的msgId
    public void updateTimeMsg(String tableName, String msgId, String oldmsgId) {
        try {
            // Renames the msgId on matching timestamp rows by binding the new id. It does not
            // create the table, so a missing table causes an error that is printed and ignored.
            db.execSQL("update " + quoteTable("_" + tableName + "time") + " set msgId=? where msgId=?",
                    new Object[]{msgId, oldmsgId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null-safe close used by the finally blocks, which can run before a cursor was ever assigned.
     */
    public void closeCursor(Cursor c) {
        if (c != null) {
            c.close();
        }
    }
}
