/*
 * Fills CourseListFragment's annotated view fields by looking up each id in the source view. The
 * required lookups fail if a view is missing or has another type. The title view is routed through
 * a debouncing listener to the fragment's onClick. unbind() clears every bound field and that
 * listener, and a second unbind throws.
 */
package com.talvotia.student.module.Course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.talvotia.student.R;
import com.talvotia.student.view.AvatarView;

public class CourseListFragment_ViewBinding implements Unbinder {
  private CourseListFragment target;

  /**
   * Kept so unbind can remove the click listener from the title view after the fragment fields are
   * cleared.
   */
  private View titleView;

  @UiThread
  public CourseListFragment_ViewBinding(final CourseListFragment target, View source) {
    this.target = target;

    target.mHxAdvert = Utils.findRequiredViewAsType(source, R.id.iv_hx_advert, "field 'mHxAdvert'", ImageView.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.view_course_avatar, "field 'mAvatarView'", AvatarView.class);
    View view;
    // One lookup serves both the title field and the click binding, so the description names both.
    view = Utils.findRequiredView(source, R.id.textview_course_title, "field 'mTextViewTitle' and method 'onClick'");
    target.mTextViewTitle = Utils.castView(view, R.id.textview_course_title, "field 'mTextViewTitle'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablelayout_course, "field 'mTabLayout'", TabLayout.class);
    target.ultimateRecyclerView = Utils.findRequiredViewAsType(source, R.id.ultimaterecyclerview_course, "field 'ultimateRecyclerView'", UltimateRecyclerView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseListFragment target = this.target;
    // The target is set to null on the first unbind, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHxAdvert = null;
    target.mAvatarView = null;
    target.mTextViewTitle = null;
    target.mTabLayout = null;
    target.ultimateRecyclerView = null;
    target.mTitleBar = null;

    titleView.setOnClickListener(null);
    titleView = null;
  }
}
