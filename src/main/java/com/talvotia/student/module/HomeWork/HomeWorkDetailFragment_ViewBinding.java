/*
 * Connects HomeWorkDetailFragment to its inflated layout. The three text views are assigned by ID,
 * and the start and back buttons call onStartDo and onBack through debouncing click listeners.
 * unbind nulls the fields and detaches both listeners, and it can run only once per binding.
 */
package com.talvotia.student.module.HomeWork;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;

public class HomeWorkDetailFragment_ViewBinding implements Unbinder {
    private HomeWorkDetailFragment target;

    /**
     * The button references are kept only so unbind can remove their click listeners.
     */
    private View view2131296693;
    private View view2131296314;

    @UiThread
    public HomeWorkDetailFragment_ViewBinding(final HomeWorkDetailFragment target, View source) {
        this.target = target;

        View view;
        target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
        target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
        target.completeNum = Utils.findRequiredViewAsType(source, R.id.complete_num, "field 'completeNum'", TextView.class);
        // A missing ID makes findRequiredView throw, so the layout must contain both start_do and
        // back.
        view = Utils.findRequiredView(source, R.id.start_do, "method 'onStartDo'");
        view2131296693 = view;
        // Debouncing ignores rapid repeat taps, so one double tap does not pop and post twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStartDo();
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "method 'onBack'");
        view2131296314 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeWorkDetailFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.startTime = null;
        target.endTime = null;
        target.completeNum = null;

        view2131296693.setOnClickListener(null);
        view2131296693 = null;
        view2131296314.setOnClickListener(null);
        view2131296314 = null;
    }
}
