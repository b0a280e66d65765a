/*
 * Wrapper that stops a task's runtime failure from ending the thread that runs it.
 */
package com.wa.base.wa.thread;

import android.util.Log;

/**
 * Runs the wrapped task on the shared work thread; an exception it throws is logged, so the thread
 * goes on with the next task.
 */
class RunnableWrapper implements Runnable {

    final Runnable runnable;

    RunnableWrapper(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (RuntimeException e) {
            Log.e("gzm_wa_WaThreadHelper", "", e);
        }
    }
}
