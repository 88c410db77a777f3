package com.altemex.edu.oraleval.sdk.sep15.threads;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Completes the oral-evaluation SDK from its callers: a handler running on its own
 * HandlerThread, which getThread gives back so the owner can quit it.
 */
public class ThreadGetterHandler extends Handler {

    private final HandlerThread _thread;

    public ThreadGetterHandler(HandlerThread thread) {
        super(thread.getLooper());
        _thread = thread;
    }

    public HandlerThread getThread() {
        return _thread;
    }
}
