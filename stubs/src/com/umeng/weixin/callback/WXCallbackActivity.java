package com.umeng.weixin.callback;

import android.app.Activity;

/**
 * Stand-in for the UMeng share SDK's WeChat callback screen. WeChat is not installed here, so
 * nothing ever starts it with a reply.
 */
public class WXCallbackActivity extends Activity {
}
