/*
 * Wires SettingCenterActivity's layout: the phone text view goes into mCellPhoneTv, and five
 * clickable views forward to onClick through debouncing listeners. unbind clears the field,
 * removes each listener and rejects a second call.
 */
package com.talvotia.student.module.User;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;

public class SettingCenterActivity_ViewBinding implements Unbinder {
    private SettingCenterActivity target;


    /**
     * Only views with listeners are kept, so unbind can detach them; the clickable rows themselves
     * have no field in the activity.
     */
    private View view2131296761;
    private View view2131296627;
    private View view2131296629;
    private View view2131296630;
    private View view2131296471;

    @UiThread
    public SettingCenterActivity_ViewBinding(SettingCenterActivity target) {
        // Uses the window's decor view as the lookup root, so any view in the activity's content
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingCenterActivity_ViewBinding(final SettingCenterActivity target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException if the layout lacks this id or the view is not a TextView.
        target.mCellPhoneTv = Utils.findRequiredViewAsType(source, R.id.tv_setting_cellphone, "field 'mCellPhoneTv'", TextView.class);
        // Click-only views are found without a cast because only the listener is needed.
        view = Utils.findRequiredView(source, R.id.tv_setting_logout, "method 'onClick'");
        view2131296761 = view;
        // Every listener sends the tapped view to the same onClick, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View arg0) {
                target.onClick(arg0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_setting_about, "method 'onClick'");
        view2131296627 = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View arg0) {
                target.onClick(arg0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_setting_modify_cellphone, "method 'onClick'");
        view2131296629 = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View arg0) {
                target.onClick(arg0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_setting_modify_pwd, "method 'onClick'");
        view2131296630 = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View arg0) {
                target.onClick(arg0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view2131296471 = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View arg0) {
                target.onClick(arg0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingCenterActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mCellPhoneTv = null;
        // Listeners are removed so the views no longer reference the activity through them.
        view2131296761.setOnClickListener((null));
        view2131296761 = null;
        view2131296627.setOnClickListener((null));
        view2131296627 = null;
        view2131296629.setOnClickListener((null));
        view2131296629 = null;
        view2131296630.setOnClickListener((null));
        view2131296630 = null;
        view2131296471.setOnClickListener((null));
        view2131296471 = null;

    }
}
