/*
 * Builds a WebView as the fragment's whole view, turns on JavaScript and DOM storage, and loads
 * getHtmlUri(). When that page first finishes loading, the client passes the exJs() string to
 * loadUrl, so subclasses return a javascript: URL or another address. Later page finishes do
 * nothing. onDestroyView destroys the WebView before the superclass tears the view down.
 */
package com.talvotia.student.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Fragment showing the web page getHtmlUri() in a WebView, which runs exJs() once the page has
 * loaded.
 */
public abstract class BaseCordovaFragment extends BaseFragment {
    private WebView webView;

    protected abstract String getHtmlUri();

    protected abstract String exJs();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Set on the first onPageFinished, so exJs() runs once per WebView even when the
            // injected call or a later navigation finishes another page.
            private boolean scriptRun;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!scriptRun) {
                    scriptRun = true;
                    view.loadUrl(exJs());
                }
            }
        });
        webView.loadUrl(getHtmlUri());
        return webView;
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        super.onDestroyView();
    }
}
