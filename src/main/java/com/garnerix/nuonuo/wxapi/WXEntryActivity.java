/*
 * Takes on Umeng's WeChat callback handling unchanged and adds no behaviour of its own.
 */
package com.garnerix.nuonuo.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
