/*
 * Assigns HomeWorkDoFragment's WebView and loading views from the inflated layout by ID. This
 * layout binds no click handlers, so unbind only nulls the three fields.
 */
package com.talvotia.student.module.HomeWork;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talvotia.student.R;
import com.talvotia.student.webview.WVJBWebView;

public class HomeWorkDoFragment_ViewBinding implements Unbinder {
    private HomeWorkDoFragment target;

    @UiThread
    public HomeWorkDoFragment_ViewBinding(HomeWorkDoFragment target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WVJBWebView.class);
        target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.loading_container, "field 'loadingContainer'", LinearLayout.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LottieAnimationView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeWorkDoFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.webView = null;
        target.loadingContainer = null;
        target.loadingView = null;
    }
}
