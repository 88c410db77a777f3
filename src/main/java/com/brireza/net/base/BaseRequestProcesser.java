/*
 * Runs each request on a shared cached pool of daemon threads named net-request, using a fresh
 * task from buildTask for each call.
 */
package com.brireza.net.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 请求处理器：子类用buildTask提供任务，process在线程池中执行它
 */
public abstract class BaseRequestProcesser {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "net-request");
            // Daemon threads do not keep the process alive.
            t.setDaemon(true);
            return t;
        }
    });

    public abstract IRequestTask buildTask();

    /**
     * 新建任务并在工作线程中执行item，返回任务以便取消
     */
    public IRequestTask process(final IRequestItem item) {
        final IRequestTask task = buildTask();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                task.execute(item);
            }
        });
        // Returned before it runs, so the caller can cancel even a task that has not started.
        return task;
    }
}
