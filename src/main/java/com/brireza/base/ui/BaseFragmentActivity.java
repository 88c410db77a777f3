/*
 * Builds its Handler eagerly in onCreate and keeps no accessor, so subclasses cannot post to it;
 * registration and removal both use that one field.
 */
package com.brireza.base.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.brireza.base.manager.MessageCenter;

/**
 * FragmentActivity 基类, 与 BaseActivity 相同: initLogics, 然后在 onCreate 到 onDestroy 之间接收
 * MessageCenter 的消息(handleStateMessage)。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected final String TAG = getClass().getSimpleName();

    private Handler mStateHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the Handler is registered, so logic objects exist when messages start.
        initLogics();
        mStateHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // isDestroyed guards messages that reach the Handler after destroy.
                if (!isDestroyed()) {
                    handleStateMessage(msg);
                }
            }
        };
        MessageCenter.getInstance().addHandler(mStateHandler);
    }

    @Override
    protected void onDestroy() {
        // Removes the same instance that onCreate added.
        MessageCenter.getInstance().removeHandler(mStateHandler);
        super.onDestroy();
    }

    protected abstract void initLogics();

    protected void handleStateMessage(Message message) {
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
