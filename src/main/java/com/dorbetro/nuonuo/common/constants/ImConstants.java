/*
 * Holds the instant-messaging connection settings and the integer codes for message kinds and chat
 * targets. The static initializer picks the IP from GlobalConstants.DEBUG_MODE once, when this
 * class is first used.
 */
package com.dorbetro.nuonuo.common.constants;

import com.dorbetro.nuonuo.common.GlobalConstants;

public class ImConstants {

    public static String IP = "";

    public static String NETWORK_PARSING_IP = "";
    public static String NETWORK_PARSING_IP_HN = "192.168.1.103";
    public static short PORT = 3636;

    static {
        if (GlobalConstants.DEBUG_MODE) {
            IP = "192.168.1.103";
        } else {
            IP = "203.0.113.10";
        }

        // Copies the IP chosen above, so both fields start equal whichever branch ran.
        NETWORK_PARSING_IP = IP;
    }

    public static class Type {
        public static final int TEXT = 0;//文本
        public static final int IMAGE = 1;//图片
        public static final int VOICE = 2;//语音
        public static final int LOCATION = 3;//位置
        public static final int CARD = 4;//名片
        public static final int COLLECT = 5;//收藏
    }


    public static class IsGroup {
        public static final int USER = 0;
        public static final int GROUP = 1;
        public static final int WORKS = 19;
    }


}
