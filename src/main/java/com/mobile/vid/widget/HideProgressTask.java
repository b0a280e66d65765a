/*
 * Runnable posted by ProgressWebView to hide its progress bar once loading has finished.
 */
package com.mobile.vid.widget;

import android.view.View;

class HideProgressTask implements Runnable {

    HideProgressTask(ProgressWebView view) {
        this.view = view;
    }

    final ProgressWebView view;

    @Override
    public void run() {
        // Reads the package-private progressBar field, so this class must stay in the same package
        // as ProgressWebView.
        view.progressBar.setVisibility(View.GONE);
    }

}
