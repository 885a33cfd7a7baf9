/*
 * Binds the avatar, content, name, time and reply-container views of a comment row to the
 * ViewHolder. It also attaches a debounced click listener on comment_container that calls
 * onReplay. unbind nulls the fields and detaches that listener.
 */
package com.talvotia.student.module.Course.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;
import com.talvotia.student.view.AvatarView;

public class LessonCommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LessonCommentAdapter.ViewHolder target;

  /**
   * Keeps the comment_container view so unbind can remove the click listener set on it.
   */
  private View view2131296351;

  @UiThread
  public LessonCommentAdapter$ViewHolder_ViewBinding(final LessonCommentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.comment_avatar, "field 'avatarView'", AvatarView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'content'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.comment_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.comment_time, "field 'time'", TextView.class);
    target.replayContainer = Utils.findRequiredViewAsType(source, R.id.replay_container, "field 'replayContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.comment_container, "method 'onReplay'");
    view2131296351 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so rapid repeat taps call onReplay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonCommentAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarView = null;
    target.content = null;
    target.name = null;
    target.time = null;
    target.replayContainer = null;

    // Detaching the listener stops the view from holding the anonymous listener, which captures
    // target.
    view2131296351.setOnClickListener(null);
    view2131296351 = null;
  }
}
