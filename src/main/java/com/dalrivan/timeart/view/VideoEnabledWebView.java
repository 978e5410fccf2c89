package com.dalrivan.timeart.view;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView set up for pages with video: scripts and storage on, media may start without a tap,
 * and links open in the same view.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Activity activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient(new WebViewClient());
    }
}
