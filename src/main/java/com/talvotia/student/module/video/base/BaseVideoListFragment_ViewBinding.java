/*
 * Butter Knife view binding that fills the fragment's list and empty-state fields from the
 * inflated view and clears them on unbind.
 */
package com.talvotia.student.module.video.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.talvotia.student.R;

public class BaseVideoListFragment_ViewBinding implements Unbinder {
    private BaseVideoListFragment target;

    @UiThread
    public BaseVideoListFragment_ViewBinding(BaseVideoListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has a different type,
        // naming the field in the message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", UltimateRecyclerView.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.empty_video, "field 'linearLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseVideoListFragment target = this.target;
        // Calling unbind a second time throws, because the target reference was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the fragment from holding views after unbind.
        target.recyclerView = null;
        target.linearLayout = null;
    }
}
