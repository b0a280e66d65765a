/*
 * A WebView that draws a thin progress bar over its top edge while pages load. The chrome client
 * feeds load progress to the bar, shows it during loading and at 100 schedules HideProgressTask
 * after a short delay; the view client keeps link navigation inside this view.
 */
package com.mobile.vid.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 类描述： 用进度条表示加载进度
 */
public class ProgressWebView extends WebView {

    WebViewProgressBar progressBar;
    private Handler handler;
    private WebView webView;

    private Runnable hideProgressTask = new HideProgressTask(this);

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressBar = new WebViewProgressBar(context);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar.setVisibility(View.GONE);
        addView(progressBar);

        // Created in the constructor, so it posts to the thread that built the view, normally the
        // UI thread.
        handler = new Handler();
        webView = this;

        setWebChromeClient(new ProgressChromeClient());
        setWebViewClient(new ProgressWebViewClient());
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is filled, then hidden 200 ms later; a new load reporting below 100 in that
            // window removes the pending hide.
            if (newProgress == 100) {
                progressBar.setProgress(100);
                handler.postDelayed(hideProgressTask, 200);
            } else {
                handler.removeCallbacks(hideProgressTask);
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
            }

            // Raising values under 5 keeps a visible sliver at the very start of a load.
            if (newProgress < 5) {
                newProgress = 5;
            }

            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    private class ProgressWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same view; returning true tells WebView the navigation
            // has been taken care of.
            webView.loadUrl(url);
            return true;
        }
    }

}
