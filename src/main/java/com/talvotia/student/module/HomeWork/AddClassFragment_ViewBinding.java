/*
 * Connects AddClassFragment to its inflated layout. The constructor assigns each bound view field
 * from the source view by ID and routes taps on the join and back buttons to onJoinClass and
 * onBack. unbind reverses every one of these assignments. The two button references are kept only
 * so that unbind can detach their listeners.
 */
package com.talvotia.student.module.HomeWork;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;
import com.talvotia.student.view.AvatarView;

public class AddClassFragment_ViewBinding implements Unbinder {
    private AddClassFragment target;

    private View view2131296474;
    private View view2131296314;

    /**
     * findRequiredView throws if an ID is missing from the layout, so a layout change that drops
     * any of these views makes binding fail at once.
     */
    @UiThread
    public AddClassFragment_ViewBinding(final AddClassFragment target, View source) {
        this.target = target;

        View view;
        target.editCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'editCode'", EditText.class);
        target.userInfo = Utils.findRequiredViewAsType(source, R.id.user_info, "field 'userInfo'", LinearLayout.class);
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatarView'", AvatarView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
        target.schoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'schoolName'", TextView.class);
        target.searchState = Utils.findRequiredViewAsType(source, R.id.search_state, "field 'searchState'", TextView.class);
        view = Utils.findRequiredView(source, R.id.join_class, "method 'onJoinClass'");
        view2131296474 = view;
        // The debouncing listener ignores rapid repeat taps, so a double tap does not call
        // onJoinClass twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onJoinClass();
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

    /**
     * A second call throws IllegalStateException because the first call nulls target. Clearing the
     * fields and listeners leaves nothing here that still refers to the fragment's views.
     */
    @Override
    @CallSuper
    public void unbind() {
        AddClassFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.editCode = null;
        target.userInfo = null;
        target.avatarView = null;
        target.userName = null;
        target.schoolName = null;
        target.searchState = null;

        view2131296474.setOnClickListener(null);
        view2131296474 = null;
        view2131296314.setOnClickListener(null);
        view2131296314 = null;
    }
}
