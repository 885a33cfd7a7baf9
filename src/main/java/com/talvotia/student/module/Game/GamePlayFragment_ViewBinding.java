/*
 * Finds the required R.id.web_view in the source view, casts it to GamePlayWebView and stores it
 * in the fragment's webView field. unbind clears that field once and drops the target.
 */
package com.talvotia.student.module.Game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotia.student.R;
import com.talvotia.student.module.Game.View.GamePlayWebView;

/**
 * Binds GamePlayFragment's game web view.
 */
public class GamePlayFragment_ViewBinding implements Unbinder {
    private GamePlayFragment target;

    @UiThread
    public GamePlayFragment_ViewBinding(GamePlayFragment target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", GamePlayWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GamePlayFragment target = this.target;
        // A second unbind finds the target already null and fails loudly instead of clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
    }
}
