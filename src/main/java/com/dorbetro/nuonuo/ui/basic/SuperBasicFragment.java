/*
 * Base for android.app.Fragment pages that receive MessageCenter messages between onCreate and
 * onDestroy. onCreate calls initLogics and then registers the page's main-thread Handler, and
 * onDestroy removes that same Handler. Each message is passed to handleStateMessage only while the
 * fragment is attached to an activity.
 */
package com.dorbetro.nuonuo.ui.basic;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.brireza.base.manager.MessageCenter;

/**
 * android.app.Fragment 基类（宿主用 getFragmentManager）：onCreate 时 initLogics 并向
 * MessageCenter 注册，onDestroy 时注销；期间每条消息交给 handleStateMessage。
 */
public abstract class SuperBasicFragment extends Fragment implements View.OnClickListener {

    /**
     * Each subclass gets its own simple class name as its log tag.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Created lazily by getHandler and then kept, so the instance removed in onDestroy is the one
     * registered in onCreate.
     */
    private Handler mStateHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLogics();
        // initLogics runs first so business objects exist before any message can arrive.
        MessageCenter.getInstance().addHandler(getHandler());
    }

    @Override
    public void onDestroy() {
        MessageCenter.getInstance().removeHandler(getHandler());
        super.onDestroy();
    }

    /**
     * 本页面的主线程 Handler：接收 MessageCenter 的消息，也可用来 post 任务
     */
    protected Handler getHandler() {
        if (mStateHandler == null) {
            mStateHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Messages that arrive while the fragment is detached are dropped.
                    if (getActivity() != null) {
                        handleStateMessage(msg);
                    }
                }
            };
        }
        return mStateHandler;
    }

    /** 从 LogicFactory 取本页面要用的业务对象 */
    protected abstract void initLogics();

    /** MessageCenter 的消息，在主线程调用 */
    protected void handleStateMessage(Message message) {
    }

    /** 子类登记了点击的 view 时覆盖 */
    @Override
    public void onClick(View v) {
    }

    public void showToast(String message) {
        // Shows nothing while detached, since there is no activity to use as context.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
