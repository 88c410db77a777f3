/*
 * Collects one request's URL, method, headers and ordered parameters; send() then hands the
 * request to a shared processor that runs a task on a worker thread. The task reads the settings
 * through package-private getters, fills the shared response object and reports through the
 * private httpCallBack. httpCallBack reposts every event onto the main Looper. The finished flag
 * lets only the first of success, error or cancel through. The volatile canceled flag is checked
 * by the task and also drops START and PROGRESS events that are still queued.
 */
package com.brireza.net.http;

import android.os.Handler;
import android.os.Looper;

import com.brireza.net.base.IRequestCallBack;
import com.brireza.net.base.IRequestItem;
import com.brireza.net.base.IRequestTask;
import com.brireza.net.base.IResponseItem;
import com.brireza.net.base.ProtocolType.ResponseEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一次HTTP请求：设置地址、头和参数后send()，在工作线程中执行，事件回到主线程的IRequestCallBack：
 * START，然后SUCCESS或ERROR（cancel()后为CANCEL）；上传时还有PROGRESS。
 */
public class HttpRequest implements IRequestItem {

    /**
     * Static, so all requests share one processor.
     */
    private static final HttpRequestProcesser PROCESSER = new HttpRequestProcesser();

    private final IRequestCallBack callBack;
    /**
     * Moves callbacks from worker threads onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpResponseItem response = new HttpResponseItem();

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    /**
     * Names and values are two parallel lists rather than a map, so a name may repeat and the
     * order is kept.
     */
    private final List<String> paramNames = new ArrayList<String>();
    private final List<Object> paramValues = new ArrayList<Object>();

    private String url;
    private ResponseDataType.HttpMethod method = ResponseDataType.HttpMethod.POST;
    private ResponseDataType.RequestType requestType;
    private ResponseDataType dataType = ResponseDataType.JSON;
    private boolean sign;
    private String encode = "UTF-8";
    private int timeout = 30000;

    private volatile boolean canceled;
    /** 结束事件（SUCCESS/ERROR/CANCEL）只发一次 */
    private final AtomicBoolean finished = new AtomicBoolean();
    private volatile IRequestTask task;

    public HttpRequest(IRequestCallBack callBack) {
        this.callBack = callBack;
    }

    public void addHttpHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * 值为File时以multipart/form-data上传；null值不发送
     */
    public void addParam(String name, Object value) {
        if (value == null) {
            return;
        }
        paramNames.add(name);
        paramValues.add(value);
        // A File switches the type to UPLOAD only when no type was set. An explicit
        // setRequestType, called before or after, wins.
        if (value instanceof File && requestType == null) {
            requestType = ResponseDataType.RequestType.UPLOAD;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(ResponseDataType.HttpMethod method) {
        this.method = method;
    }

    public void setRequestType(ResponseDataType.RequestType requestType) {
        this.requestType = requestType;
    }

    public ResponseDataType.RequestType getRequestType() {
        return requestType;
    }

    public ResponseDataType getDataType() {
        return dataType;
    }

    /**
     * 是否对参数签名（本应用的服务器不要求签名）
     */
    public void setSign(boolean sign) {
        this.sign = sign;
    }

    /**
     * 参数和返回文本的字符集
     */
    public void setEncode(String encode) {
        this.encode = encode;
    }

    /**
     * 连接和读取超时（毫秒）
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * 在工作线程中执行请求
     */
    public void send() {
        // Stored so that cancel can reach the running task.
        task = PROCESSER.process(this);
    }

    /**
     * 取消请求：中断连接并回调CANCEL，之后不再回调SUCCESS/ERROR
     */
    public void cancel() {
        // Claiming finished first means a request that already reported success or error ignores
        // cancel. It also means a later onFinish or onError from the task is ignored.
        if (!finished.compareAndSet(false, true)) {
            return; // 已经结束
        }
        // Set before the task is cancelled so the task's isCanceled checks see it once the
        // connection drops.
        canceled = true;
        IRequestTask t = task;
        if (t != null) {
            t.cancel();
        }
        // CANCEL is posted here, from the caller's thread, not by the task.
        httpCallBack.onCancel(this);
    }

    @Override
    public IResponseItem getResponseItem() {
        return response;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    String getUrl() {
        return url;
    }

    ResponseDataType.HttpMethod getMethod() {
        return method;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    List<String> getParamNames() {
        return paramNames;
    }

    List<Object> getParamValues() {
        return paramValues;
    }

    String getEncode() {
        return encode;
    }

    int getTimeout() {
        return timeout;
    }

    HttpResponseItem getHttpResponse() {
        return response;
    }

    IHttpRequestCallBack getHttpCallBack() {
        return httpCallBack;
    }

    /**
     * 任务线程的事件转到主线程
     */
    private final IHttpRequestCallBack httpCallBack = new IHttpRequestCallBack() {
        @Override
        public void onStart(IRequestItem item) {
            post(ResponseEvent.START);
        }

        @Override
        public void onProgress(IRequestItem item) {
            post(ResponseEvent.PROGRESS);
        }

        @Override
        public void onFinish(IRequestItem item) {
            // Success is posted only if neither an error nor a cancel got there first.
            if (finished.compareAndSet(false, true)) {
                post(ResponseEvent.SUCCESS);
            }
        }

        @Override
        public void onError(IRequestItem item) {
            if (finished.compareAndSet(false, true)) {
                post(ResponseEvent.ERROR);
            }
        }

        @Override
        public void onCancel(IRequestItem item) {
            // Not guarded by finished, because cancel() already claimed it.
            post(ResponseEvent.CANCEL);
        }
    };

    /**
     * canceled is checked when the runnable runs on the main thread, not when it is posted. A
     * START posted just before cancel() is therefore still dropped.
     */
    private void post(final ResponseEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 取消后不再回调开始和进度
                if (canceled && event != ResponseEvent.CANCEL) {
                    return;
                }
                // A null callBack is allowed; events are then dropped without notice.
                if (callBack != null) {
                    callBack.onResponseEvent(event, response);
                }
            }
        });
    }
}
