/*
 * Butter Knife binder that resolves the item_game_parent LinearLayout for the target and clears
 * the field on unbind.
 */
package com.talvotia.student.module.Course.View;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotia.student.R;

/**
 * Binds videoParent for OfflineVideoItemView. The one-argument constructor uses the view itself as
 * the lookup root.
 */
public class OfflineVideoItemView_ViewBinding implements Unbinder {
  private OfflineVideoItemView target;

  @UiThread
  public OfflineVideoItemView_ViewBinding(OfflineVideoItemView target) {
    this(target, target);
  }

  @UiThread
  public OfflineVideoItemView_ViewBinding(OfflineVideoItemView target, View source) {
    this.target = target;

    // The lookup throws when the id is missing or the view is not a LinearLayout, and the quoted
    // field name appears in that error.
    target.videoParent = Utils.findRequiredViewAsType(source, R.id.item_game_parent, "field 'videoParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineVideoItemView target = this.target;
    // target is nulled before the field is cleared, so a second unbind throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoParent = null;
  }
}
