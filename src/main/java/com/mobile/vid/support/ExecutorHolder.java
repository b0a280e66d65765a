/*
 * Provides one shared ExecutorService, a cached thread pool whose threads are named by
 * ThreadNamer.
 */
package com.mobile.vid.support;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ExecutorHolder {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CPU_COUNT_PLUS_ONE = CPU_COUNT + 1;
    /**
     * Derived from the core count: 3 cores give 4, 4 cores give 5, and 8 cores reach the cap of 6.
     */
    private static int threadCount = (4 > CPU_COUNT && 2 < CPU_COUNT) ? CPU_COUNT_PLUS_ONE : (CPU_COUNT + 1 <= 6 ? CPU_COUNT + 1 : 6);
    private static final ThreadFactory threadFactory = new ThreadNamer();
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(threadFactory);
}
