/*
 * Single callback that receives each event with the request's response object.
 */
package com.brireza.net.base;

/**
 * 请求事件回调（主线程）
 */
public interface IRequestCallBack {

    void onResponseEvent(ProtocolType.ResponseEvent event, IResponseItem response);

}
