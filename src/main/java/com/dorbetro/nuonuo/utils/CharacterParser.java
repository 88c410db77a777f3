/*
 * Converts Chinese characters to lowercase letters, one character at a time, leaving ASCII
 * unchanged. On API 29 and later, an ICU transliterator gives full toneless pinyin. On older
 * systems, each character's GB2312 code is matched against a table of ranges, giving at most one
 * initial letter. A character that neither path maps comes back unchanged.
 */
package com.dorbetro.nuonuo.utils;

import android.os.Build;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音（用于联系人按首字母分组）。
 * Android 10 起用系统 ICU 的 Han-Latin 转写得到全拼；更早的系统按 GB2312 区位只得到每个字的声母字母。
 */
public class CharacterParser {

    /** GB2312 一级汉字按拼音排序，各首字母的起始区位码 */
    private static final int[] GB_BOUNDS = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC,
            0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
            0xD4D1, 0xD7FA
    };
    /**
     * Letter i belongs to the range from GB_BOUNDS[i] up to, but not including, GB_BOUNDS[i + 1];
     * 23 letters need 24 bounds. The letters i, u and v are absent.
     */
    private static final char[] GB_LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();

    /**
     * Created lazily by getInstance; the constructor builds the transliterator, so construction
     * happens only once.
     */
    private static CharacterParser instance;
    /**
     * Typed as Object and cast only after the non-null check in convert, which is reached only on
     * API 29 or later, where android.icu.text.Transliterator exists.
     */
    private Object transliterator;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private CharacterParser() {
        // On API levels below 29 the field stays null, and convert falls back to the GB2312 table.
        if (Build.VERSION.SDK_INT >= 29) {
            transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
    }

    /**
     * 字符串的拼音（小写，不带声调和空格），非汉字原样保留；null 返回 ""
     */
    public String getSelling(String chs) {
        // null gives "" rather than throwing, so callers can sort or group names that are null.
        if (chs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            // Characters below 0x80 are ASCII and are kept unchanged; for example, "A张" keeps 'A'
            // and converts only the second character.
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(convert(c));
            }
        }
        return sb.toString();
    }

    /**
     * Converts one character. The ICU result comes first when it is available; otherwise the
     * GB2312 range lookup is used; otherwise the character is returned unchanged.
     */
    private String convert(char c) {
        if (transliterator != null) {
            String s = ((android.icu.text.Transliterator) transliterator).transliterate(String.valueOf(c));
            // Spaces the transliterator may put into its output are removed, so the result has no
            // spaces.
            return s.replace(" ", "");
        }
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            // Only a two-byte result can be a GB2312 Chinese character; other lengths skip to
            // returning the character unchanged.
            if (bytes.length == 2) {
                // Masking each byte with 0xff stops sign extension, giving an unsigned 16-bit
                // code; high byte first matches the order of GB_BOUNDS.
                int code = (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
                // A code equal to GB_BOUNDS[0] maps to 'a'; a code below the first bound or at or
                // above the last one matches no range.
                for (int i = 0; i < GB_LETTERS.length; i++) {
                    if (code >= GB_BOUNDS[i] && code < GB_BOUNDS[i + 1]) {
                        return String.valueOf(GB_LETTERS[i]);
                    }
                }
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        // Reached when the charset is missing, the encoding is not two bytes, or no range matched.
        return String.valueOf(c);
    }
}
