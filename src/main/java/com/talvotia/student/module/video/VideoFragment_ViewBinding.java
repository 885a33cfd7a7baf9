/*
 * Connects VideoFragment's annotated view fields to the views in its inflated layout and clears
 * them again on unbind. The constructor looks up each field's view by id in the source view, and
 * unbind nulls the same four fields.
 */
package com.talvotia.student.module.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotia.student.R;

public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  @UiThread
  public VideoFragment_ViewBinding(VideoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails instead of returning null when an id is missing or its view has
    // another type, so a layout lacking any of these four views stops binding here.
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContentLayout'", FrameLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.table_layout, "field 'mTabLayout'", TabLayout.class);
    target.mTabLeft = Utils.findRequiredViewAsType(source, R.id.left_tab, "field 'mTabLeft'", TextView.class);
    target.mTabRight = Utils.findRequiredViewAsType(source, R.id.right_tab, "field 'mTabRight'", TextView.class);
  }

  /**
   * Clears the target reference first, so a second call finds it null and throws
   * IllegalStateException. Afterwards the fragment's four view fields are null.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentLayout = null;
    target.mTabLayout = null;
    target.mTabLeft = null;
    target.mTabRight = null;
  }
}
