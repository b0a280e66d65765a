/*
 * Queues tasks on the main looper through one handler, so they run in post order on the UI thread.
 */
package com.mobile.indiapp.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts tasks onto the main thread.
 */
public class TaskRunner {

    /**
     * Named so that posts from here show as TaskRunner in handler dumps.
     */
    private static final Handler MAIN_HANDLER = new NamedHandler("TaskRunner", Looper.getMainLooper());

    /**
     * Returns false when the task could not be queued, e.g. while the main looper is quitting.
     */
    public static boolean post(Runnable task) {
        return MAIN_HANDLER.post(task);
    }
}
