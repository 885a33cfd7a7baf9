/*
 * Wires LessonCommentView's four fields and three click handlers: the dim layer and the cancel
 * button both lead to dismiss, and the send button leads to sendComment. Each click goes through
 * DebouncingOnClickListener, which drops a second click that follows too quickly. The clicked
 * views are also kept in this class's own fields, so unbind can detach their listeners after the
 * target's fields have been cleared.
 */
package com.talvotia.student.module.Course.View;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;

public class LessonCommentView_ViewBinding implements Unbinder {
  private LessonCommentView target;

  /**
   * These three fields exist only so unbind can reach the views whose listeners it must remove.
   */
  private View view2131296588;

  private View view2131296657;

  private View view2131296328;

  @UiThread
  public LessonCommentView_ViewBinding(LessonCommentView target) {
    this(target, target);
  }

  @UiThread
  public LessonCommentView_ViewBinding(final LessonCommentView target, View source) {
    this.target = target;

    View view;
    // The dim layer is both a field and a click target, so it is looked up once as a plain View
    // and then reused for both.
    view = Utils.findRequiredView(source, R.id.popup_dimmed, "field 'dimmedView' and method 'dismiss'");
    target.dimmedView = view;
    view2131296588 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
    target.popupContainer = Utils.findRequiredViewAsType(source, R.id.popup_container, "field 'popupContainer'", FrameLayout.class);
    target.editComment = Utils.findRequiredViewAsType(source, R.id.edit_comment, "field 'editComment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_comment, "field 'sendComment' and method 'sendComment'");
    // castView confirms that the send view really is a TextView before it is stored.
    target.sendComment = Utils.castView(view, R.id.send_comment, "field 'sendComment'", TextView.class);
    view2131296657 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendComment();
      }
    });
    // The cancel button gets a listener but no field on the target.
    view = Utils.findRequiredView(source, R.id.cancel_comment, "method 'cancelComment'");
    view2131296328 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelComment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonCommentView target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dimmedView = null;
    target.popupContainer = null;
    target.editComment = null;
    target.sendComment = null;

    // Removing the listeners stops later clicks from calling into a target whose fields are now
    // null.
    view2131296588.setOnClickListener(null);
    view2131296588 = null;
    view2131296657.setOnClickListener(null);
    view2131296657 = null;
    view2131296328.setOnClickListener(null);
    view2131296328 = null;
  }
}
