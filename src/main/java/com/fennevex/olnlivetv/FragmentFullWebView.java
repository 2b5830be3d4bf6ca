/*
 * Shows one web page full-screen: onCreateView creates a WebView in code, with no layout, and
 * loads the URL stored under ARG_WEBSITE_URL in the fragment's arguments.
 */
package com.fennevex.olnlivetv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given as ARG_WEBSITE_URL in a WebView that keeps links inside itself.
 */
public class FragmentFullWebView extends Fragment {

    private static final String ARG_PARAM_WEBSITE = "ARG_WEBSITE_URL";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        // Without a WebViewClient, a tapped link would leave for another app instead of loading in
        // this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(ARG_PARAM_WEBSITE));
        return webView;
    }
}
