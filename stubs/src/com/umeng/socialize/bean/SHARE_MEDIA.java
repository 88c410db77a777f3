package com.umeng.socialize.bean;

/**
 * Stand-in for the UMeng share SDK's platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
