package com.altemex.edu.oraleval.sdk.sep15.intf;

import android.os.Handler;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;

/**
 * Completes the oral-evaluation SDK from its callers: what the session (OralEvalSDK) offers to
 * its Arbitrator.
 */
public interface ISDK {

    /** evaluation server host, or null */
    String getServer();

    int getPort();

    String getDeviceInfo();

    String getDeviceID();

    String getAppKey();

    IOralEvalSDK.ICallback cb();

    OralEvalSDKFactory.StartConfig getCfg();

    /** a handler on the SDK's background thread */
    Handler newHandler(String name, MessageProcessor processor);

    Handler getWorkingHandler();

    /** ends the background thread */
    void quit();

    void join();
}
