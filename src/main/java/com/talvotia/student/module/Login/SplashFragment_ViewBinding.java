/*
 * Finds the required R.id.view_pager, checks that it is a ViewPager and stores it in
 * SplashFragment's viewPager. unbind nulls that field and drops the target, so a second unbind
 * throws.
 */
package com.talvotia.student.module.Login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotia.student.R;

/**
 * Binds SplashFragment's intro pager.
 */
public class SplashFragment_ViewBinding implements Unbinder {
    private SplashFragment target;

    @UiThread
    public SplashFragment_ViewBinding(SplashFragment target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the field lets the destroyed view's pager be released while the fragment itself
        // lives on.
        target.viewPager = null;
    }
}
