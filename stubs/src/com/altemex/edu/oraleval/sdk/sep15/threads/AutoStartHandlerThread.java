package com.altemex.edu.oraleval.sdk.sep15.threads;

import android.os.HandlerThread;

/**
 * Completes the oral-evaluation SDK from its callers: a HandlerThread that is running (and has a
 * looper) as soon as it is built.
 */
public class AutoStartHandlerThread extends HandlerThread {

    public AutoStartHandlerThread(String name) {
        super(name);
        start();
    }
}
