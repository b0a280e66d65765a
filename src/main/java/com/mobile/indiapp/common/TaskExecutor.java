/*
 * Passes each task to the shared ExecutorHolder.EXECUTOR, which decides the thread and when it
 * runs.
 */
package com.mobile.indiapp.common;

import com.mobile.vid.support.ExecutorHolder;

/**
 * Runs tasks off the main thread, on the app's shared pool.
 */
public class TaskExecutor {

    public static void execute(Runnable task) {
        ExecutorHolder.EXECUTOR.execute(task);
    }
}
