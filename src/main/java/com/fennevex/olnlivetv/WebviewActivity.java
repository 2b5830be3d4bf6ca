package com.fennevex.olnlivetv;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Plays the stream of a broadcast, given as the ARG_STREAM_URL extra, in a WebView.
 */
public class WebviewActivity extends Activity {

    private static final String ARG_PARAM_STREAM = "ARG_STREAM_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(ARG_PARAM_STREAM));
    }
}
