/*
 * Binds GameFragment's four view fields by id from the source view and clears them again on
 * unbind. findRequiredViewAsType fails when a view is missing or of another type, naming the field
 * with the given description string.
 */
package com.talvotia.student.module.Game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotia.student.R;

public class GameFragment_ViewBinding implements Unbinder {
  private GameFragment target;

  @UiThread
  public GameFragment_ViewBinding(GameFragment target, View source) {
    this.target = target;

    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContentLayout'", FrameLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.table_layout, "field 'mTabLayout'", TabLayout.class);
    target.mTabLeft = Utils.findRequiredViewAsType(source, R.id.left_tab, "field 'mTabLeft'", TextView.class);
    target.mTabRight = Utils.findRequiredViewAsType(source, R.id.right_tab, "field 'mTabRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameFragment target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentLayout = null;
    target.mTabLayout = null;
    target.mTabLeft = null;
    target.mTabRight = null;
  }
}
