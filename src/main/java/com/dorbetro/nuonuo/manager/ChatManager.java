/*
 * Builds a map from bracketed face names such as "[微笑]" to string resource ids, and hands out a
 * lazily created notification player. The first getInstance call creates the singleton, loads the
 * map from FACE_NAMES and wraps it read-only. Later calls return that same instance and ignore
 * their context.
 */
package com.dorbetro.nuonuo.manager;

import android.content.Context;
import android.media.MediaPlayer;

import com.dorbetro.nuonuo.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聊天公用: 表情表(消息里的 "[微笑]" 对应的字符串资源, 资源值为表情图片名, 如
 * "face/f000.png")和新消息提示音。
 */
public class ChatManager {

    /** 表情面板每页的表情数(另有一格删除键) */
    public static final int NUM = 20;

    /** 表情名, 顺序即面板顺序; 第 n 个对应字符串资源 f + 三位序号(f000 起) */
    private static final String[] FACE_NAMES = {"微笑", "大笑", "冷汗", "偷笑", "眨眼", "疑问", "哭", "吐血",
            "好色", "拜托", "亲亲", "愤怒", "憨笑", "坏笑", "害羞", "调皮", "叹气", "睡觉", "抠鼻", "惊讶", "鼓掌",
            "小囧", "鄙视", "拍砖", "纠结", "晕", "大囧", "yes", "大汗", "斜眼", "闭嘴", "期盼", "捂嘴笑", "打酱油",
            "崩溃", "呆傻", "暴打", "切", "棒", "得意", "思考", "感冒", "挣扎", "卖萌", "奋斗", "衰", "呆萌", "拜拜",
            "冷酷", "砍刀", "强", "弱", "勾引", "OK", "握手", "心", "碎心", "礼物", "路过", "干杯", "厉害", "无语",
            "喝酒", "送礼物", "送心", "心碎"};

    private static ChatManager instance;

    private final Context mContext;
    private final Map<String, Integer> mFaceMap;
    private MediaPlayer mMediaPlayer;

    private ChatManager(Context context) {
        // Prefers the application context, so the long-lived singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mFaceMap = Collections.unmodifiableMap(loadFaceMap());
    }

    public static synchronized ChatManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChatManager(context);
        }
        return instance;
    }

    /** 表情 key("[名称]")到字符串资源ID, 按面板顺序; 缺资源的表情不在表中 */
    public Map<String, Integer> getFaceMap() {
        return mFaceMap;
    }

    private Map<String, Integer> loadFaceMap() {
        // LinkedHashMap keeps insertion order, which is the panel order of FACE_NAMES.
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        String pkg = mContext.getPackageName();
        for (int i = 0; i < FACE_NAMES.length; i++) {
            // Index i becomes "f" plus three digits: i = 7 gives "f007" and i = 12 gives "f012".
            // getIdentifier returns 0 when no such string exists, and that face is skipped.
            int resId = mContext.getResources().getIdentifier(String.format("f%03d", i), "string", pkg);
            if (resId != 0) {
                map.put("[" + FACE_NAMES[i] + "]", resId);
            }
        }
        return map;
    }

    /** 新消息提示音的播放器(res/raw/ding); 创建失败时为 null */
    public synchronized MediaPlayer getMediaPlayer() {
        if (mMediaPlayer == null) {
            // MediaPlayer.create returns null on failure, so a failed create is tried again on the
            // next call.
            mMediaPlayer = MediaPlayer.create(mContext, R.raw.ding);
        }
        return mMediaPlayer;
    }
}
