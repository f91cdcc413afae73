package com.renralia.launch;

import android.webkit.WebView;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * A WebView that finishes each load as a device's does: its WebViewClient's onPageStarted and
 * onPageFinished run on the main looper after every loadUrl and reload. It draws nothing.
 * Registered for every run in robolectric.properties.
 */
@Implements(WebView.class)
public class WebViewLoadShadow extends ShadowWebView {

    public WebViewLoadShadow() {
        performSuccessfulPageLoadClientCallbacks();
    }

    @Override @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        System.out.println("[host] a WebView loads " + url);
        super.loadUrl(url, headers);
    }

    @Override @Implementation
    protected void reload() {
        super.reload();
        loadUrl(getLastLoadedUrl());
    }
}
