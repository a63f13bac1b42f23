/*
 * A ThreadPoolExecutor subclass that adds no behaviour of its own: the constructor passes pool
 * sizes, keep-alive, queue and thread factory straight to ThreadPoolExecutor, so all scheduling is
 * the standard executor's.
 */
package com.obbero.messaging.android.service;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The thread pool that runs the work of HmCoreService.
 */
public class HmThreadPoolExecutor extends ThreadPoolExecutor {

    public HmThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }
}
