/*
 * Holds process-wide settings as static fields: a fixed request timeout, mode flags, brand and
 * client credentials, external-storage directory paths and server URL slots. The final fields are
 * fixed at compile time. The plain static String and boolean fields start with the values shown,
 * and any code in the process can reassign them, so readers see whatever was last written.
 * ImConstants reads DEBUG_MODE in its static initializer, so this flag must hold its intended
 * value before ImConstants is first used.
 */
package com.dorbetro.nuonuo.common;

import android.os.Environment;

/**
 * <p>
 * 系统全局常量
 * </p>
 */
public class GlobalConstants {
    /** 请求超时时间（milliseconds）毫秒 */
    public static final long TIME_OUT_INT = 10 * 1000;
    /**
     * Not final, so changing it after ImConstants is initialized does not alter the IP that
     * ImConstants already picked.
     */
    public static boolean DEBUG_MODE = true;// 是否是调试模式
    public static final boolean H3_MODE = false;// 是否H3模式
    public static String CLIENT_ID = "";//客户端ID

    public static class BrandConstants {
        public static String WEIXIN_APP_ID = "";
        public static String WEIXIN_APP_SECRET = "";
        public static String QQ_APP_ID = "";
        public static String QQ_APP_KEY = "";
        public static String SINA_WEIBO_APP_ID = "";
        public static String SINA_WEIBO_APP_KEY = "";
        public static String SINA_WEIBO_URL = "";

        /**
         * A separate field from the outer CLIENT_ID, which starts empty. Code inside
         * BrandConstants that uses the simple name CLIENT_ID gets this one.
         */
        public static String CLIENT_ID = "10001";//客户端ID

        public static final String PROPERTIES_WEIXIN_APP_ID = "weixinAppId";
        public static final String PROPERTIES_WEIXIN_APP_SECRET = "weixinAppSecret";
        public static final String PROPERTIES_QQ_APP_ID = "qqAppId";
        public static final String PROPERTIES_QQ_APP_KEY = "qqAppKey";
        public static final String PROPERTIES_SINA_WEIBO_APP_ID = "sinaAppId";
        public static final String PROPERTIES_SINA_WEIBO_APP_KEY = "sinaAppKey";
        public static final String PROPERTIES_SINA_WEIBO_URL = "sinaUrl";
        public static final String PROPERTIES_CLIENT_ID = "clientId";//客户端ID


    }

    /** 外部路径常量定义 */
    public interface AppDirConstants {
        /**
         * Computed at runtime by one call to Environment when the interface is initialized, so it
         * is not a compile-time constant. The other paths append to it, e.g. IMAGE_CACHE becomes
         * ROOT + "/cache/image/". LOG names a file, while each directory path ends in "/" so a
         * file name can be appended directly.
         */
        String ROOT = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/dorbetro";
        /** 日志文件 */
        String LOG = ROOT + "/log/nuonuo.log";
        /** 临时文件 */
        String TEMP = ROOT + "/temp/";
        /** 缓存 */
        String CACHE = ROOT + "/cache/";

        /** 图片缓存 */
        String IMAGE_CACHE = ROOT + "/cache/image/";

        /** 下载文件目录 */
        String DOWNLOAD = ROOT + "/download/";

        /** 升级 */
        String UPGRADE = ROOT + "/upgrade/";
    }

    public static class Common {

        private static final String BASEURL = "https://api.edu-platform.example/";
        private static final String DEBUG_BASEURL = "http://192.168.1.175/";

        public static String SERVER_URL = "";
        public static String EBOOK_URL = "";

        public static String USER_URL = "";
        public static String WORK_URL = "";
        public static String MESSAGE_URL = "";
        public static String BOOKINFO_URL = "";
        public static String PAY_URL = "";
        public static String UPLOAD_URL = "";
        public static String UPLOADZIP_URL = "";
        public static String USER_URL_NEW_VERSION = "";
        public static String QUESTION_URL_NEW_VERSION = "";

        public static String CLASS_URL_NEW_VERSION = "";

        public static String LISTEN_SPEAK_URL = "";
        public static String UPLOAD_ANSWER_URL = "";

        public static String WEBVIEW_URL = "";

        public static String NETWORK_PARSING = "";
        public static String NETWORK_PARSING_HN = "";

    }
}
