/*
 * Registers with MessageCenter for the fragment's whole life from onCreate to onDestroy, which
 * outlasts its view. Messages can therefore arrive before onCreateView and after onDestroyView.
 * Subclasses that touch views in handleStateMessage must check that the view exists.
 */
package com.brireza.base.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brireza.base.manager.MessageCenter;
import com.dorbetro.nuonuo.newversion.inject.ViewInjectUtils;

/**
 * support Fragment 基类: onCreate 时 initLogics 并向 MessageCenter 注册, onDestroy 时注销;
 * 期间每条消息交给 handleStateMessage。
 */
public abstract class MyBaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    private Handler mStateHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before registration so logic fields are set before the first message.
        initLogics();
        MessageCenter.getInstance().addHandler(getHandler());
    }

    /**
     * 按 @ContentView 填充布局并绑定 @AutoInjectView / @InjectView 字段; 子类可自行覆盖
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from ViewInjectUtils, given this fragment, the inflater and the
        // container.
        return ViewInjectUtils.inject(this, inflater, container);
    }

    @Override
    public void onDestroy() {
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
                    // Skips messages while the fragment is not attached to an Activity.
                    if (getActivity() != null) {
                        handleStateMessage(msg);
                    }
                }
            };
        }
        return mStateHandler;
    }

    protected abstract void initLogics();

    protected void handleStateMessage(Message message) {
    }

    public void showToast(String message) {
        // Toasts need the Activity as context, so none is shown while the fragment is detached.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
