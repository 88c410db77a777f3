package com.umeng.socialize;

/**
 * Stand-in for the UMeng share SDK's platform keys: it keeps the ids and keys the app hands it.
 */
public class PlatformConfig {

    public static String weixinId, weixinSecret, qqId, qqKey, sinaKey, sinaSecret, sinaUrl;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        qqId = id;
        qqKey = key;
    }

    public static void setSinaWeibo(String key, String secret, String url) {
        sinaKey = key;
        sinaSecret = secret;
        sinaUrl = url;
    }
}
