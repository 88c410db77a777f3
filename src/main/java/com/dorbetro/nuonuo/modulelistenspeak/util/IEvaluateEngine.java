/*
 * Speech evaluation engine contract: set the text and record path, start, stop or cancel, release,
 * and register a listener.
 */
package com.dorbetro.nuonuo.modulelistenspeak.util;

public interface IEvaluateEngine {

    void initOfflineSDK();

    void setText(String text);

    void setRecordPath(String recordPath);

    void start();

    void stop();

    void cancel();

    void release();

    void setEvaluateListener(OnEvaluateListener listener);

}
