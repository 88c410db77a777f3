/*
 * Scans a string one UTF-16 unit at a time and returns true at the first unit that
 * isEmojiCharacter accepts. Null and empty strings give false.
 */
package com.dorbetro.nuonuo.modulehomework.utils;

/**
 * 表情符检测
 */
public class EmojiUtil {

    /**
     * 含有表情符(代理对、杂项符号与装饰符号区、变体选择符等)时返回 true
     */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char c = source.charAt(i);
            if (isEmojiCharacter(c)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEmojiCharacter(char c) {
        // Any surrogate half matches, so every character outside the Basic Multilingual Plane is
        // reported. The remaining tests cover single units such as the zero-width joiner 0x200D
        // and the variation selectors.
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || (c >= 0xFE00 && c <= 0xFE0F)
                || c == 0x200D || c == 0x20E3;
    }
}
