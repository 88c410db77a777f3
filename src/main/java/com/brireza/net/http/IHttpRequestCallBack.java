/*
 * Lifecycle callbacks for one request, each given its request item; start, progress, finish and
 * error are documented as arriving on a worker thread.
 */
package com.brireza.net.http;

import com.brireza.net.base.IRequestItem;

public interface IHttpRequestCallBack {

    /**
     * 请求开始（线程中）
     */
    void onStart(IRequestItem item);

    /**
     * 进度（线程中）
     */
    void onProgress(IRequestItem item);

    /**
     * 传输完成（线程中）
     */
    void onFinish(IRequestItem item);

    /**
     * 错误(线程中)
     */
    void onError(IRequestItem item);

    /**
     * 取消
     */
    void onCancel(IRequestItem item);
}
