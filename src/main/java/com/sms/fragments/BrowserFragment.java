/*
 * Shows one web page in a WebView built in code; the url travels in the argument bundle, so
 * newInstance is the way to create the fragment and the url comes back when it is recreated.
 */
package com.sms.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A page that shows one url.
 */
public class BrowserFragment extends Fragment {

    private static final String URL = "url";

    public static BrowserFragment newInstance(String url) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        // Needs the arguments that newInstance sets.
        webView.loadUrl(getArguments().getString(URL));
        return webView;
    }
}
