/*
 * Shows the privacy policy page in a ProgressWebView, loading it from a fixed web address each
 * time the view is created.
 */
package com.mobile.vid.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.backup.bpp.R;
import com.mobile.vid.widget.ProgressWebView;

public class PrivacyPolicyFragment extends Fragment {
    private ProgressWebView webView;

    public static PrivacyPolicyFragment newInstance() {
        return new PrivacyPolicyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog, null);
        webView = view.findViewById(R.id.webView);
        // JavaScript is turned on before loadUrl so the page's scripts run from the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://www.vendor.example/policy/privacy-policy.html");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only delegates to the superclass.
        super.onActivityCreated(savedInstanceState);
    }
}
