package com.brireza.utils;

import java.util.regex.Pattern;

/**
 * 字符串判断
 */
public final class StringUtils {

    /** 大陆手机号: 1 开头的 11 位数字, 第二位 3-9 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private StringUtils() {
    }

    /**
     * @return null 或长度为 0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * @return 非 null 且长度大于 0
     */
    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * 是否有实际内容: 去掉首尾空白后非空, 且不是 JSON 空值转成的文本 "null"
     */
    public static boolean isNEmpty(CharSequence str) {
        if (str == null) {
            return false;
        }
        String s = str.toString().trim();
        return s.length() > 0 && !"null".equalsIgnoreCase(s);
    }

    public static boolean isPhoneNumber(String str) {
        return str != null && PHONE.matcher(str.trim()).matches();
    }
}
