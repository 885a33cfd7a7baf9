package com.talvotia.student.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Puts the bridge's script into each page once it has loaded, or when the page asks for it by
 * loading wvjbscheme://__BRIDGE_LOADED__.
 */
public class WVJBWebViewClient extends WebViewClient {
    private final WVJBWebView webView;

    public WVJBWebViewClient(WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("wvjbscheme://")) {
            webView.injectBridge();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
