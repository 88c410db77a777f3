package com.brireza.net.base;

/**
 * 执行一次请求的任务
 */
public interface IRequestTask {

    /**
     * 执行请求（在工作线程中调用，直到请求结束才返回）
     */
    void execute(IRequestItem item);

    /**
     * 中断正在执行的请求
     */
    void cancel();
}
