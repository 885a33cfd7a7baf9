/*
 * Connects PersonalFragment's layout to its fields and click handler. The constructor looks up
 * each view under the given root and stores it in the matching field. For six views it also
 * installs a listener that forwards to target.onClick. unbind reverses this once, clearing the
 * fields and listeners so the fragment's views can be dropped, and a second call throws.
 */
package com.talvotia.student.module.User;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonalFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; unbind uses this to detect a second call.
     */
    private PersonalFragment target;


    /**
     * Views that got a click listener, kept so unbind can remove each listener.
     */
    private View view2131296754;
    private View view2131296470;
    private View view2131296623;
    private View view2131296621;
    private View view2131296622;
    private View view2131296624;

    @UiThread
    public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
        this.target = target;

        View view;
        // The name view is both a field and a click source, so it is found untyped, kept for
        // unbind, then cast to TextView.
        view = Utils.findRequiredView(source, R.id.tv_me_name, "field 'mNameTextView' and method 'onClick'");
        target.mNameTextView = Utils.castView(view, R.id.tv_me_name, "field 'mNameTextView'", TextView.class);
        view2131296754 = view;
        // The debouncing listener ignores further clicks on this or any other bound view until a
        // re-enable posted to the main thread runs, so a quick double tap fires onClick once.
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View arg0) {
                target.onClick(arg0);
            }
        });

        // Views without click handlers are looked up and cast in one step.
        target.mSchoolNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_me_school, "field 'mSchoolNameTextView'", TextView.class);
        target.mGradeTextView = Utils.findRequiredViewAsType(source, R.id.tv_me_grade, "field 'mGradeTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mAvatarView' and method 'onClick'");
        target.mAvatarView = Utils.castView(view, R.id.iv_avatar, "field 'mAvatarView'", CircleImageView.class);
        view2131296470 = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View arg0) {
                target.onClick(arg0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_me_school, "field 'mSchoolRelativeLayout' and method 'onClick'");
        target.mSchoolRelativeLayout = Utils.castView(view, R.id.rl_me_school, "field 'mSchoolRelativeLayout'", RelativeLayout.class);
        view2131296623 = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View arg0) {
                target.onClick(arg0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_me_class, "field 'mClassRelativeLayout' and method 'onClick'");
        target.mClassRelativeLayout = Utils.castView(view, R.id.rl_me_class, "field 'mClassRelativeLayout'", RelativeLayout.class);
        view2131296621 = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View arg0) {
                target.onClick(arg0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_me_feedback, "field 'mFeedBackRelativeLayout' and method 'onClick'");
        target.mFeedBackRelativeLayout = Utils.castView(view, R.id.rl_me_feedback, "field 'mFeedBackRelativeLayout'", RelativeLayout.class);
        view2131296622 = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View arg0) {
                target.onClick(arg0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_me_setting, "field 'mSettingRelativeLayout' and method 'onClick'");
        target.mSettingRelativeLayout = Utils.castView(view, R.id.rl_me_setting, "field 'mSettingRelativeLayout'", RelativeLayout.class);
        view2131296624 = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View arg0) {
                target.onClick(arg0);
            }
        });

        // The count views are only looked up; the fragment's init code and event handlers write to
        // them.
        target.mLessonCountTextView = Utils.findRequiredViewAsType(source, R.id.me_lesson_count, "field 'mLessonCountTextView'", TextView.class);
        target.mGameCountTextView = Utils.findRequiredViewAsType(source, R.id.me_game_count, "field 'mGameCountTextView'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target to a local so the field can be cleared first and a repeat call
        // rejected.
        PersonalFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling the fragment's fields lets its view tree be collected, and the fragment's event
        // handlers rely on these fields being null after this.
        target.mNameTextView = null;
        target.mSchoolNameTextView = null;
        target.mGradeTextView = null;
        target.mAvatarView = null;
        target.mSchoolRelativeLayout = null;
        target.mClassRelativeLayout = null;
        target.mFeedBackRelativeLayout = null;
        target.mSettingRelativeLayout = null;
        target.mLessonCountTextView = null;
        target.mGameCountTextView = null;
        // Removing each listener breaks the link from the view back to the target that the
        // anonymous listener holds.
        view2131296754.setOnClickListener((null));
        view2131296754 = null;
        view2131296470.setOnClickListener((null));
        view2131296470 = null;
        view2131296623.setOnClickListener((null));
        view2131296623 = null;
        view2131296621.setOnClickListener((null));
        view2131296621 = null;
        view2131296622.setOnClickListener((null));
        view2131296622 = null;
        view2131296624.setOnClickListener((null));
        view2131296624 = null;

    }
}
