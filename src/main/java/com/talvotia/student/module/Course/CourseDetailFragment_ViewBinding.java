/*
 * Connects CourseDetailFragment to its layout. The constructor assigns each view field from the
 * source view and attaches debounced click listeners that forward taps to the fragment's handler
 * methods. Views that carry a listener are also kept in fields of this binder, so that unbind can
 * detach those listeners later. unbind reverses both steps: it nulls the fragment's fields, then
 * clears and drops the stored listener views. It may run only once per binding.
 */
package com.talvotia.student.module.Course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.talvotia.student.R;
import com.talvotia.student.module.Course.View.LessonCommentView;
import com.talvotia.student.module.Course.View.MediaPlayControlView;
import com.talvotia.student.module.Course.View.SharePopupView;

public class CourseDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled at the start of unbind; its null state marks the binding as
   * cleared.
   */
  private CourseDetailFragment target;

  /**
   * Each of these holds a view whose click listener was set here, kept only so unbind can remove
   * that listener; they stay non-null between construction and unbind.
   */
  private View mediaFirstView;
  private View mediaTryView;
  private View mediaDownView;
  private View backView;
  private View shareView;
  private View commentView;
  private View commentIconView;
  private View likeView;

  @UiThread
  public CourseDetailFragment_ViewBinding(final CourseDetailFragment target, View source) {
    this.target = target;

    // Reused holder for views that need both a field and a listener, so the same found view can be
    // cast and also given a click handler.
    View view;
    // findRequiredViewAsType throws with the quoted description if the id is absent from the
    // layout or the view has a different type.
    target.controlView = Utils.findRequiredViewAsType(source, R.id.media_control_view, "field 'controlView'", MediaPlayControlView.class);
    target.lessonName = Utils.findRequiredViewAsType(source, R.id.lesson_name, "field 'lessonName'", TextView.class);
    target.mediaName = Utils.findRequiredViewAsType(source, R.id.media_name, "field 'mediaName'", TextView.class);
    target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'titleContainer'", RelativeLayout.class);
    target.mediaSelector = Utils.findRequiredViewAsType(source, R.id.media_selector, "field 'mediaSelector'", LinearLayout.class);
    // Found as a plain View first and then cast separately, because the same instance must also be
    // stored in mediaFirstView and given a listener.
    view = Utils.findRequiredView(source, R.id.media_first, "field 'mediaFirst' and method 'onTapFirstMedia'");
    target.mediaFirst = Utils.castView(view, R.id.media_first, "field 'mediaFirst'", TextView.class);
    mediaFirstView = view;
    // DebouncingOnClickListener ignores further taps until the current click has been handled on
    // the main thread, so a quick double tap calls onTapFirstMedia once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTapFirstMedia();
      }
    });
    view = Utils.findRequiredView(source, R.id.media_try, "field 'mediaTry' and method 'onTapTryMedia'");
    target.mediaTry = Utils.castView(view, R.id.media_try, "field 'mediaTry'", TextView.class);
    mediaTryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTapTryMedia();
      }
    });
    target.nolessonImage = Utils.findRequiredViewAsType(source, R.id.no_lesson_image, "field 'nolessonImage'", LinearLayout.class);
    target.downContainer = Utils.findRequiredViewAsType(source, R.id.media_down_container, "field 'downContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.media_down, "field 'mediaDown' and method 'onDownloadMedia'");
    target.mediaDown = Utils.castView(view, R.id.media_down, "field 'mediaDown'", TextView.class);
    mediaDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadMedia();
      }
    });
    target.commentNum = Utils.findRequiredViewAsType(source, R.id.comment_num, "field 'commentNum'", TextView.class);
    target.likeNum = Utils.findRequiredViewAsType(source, R.id.like_num, "field 'likeNum'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", UltimateRecyclerView.class);
    target.sharePopupView = Utils.findRequiredViewAsType(source, R.id.share_popup, "field 'sharePopupView'", SharePopupView.class);
    target.lessonCommentView = Utils.findRequiredViewAsType(source, R.id.lesson_comment_view, "field 'lessonCommentView'", LessonCommentView.class);
    target.mediaNoTip = Utils.findRequiredViewAsType(source, R.id.media_no_tip, "field 'mediaNoTip'", TextView.class);
    target.likeImage = Utils.findRequiredViewAsType(source, R.id.like_image, "field 'likeImage'", ImageView.class);
    target.commentContainer = Utils.findRequiredViewAsType(source, R.id.comment_container, "field 'commentContainer'", LinearLayout.class);
    target.emptyVideoImage = Utils.findRequiredViewAsType(source, R.id.empty_video, "field 'emptyVideoImage'", ImageView.class);
    // back, media_share, lesson_comment, lesson_comment_icon and like are bound for clicks only;
    // the fragment gets no field for them, and only this binder keeps a reference.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.media_share, "method 'onShare'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.lesson_comment, "method 'onComment'");
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers, onComment receives the tapped view: here it gets
        // lesson_comment, and in the next listener it gets lesson_comment_icon.
        target.onComment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lesson_comment_icon, "method 'onComment'");
    commentIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.like, "method 'like'");
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.like();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw at the check above rather than run again
    // on already-null fields.
    this.target = null;

    target.controlView = null;
    target.lessonName = null;
    target.mediaName = null;
    target.titleContainer = null;
    target.mediaSelector = null;
    target.mediaFirst = null;
    target.mediaTry = null;
    target.nolessonImage = null;
    target.downContainer = null;
    target.mediaDown = null;
    target.commentNum = null;
    target.likeNum = null;
    target.recyclerView = null;
    target.sharePopupView = null;
    target.lessonCommentView = null;
    target.mediaNoTip = null;
    target.likeImage = null;
    target.commentContainer = null;
    target.emptyVideoImage = null;

    // Listeners are removed after the fields are cleared; without this, the views would still hold
    // listeners that reach the fragment through the captured target.
    mediaFirstView.setOnClickListener(null);
    mediaFirstView = null;
    mediaTryView.setOnClickListener(null);
    mediaTryView = null;
    mediaDownView.setOnClickListener(null);
    mediaDownView = null;
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    commentIconView.setOnClickListener(null);
    commentIconView = null;
    likeView.setOnClickListener(null);
    likeView = null;
  }
}
