/*
 * Keeps a process-wide map from user number to avatar URL, filled from message lists and read back
 * by id; a later put for the same key replaces the earlier URL.
 */
package com.dorbetro.nuonuo.utils;

import android.text.TextUtils;

import com.dorbetro.nuonuo.model.MessageItem;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 头像地址缓存
 */
public class ImageCache {
    private static Map<String, String> HEAD_IMAGES_CACHE = new HashMap<>();

    /**
     * Never returns null: a missing key or an empty stored URL comes back as an empty string.
     */
    public static String getImageUrlById(String dorbetroNO) {
        String url = HEAD_IMAGES_CACHE.get(dorbetroNO);
        return TextUtils.isEmpty(url) ? "" : url;
    }

    public static void cacheImageList(List<MessageItem> message) {
        if (message != null && message.size() > 0) {
            for (int i = 0; i < message.size(); i++) {
                MessageItem messageItem = message.get(i);
                String key;
                // Incoming messages are keyed by their sender id, while own messages all share the
                // local user's number, so the last such message in the list sets that avatar.
                if (messageItem.isComMeg()) {
                    key = messageItem.getId();
                } else {
                    key = BasicActivity.localUser.HNNO;
                }
                HEAD_IMAGES_CACHE.put(key, messageItem.getHeadImg());
            }
        }
    }
}
