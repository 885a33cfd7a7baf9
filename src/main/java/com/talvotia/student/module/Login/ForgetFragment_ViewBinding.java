/*
 * Wires ForgetFragment's view by finding the phone and code inputs, the confirm and next text
 * views and the captcha WebView. All of them are required, so a layout missing any of these ids
 * throws at bind time. Clicks on confirm, next and back go through debouncing listeners to
 * onSendVerify, onNext and back. The three view fields keep the clicked views so unbind can detach
 * their listeners after nulling the fragment's fields; a second unbind throws.
 */
package com.talvotia.student.module.Login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;

/**
 * Binds ForgetFragment's fields; confirm sends the SMS code, next goes on and back pops.
 */
public class ForgetFragment_ViewBinding implements Unbinder {
    private ForgetFragment target;

    /**
     * Holds the confirm view so unbind can remove its click listener.
     */
    private View view2131296361;

    /**
     * Holds the next view for the same reason.
     */
    private View view2131296558;

    /**
     * Holds the back view; back has no field on the fragment, only a click method.
     */
    private View view2131296314;

    @UiThread
    public ForgetFragment_ViewBinding(final ForgetFragment target, View source) {
        this.target = target;

        View view;
        target.editNumber = Utils.findRequiredViewAsType(source, R.id.edit_number, "field 'editNumber'", EditText.class);
        target.editConfirm = Utils.findRequiredViewAsType(source, R.id.edit_confirm, "field 'editConfirm'", EditText.class);
        // One lookup serves both the confirm field and its click method, and castView then checks
        // that the view is a TextView.
        view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onSendVerify'");
        target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
        view2131296361 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSendVerify();
            }
        });
        target.captchaWebview = Utils.findRequiredViewAsType(source, R.id.captcha_webview, "field 'captchaWebview'", WebView.class);
        view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onNext'");
        target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
        view2131296558 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNext();
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "method 'back'");
        view2131296314 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ForgetFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editNumber = null;
        target.editConfirm = null;
        target.confirm = null;
        target.captchaWebview = null;
        target.next = null;

        // Listeners are detached so the retained views no longer call into the fragment after
        // unbind.
        view2131296361.setOnClickListener(null);
        view2131296361 = null;
        view2131296558.setOnClickListener(null);
        view2131296558 = null;
        view2131296314.setOnClickListener(null);
        view2131296314 = null;
    }
}
