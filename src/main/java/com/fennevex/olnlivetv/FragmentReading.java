/*
 * Shows a playing stream above a web page: onCreateView inflates the reading layout, points the
 * VideoView at the stream URL from the arguments and starts it, then loads the website URL in the
 * WebView. Both URLs must already be in the arguments bundle under the two keys before the view is
 * created.
 */
package com.fennevex.olnlivetv;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

/**
 * Plays ARG_STREAM_URL in a VideoView and loads ARG_WEBSITE_URL in a WebView below it.
 */
public class FragmentReading extends Fragment {

    private static final String ARG_PARAM_STREAM = "ARG_STREAM_URL";
    private static final String ARG_PARAM_WEBSITE = "ARG_WEBSITE_URL";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reading, container, false);
        VideoView videoView = view.findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(getArguments().getString(ARG_PARAM_STREAM)));
        videoView.start();
        WebView webView = view.findViewById(R.id.webView);
        // With a WebViewClient set, links followed in the page load inside this WebView instead of
        // going to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(ARG_PARAM_WEBSITE));
        return view;
    }
}
