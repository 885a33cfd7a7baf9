/*
 * Looks up each view by id under source, stores it in a field of the target activity, and gives
 * the send_verify, confirm and back views a listener that forwards to the activity's onClick. The
 * three clicked views are also kept here so that unbind can take their listeners off again. unbind
 * nulls the activity's fields and may run only once for each binding.
 */
package com.talvotia.student.module.User;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;

/**
 * Binds ModifyPhoneActivity's views and sends clicks on confirm, send_verify and back to its
 * onClick.
 */
public class ModifyPhoneActivity_ViewBinding implements Unbinder {
    private ModifyPhoneActivity target;

    private View view2131296659;

    private View view2131296361;

    private View view2131296314;

    @UiThread
    public ModifyPhoneActivity_ViewBinding(ModifyPhoneActivity target) {
        // Uses the window's decor view as the root, so an id anywhere in the activity's window is
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ModifyPhoneActivity_ViewBinding(final ModifyPhoneActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
        target.verify_code = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'verify_code'", EditText.class);
        // The view is looked up once and then used both as the field and as the click source, so
        // its description names both uses.
        view = Utils.findRequiredView(source, R.id.send_verify, "field 'send_verify_code' and method 'onClick'");
        target.send_verify_code = Utils.castView(view, R.id.send_verify, "field 'send_verify_code'", TextView.class);
        // Kept so that unbind can detach the listener from this exact view.
        view2131296659 = view;
        // DebouncingOnClickListener drops a click that comes right after another, so a double tap
        // reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm, "field 'submit' and method 'onClick'");
        target.submit = Utils.castView(view, R.id.confirm, "field 'submit'", Button.class);
        view2131296361 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.captchaWebview = Utils.findRequiredViewAsType(source, R.id.captcha_webview, "field 'captchaWebview'", WebView.class);
        target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTipTv'", TextView.class);
        // back gets no field, only the click binding.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        view2131296314 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ModifyPhoneActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.phone = null;
        target.verify_code = null;
        target.send_verify_code = null;
        target.submit = null;
        target.captchaWebview = null;
        target.mTipTv = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        view2131296659.setOnClickListener(null);
        view2131296659 = null;
        view2131296361.setOnClickListener(null);
        view2131296361 = null;
        view2131296314.setOnClickListener(null);
        view2131296314 = null;
    }
}
