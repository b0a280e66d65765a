/*
 * Lets BaseApplication hand its initDelayed hook to TaskExecutor as a Runnable instead of calling
 * it inline.
 */
package com.mobile.vid;

class DelayedInitRunnable implements Runnable {

    final BaseApplication application;

    DelayedInitRunnable(BaseApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        this.application.initDelayed();
    }
}
