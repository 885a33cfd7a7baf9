/*
 * Connects HomeFragment to its layout: it finds the AR tip text view and attaches click listeners
 * to the four tab buttons and the AR button, and unbind clears them all. Each view that gets a
 * listener is kept in a field so unbind can detach it later. The source view must contain every
 * listed id, and unbind may run only once.
 */
package com.talvotia.student;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    private View view2131296712;
    private View view2131296713;
    private View view2131296714;
    private View view2131296715;
    private View view2131296711;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        // The findRequired calls throw if an id is not found in source, and the message includes
        // the given description.
        target.arTip = Utils.findRequiredViewAsType(source, R.id.ar_tip, "field 'arTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tab_course, "method 'onTabClick'");
        view2131296712 = view;
        // DebouncingOnClickListener drops a click that follows another too quickly, so a fast
        // double tap reaches the fragment once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                // castParam hands over the clicked view as a RadioButton and throws if it is
                // another type; all four tabs share onTabClick, which tells them apart by id.
                target.onTabClick(Utils.castParam(p0, "doClick", 0, "onTabClick", 0, RadioButton.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_game, "method 'onTabClick'");
        view2131296713 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onTabClick(Utils.castParam(p0, "doClick", 0, "onTabClick", 0, RadioButton.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_homework, "method 'onTabClick'");
        view2131296714 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onTabClick(Utils.castParam(p0, "doClick", 0, "onTabClick", 0, RadioButton.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_user, "method 'onTabClick'");
        view2131296715 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onTabClick(Utils.castParam(p0, "doClick", 0, "onTabClick", 0, RadioButton.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_ar, "method 'onClickAr'");
        view2131296711 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                // The AR handler takes no argument, so no cast is needed.
                target.onClickAr();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        // target is cleared first, so a second call fails here instead of touching views that were
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.arTip = null;

        // Removing each listener drops the listener's reference to the fragment before the view
        // field is released.
        view2131296712.setOnClickListener(null);
        view2131296712 = null;
        view2131296713.setOnClickListener(null);
        view2131296713 = null;
        view2131296714.setOnClickListener(null);
        view2131296714 = null;
        view2131296715.setOnClickListener(null);
        view2131296715 = null;
        view2131296711.setOnClickListener(null);
        view2131296711 = null;
    }
}
