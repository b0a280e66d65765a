/*
 * Names each new thread "ThreadPoolExecutor #n", with n counting from 1; the atomic counter keeps
 * the numbers unique when threads are created concurrently.
 */
package com.mobile.vid.support;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class ThreadNamer implements ThreadFactory {
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "ThreadPoolExecutor #" + this.threadNumber.getAndIncrement());
    }
}
