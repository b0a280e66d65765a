/*
 * Routes Runnables to one of four queues chosen by an integer type: the main looper, or one of
 * three HandlerThreads. Each worker thread belongs to a nested Handler class. Its static
 * initializer starts the thread the first time getInstance is called, and class initialization
 * runs only once. Posting is asynchronous, so callers only choose the queue. Tasks posted to the
 * same queue run one at a time in post order. getElapsedTime is a separate wall-clock helper built
 * on the shared startTime field.
 */
package com.wa.base.wa.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.mobile.indiapp.common.NamedHandler;

public class ThreadHelper {

    /**
     * Built when ThreadHelper loads, so type 1 tasks run on the UI thread whichever thread calls
     * postToThread.
     */
    private static Handler mainHandler = new NamedHandler("WaThreadHelperHandler", Looper.getMainLooper());

    // threadType: 1 = main thread, 2 = background, 3 = work, 4 = database
    public static void postToThread(int threadType, Runnable runnable) {
        if (threadType == 1) {
            mainHandler.post(runnable);
        } else if (threadType == 2) {
            BackgroundHandler.getInstance().post(runnable);
        } else if (threadType == 3) {
            // Only this branch wraps the task in RunnableWrapper before posting.
            GeneralHandler.getInstance().post(new RunnableWrapper(runnable));
        } else if (threadType == 4) {
            DatabaseHandler.getInstance().post(runnable);
        } else {
            // Any other type drops the runnable; the new Throwable only puts the caller's stack
            // trace in the log.
            Log.e("gzm_wa_WaThreadHelper", "", new Throwable());
        }
    }

    public static Looper getThreadLooper() {
        // Calling this triggers GeneralHandler's class initializer, so the worker thread is
        // started if it was not running yet.
        return GeneralHandler.getInstance().getLooper();
    }

    private static class BackgroundHandler extends Handler {

        private static HandlerThread thread = null;
        private static GeneralHandler instance = null;

        static {
            thread = new HandlerThread("WaBackgroundHandlerThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            // The instance is a GeneralHandler bound to this low-priority thread's looper, so type
            // 2 tasks run on WaBackgroundHandlerThread.
            instance = new GeneralHandler(thread.getLooper());
        }

        public static Handler getInstance() {
            return instance;
        }

        @Override
        public String toString() {
            return "HandlerEx (WaBackgroundHandlerThread) {}";
        }
    }

    private static class GeneralHandler extends Handler {

        private static HandlerThread thread = null;
        private static GeneralHandler instance = null;

        static {
            thread = new HandlerThread("WaHandlerThread", 11);
            thread.start();
            instance = new GeneralHandler(thread.getLooper());
        }

        public GeneralHandler(Looper looper) {
            super(looper);
        }

        public static Handler getInstance() {
            return instance;
        }

        @Override
        public String toString() {
            return "HandlerEx (WaHandlerThread) {}";
        }
    }

    private static class DatabaseHandler extends Handler {
        public DatabaseHandler(Looper looper) {
            super(looper);
        }

        private static HandlerThread thread = null;
        private static DatabaseHandler instance = null;

        static {
            thread = new HandlerThread("WaDatabaseHandlerEx", android.os.Process.THREAD_PRIORITY_DEFAULT);
            thread.start();
            instance = new DatabaseHandler(thread.getLooper());
        }

        public static Handler getInstance() {
            return instance;
        }

        @Override
        public String toString() {
            return "HandlerEx (WaDatabaseHandlerEx) {}";
        }
    }

    static long startTime = 0;

    public static long getElapsedTime() {
        // Returns 0 while startTime is unset; with startTime 1000 and a current time of 1500 it
        // returns 500 ms.
        if (0 != startTime) {//不为零
            return System.currentTimeMillis() - startTime;
        }
        return 0;
    }
}
