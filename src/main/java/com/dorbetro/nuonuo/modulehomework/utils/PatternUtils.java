/*
 * Extracts src attribute values from HTML or JSON-escaped HTML. The caller's tagPattern finds
 * candidate tags, and SRC_PATTERN pulls the first quoted src out of each match.
 */
package com.dorbetro.nuonuo.modulehomework.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从 html 内容里取标签的 src
 */
public class PatternUtils {

    /**
     * Group 2 is the value. An optional backslash before each quote accepts escaped quotes, and
     * the value may hold no quote or backslash; for src=\"a/b.jpg\" group 2 is a/b.jpg.
     */
    private static final Pattern SRC_PATTERN = Pattern.compile("(src|SRC)\\s*=\\s*\\\\?[\"']([^\"'\\\\]*)\\\\?[\"']");

    /**
     * tagPattern 匹配到的每个标签里 src 的值(按出现顺序, 去重, 不含空值)。
     * 内容可以是 JSON 文本, 引号前的反斜杠也能识别, 如 src=\"a/b.jpg\"
     */
    public static List<String> getSrcList(String content, String tagPattern) {
        List<String> list = new ArrayList<>();
        if (content == null) {
            return list;
        }
        Matcher tagMatcher = Pattern.compile(tagPattern).matcher(content);
        while (tagMatcher.find()) {
            Matcher srcMatcher = SRC_PATTERN.matcher(tagMatcher.group());
            // Only the first src inside each tag match is taken.
            if (srcMatcher.find()) {
                String src = srcMatcher.group(2);
                // Drops duplicates but keeps the order in which values were first seen.
                if (src.length() > 0 && !list.contains(src)) {
                    list.add(src);
                }
            }
        }
        return list;
    }
}
