/*
 * Callback base for engine tasks: subclasses must implement failed, while the success overloads
 * and progress do nothing unless overridden.
 */
package com.dorbetro.nuonuo.modulelistenspeak.util;

public abstract class BaseCallBack {

    /**
     * 执行完成引擎回调
     */
    public void success() {
    }

    public void success(Object data) {
    }

    public void progress(long currentSize, long totalSize, Object data) {

    }

    public void success(Object... objects) {

    }

    /**
     * 执行错误引擎回调
     *
     * @param msgId     错误ID
     * @param throwable 错误原因
     */
    public abstract void failed(int msgId, Object throwable);

}
