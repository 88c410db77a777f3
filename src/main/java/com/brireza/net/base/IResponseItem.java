/*
 * Read side of a response: parsed data, error details and transfer byte counts.
 */
package com.brireza.net.base;

/**
 * 请求的返回：解析后的数据、错误和传输进度
 */
public interface IResponseItem {

    /**
     * 解析后的返回数据，没有时为null
     */
    <T extends ResultItem> T getResultItem(Class<T> clazz);

    ErrorItem getErrorItem();

    long getTotalSize();

    long getCompleteSize();
}
