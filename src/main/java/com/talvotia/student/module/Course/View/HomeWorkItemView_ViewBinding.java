/*
 * Binds HomeWorkItemView's homeworkParent field to its layout child and nulls it on unbind. The
 * single-argument constructor searches the target itself. findRequiredViewAsType throws if the ID
 * is absent or not a LinearLayout, and a second unbind throws IllegalStateException.
 */
package com.talvotia.student.module.Course.View;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotia.student.R;

public class HomeWorkItemView_ViewBinding implements Unbinder {
  private HomeWorkItemView target;

  @UiThread
  public HomeWorkItemView_ViewBinding(HomeWorkItemView target) {
    this(target, target);
  }

  @UiThread
  public HomeWorkItemView_ViewBinding(HomeWorkItemView target, View source) {
    this.target = target;

    target.homeworkParent = Utils.findRequiredViewAsType(source, R.id.item_homework_parent, "field 'homeworkParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeWorkItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeworkParent = null;
  }
}
