package com.mobile.indiapp.common;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks off the main thread on a small pool of two threads. Idle threads end after 30
 * seconds.
 */
public class TaskExecutor {

    private static final ThreadPoolExecutor EXECUTOR;

    static {
        EXECUTOR = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "TaskExecutor #" + count.getAndIncrement());
            }
        });
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
