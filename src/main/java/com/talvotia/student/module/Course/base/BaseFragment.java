/*
 * Base for fragments that run their setup in process() once BaseNativeFragment's lazy init has
 * run.
 */
package com.talvotia.student.module.Course.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.Unbinder;

import com.talvotia.student.base.BaseNativeFragment;

public abstract class BaseFragment extends BaseNativeFragment {
    private Unbinder mUnbinder;
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        process();
    }

    /**
     * Runs right after super.onLazyInitView, so the superclass's lazy setup is done first.
     */
    public abstract void process();
}
