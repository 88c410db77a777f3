/*
 * Base for logic classes. It sends results to every registered screen through the MessageCenter
 * singleton and runs slow work on one thread pool shared by every subclass.
 */
package com.brireza.base.logic;

import android.content.Context;

import com.brireza.base.manager.MessageCenter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 业务逻辑基类: 请求结果以 int 消息码经 MessageCenter 发给界面。
 * 常见用法: 发请求后 sendEmptyMessageDelay(超时码, 10000), 请求结束时 removeMessage(超时码)。
 */
public abstract class BaseLogic implements ILogic {

    /**
     * Static cached pool: threads are created on demand and reused, and the pool is shared across
     * all BaseLogic instances.
     */
    private static final ExecutorService ASYNC = Executors.newCachedThreadPool();

    /**
     * Simple name of the runtime subclass, for logging.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;

    public BaseLogic(Context context) {
        this.mContext = context;
    }

    protected void sendMessages(int what, Object obj) {
        MessageCenter.getInstance().sendMessage(what, obj);
    }

    protected void sendEmptyMessage(int what) {
        MessageCenter.getInstance().sendEmptyMessage(what);
    }

    protected void sendEmptyMessageDelay(int what, long delayMillis) {
        MessageCenter.getInstance().sendEmptyMessageDelay(what, delayMillis);
    }

    protected void removeMessage(int what) {
        MessageCenter.getInstance().removeMessage(what);
    }

    /**
     * 在后台线程执行(读文件、写数据库等耗时工作)
     */
    protected void invokeAsync(Runnable runnable) {
        ASYNC.execute(runnable);
    }
}
