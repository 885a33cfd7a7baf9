/*
 * ButterKnife binder for SetInfoFragment. The constructor looks up each required view by id, casts
 * it and assigns it to the fragment's field, then attaches a debouncing click listener to next
 * that calls onNext. unbind undoes both.
 */
package com.talvotia.student.module.Login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;
import com.talvotia.student.view.AvatarView;

public class SetInfoFragment_ViewBinding implements Unbinder {
    private SetInfoFragment target;

    /**
     * Keeps the next view so unbind can detach its listener after the fragment's field has been
     * cleared.
     */
    private View view2131296558;

    @UiThread
    public SetInfoFragment_ViewBinding(final SetInfoFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type, so a
        // layout mismatch fails here at binding time.
        target.imageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'imageAvatar'", AvatarView.class);
        target.imageBoy = Utils.findRequiredViewAsType(source, R.id.image_boy, "field 'imageBoy'", ImageView.class);
        target.imageGirl = Utils.findRequiredViewAsType(source, R.id.image_girl, "field 'imageGirl'", ImageView.class);
        target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
        target.textClass = Utils.findRequiredViewAsType(source, R.id.edit_class, "field 'textClass'", TextView.class);
        view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onNext'");
        target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
        view2131296558 = view;
        // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
        // does not submit the profile twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNext();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SetInfoFragment target = this.target;
        // A second unbind call fails loudly rather than clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageAvatar = null;
        target.imageBoy = null;
        target.imageGirl = null;
        target.editName = null;
        target.textClass = null;
        target.next = null;

        // The listener is removed before the reference is dropped so the view no longer holds the
        // fragment.
        view2131296558.setOnClickListener(null);
        view2131296558 = null;
    }
}
