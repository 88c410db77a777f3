/*
 * Registers one lazily built main-Looper Handler with MessageCenter from onCreate to onDestroy.
 * getHandler always returns that same instance, which removeHandler relies on to find it.
 */
package com.brireza.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.brireza.base.manager.MessageCenter;

/**
 * Activity 基类: 创建时先 initLogics 取业务对象, 再向 MessageCenter 注册;
 * 此后每条消息都交给 handleStateMessage, 直到 onDestroy 注销。
 */
public abstract class BaseActivity extends Activity {

    protected final String TAG = getClass().getSimpleName();

    private Handler mStateHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before registration so logic fields are set before any message can arrive.
        initLogics();
        MessageCenter.getInstance().addHandler(getHandler());
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no new broadcast reaches a dying screen.
        MessageCenter.getInstance().removeHandler(getHandler());
        super.onDestroy();
    }

    /**
     * 本界面的主线程 Handler: 接收 MessageCenter 的消息, 也可用来 post 任务
     */
    protected Handler getHandler() {
        if (mStateHandler == null) {
            mStateHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Drops messages that still reach this Handler after destroy, such as ones
                    // sent to it directly.
                    if (!isDestroyed()) {
                        handleStateMessage(msg);
                    }
                }
            };
        }
        return mStateHandler;
    }

    /**
     * 从 LogicFactory 取本界面要用的业务对象
     */
    protected abstract void initLogics();

    /**
     * MessageCenter 的消息, 在主线程调用
     */
    protected void handleStateMessage(Message message) {
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resolves the string resource, then shows it the same way as showToast(String).
     */
    public void showToast(int resId) {
        showToast(getString(resId));
    }
}
