/*
 * Lazily creates one ThreadPoolExecutor, reuses it for every task and rebuilds it if it has been
 * shut down.
 */
package com.dorbetro.nuonuo.modulehomework.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池代理: 第一次提交任务时建池, 空闲线程 30 秒后回收
 */
public class ThreadPoolProxy {

    private final int corePoolSize;
    private final int maximumPoolSize;
    private ThreadPoolExecutor mExecutor;

    public ThreadPoolProxy() {
        this(3, 5);
    }

    public ThreadPoolProxy(int corePoolSize, int maximumPoolSize) {
        this.corePoolSize = corePoolSize;
        this.maximumPoolSize = maximumPoolSize;
    }

    /**
     * Synchronized so that concurrent first calls create only one executor.
     */
    private synchronized ThreadPoolExecutor getExecutor() {
        if (mExecutor == null || mExecutor.isShutdown()) {
            // With an unbounded LinkedBlockingQueue the pool does not grow past corePoolSize;
            // extra tasks wait in the queue.
            mExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            // Core threads also expire after 30 seconds idle, so an unused pool holds no threads.
            mExecutor.allowCoreThreadTimeOut(true);
        }
        return mExecutor;
    }

    /**
     * 在池中执行任务
     */
    public void executeTask(Runnable task) {
        getExecutor().execute(task);
    }
}
