/*
 * Funnels int-coded messages from any thread into one dispatcher Handler on the main Looper, then
 * hands a fresh copy of each message to every registered Handler. A copy is needed because a
 * Message can sit in only one queue at a time. Receivers on the main Looper get the copy
 * synchronously inside the dispatcher's handleMessage; others get it queued on their own Looper.
 */
package com.brireza.base.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全局消息中心: 消息以 int what 区分, 经主线程 Looper 排队, 到达时分发给每个已注册的 Handler。
 * 延时消息可用 removeMessage(what) 在到达前撤回。
 */
public final class MessageCenter {

    private static volatile MessageCenter instance;

    /** 注册的接收者; 分发中可以增删 */
    private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    /** 主线程队列, 负责延时与撤回, 到达后再广播 */
    private final Handler dispatcher;

    private MessageCenter() {
        dispatcher = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                broadcast(msg);
            }
        };
    }

    public static MessageCenter getInstance() {
        if (instance == null) {
            // Double-checked locking; volatile makes the finished object visible to other threads.
            synchronized (MessageCenter.class) {
                if (instance == null) {
                    instance = new MessageCenter();
                }
            }
        }
        return instance;
    }

    public void addHandler(Handler handler) {
        // The contains check keeps a Handler from receiving each message twice.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        if (handler != null) {
            handlers.remove(handler);
        }
    }

    public void sendEmptyMessage(int what) {
        dispatcher.sendEmptyMessage(what);
    }

    public void sendEmptyMessageDelay(int what, long delayMillis) {
        dispatcher.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendMessage(int what, Object obj) {
        dispatcher.sendMessage(dispatcher.obtainMessage(what, obj));
    }

    /**
     * 发送调用方的消息; 发送的是副本, 调用方可以重复使用自己的 Message。
     */
    public void sendMessage(Message msg) {
        if (msg != null) {
            dispatcher.sendMessage(copy(msg, dispatcher));
        }
    }

    public void sendMessageDelay(Message msg, long delayMillis) {
        if (msg != null) {
            dispatcher.sendMessageDelayed(copy(msg, dispatcher), delayMillis);
        }
    }

    /**
     * 撤回还在队列中的该 what 的消息(含延时消息)
     */
    public void removeMessage(int what) {
        // Only messages still in the dispatcher's queue are removed, whatever their obj. Copies
        // already handed to a receiver's own queue stay.
        dispatcher.removeMessages(what);
    }

    private void broadcast(Message msg) {
        // Iterates a snapshot, so a Handler added during a broadcast first hears the next message.
        for (Handler handler : handlers) {
            Message m = copy(msg, handler);
            if (handler.getLooper() == Looper.myLooper()) {
                handler.dispatchMessage(m);
            } else {
                handler.sendMessage(m);
            }
        }
    }

    private static Message copy(Message src, Handler target) {
        Message m = Message.obtain(target, src.what, src.arg1, src.arg2, src.obj);
        Bundle data = src.peekData();
        if (data != null) {
            // new Bundle(data) copies the mapping, so each receiver gets its own Bundle while the
            // values inside are shared.
            m.setData(new Bundle(data));
        }
        m.replyTo = src.replyTo;
        return m;
    }
}
