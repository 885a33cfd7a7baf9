/*
 * Fills HeaderView's container and comment tip fields by looking up their IDs in a source view,
 * and clears them again on unbind. The one-argument constructor uses the target itself as the
 * source. A missing view or a wrong type makes findRequiredViewAsType throw at bind time.
 */
package com.talvotia.student.module.Course.View;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotia.student.R;

public class HeaderView_ViewBinding implements Unbinder {
  private HeaderView target;

  @UiThread
  public HeaderView_ViewBinding(HeaderView target) {
    this(target, target);
  }

  @UiThread
  public HeaderView_ViewBinding(HeaderView target, View source) {
    this.target = target;

    target.containerView = Utils.findRequiredViewAsType(source, R.id.course_container_view, "field 'containerView'", LinearLayout.class);
    target.commentTip = Utils.findRequiredViewAsType(source, R.id.comment_tip, "field 'commentTip'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeaderView target = this.target;
    // Unbinding is allowed once; a second call throws because target was set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerView = null;
    target.commentTip = null;
  }
}
