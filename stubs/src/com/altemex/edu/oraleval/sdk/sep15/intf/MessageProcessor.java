package com.altemex.edu.oraleval.sdk.sep15.intf;

import android.os.Message;

/**
 * Completes the oral-evaluation SDK from its callers: the work of a handler made by
 * ISDK.newHandler, run on the SDK's background thread.
 */
public interface MessageProcessor {
    void handleMessage(Message msg);
}
