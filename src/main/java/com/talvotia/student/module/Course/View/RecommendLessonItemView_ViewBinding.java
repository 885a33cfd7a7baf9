/*
 * Butter Knife binder that resolves the item_recommend_parent LinearLayout for the target and
 * clears it on unbind.
 */
package com.talvotia.student.module.Course.View;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotia.student.R;

public class RecommendLessonItemView_ViewBinding implements Unbinder {
  private RecommendLessonItemView target;

  @UiThread
  public RecommendLessonItemView_ViewBinding(RecommendLessonItemView target) {
    this(target, target);
  }

  @UiThread
  public RecommendLessonItemView_ViewBinding(RecommendLessonItemView target, View source) {
    this.target = target;

    // Throws if item_recommend_parent is absent or not a LinearLayout.
    target.recommendParent = Utils.findRequiredViewAsType(source, R.id.item_recommend_parent, "field 'recommendParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendLessonItemView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recommendParent = null;
  }
}
