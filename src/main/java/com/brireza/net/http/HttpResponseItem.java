package com.brireza.net.http;

import com.brireza.net.base.ErrorItem;
import com.brireza.net.base.IResponseItem;
import com.brireza.net.base.ResultItem;

/**
 * HttpRequestTask写入的返回结果
 */
class HttpResponseItem implements IResponseItem {

    private volatile ResultItem resultItem;
    private volatile ErrorItem errorItem;
    private volatile long totalSize;
    private volatile long completeSize;

    @Override
    public <T extends ResultItem> T getResultItem(Class<T> clazz) {
        return clazz.isInstance(resultItem) ? clazz.cast(resultItem) : null;
    }

    @Override
    public ErrorItem getErrorItem() {
        return errorItem;
    }

    @Override
    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public long getCompleteSize() {
        return completeSize;
    }

    void setResultItem(ResultItem resultItem) {
        this.resultItem = resultItem;
    }

    void setErrorItem(ErrorItem errorItem) {
        this.errorItem = errorItem;
    }

    void setProgress(long completeSize, long totalSize) {
        this.completeSize = completeSize;
        this.totalSize = totalSize;
    }
}
