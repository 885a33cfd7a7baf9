/*
 * Butter Knife binder that finds each view of SharePopupView, stores the fields it declares and
 * attaches debouncing click listeners that call dismiss, onShare or onCancelShare. A reference to
 * every clicked view is kept in this binder so unbind can detach those listeners after the
 * target's fields are cleared. Any missing id or wrong view type fails during construction.
 */
package com.talvotia.student.module.Course.View;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;

public class SharePopupView_ViewBinding implements Unbinder {
  private SharePopupView target;

  /**
   * These fields hold the clickable views separately from the target's fields, because unbind
   * clears the target first and still needs them to remove listeners.
   */
  private View dimmedView;

  private View shareWeChatView;

  private View shareQQView;

  private View shareQZoneView;

  private View shareTimelineView;

  private View shareSinaView;

  private View cancelShareView;

  @UiThread
  public SharePopupView_ViewBinding(SharePopupView target) {
    this(target, target);
  }

  @UiThread
  public SharePopupView_ViewBinding(final SharePopupView target, View source) {
    this.target = target;

    View view;
    // The backdrop is both the dimmedView field and the dismiss trigger, so tapping outside the
    // panel closes the sheet.
    view = Utils.findRequiredView(source, R.id.popup_dimmed, "field 'dimmedView' and method 'dismiss'");
    target.dimmedView = view;
    dimmedView = view;
    // Butter Knife's debouncing listener ignores clicks that arrive before the previously accepted
    // click has been released, so a quick double tap dispatches once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
    // popupContainer has no click handler; only its reference is stored.
    target.popupContainer = Utils.findRequiredView(source, R.id.popup_container, "field 'popupContainer'");
    view = Utils.findRequiredView(source, R.id.share_wechat, "field 'shareWeChat' and method 'onShare'");
    // castView throws if the found view is not a Button.
    target.shareWeChat = Utils.castView(view, R.id.share_wechat, "field 'shareWeChat'", Button.class);
    shareWeChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each of the five share buttons passes the clicked view itself, so onShare can switch on
        // its id.
        target.onShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qq, "field 'shareQQ' and method 'onShare'");
    target.shareQQ = Utils.castView(view, R.id.share_qq, "field 'shareQQ'", Button.class);
    shareQQView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qzone, "field 'shareQZone' and method 'onShare'");
    target.shareQZone = Utils.castView(view, R.id.share_qzone, "field 'shareQZone'", Button.class);
    shareQZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_timeline, "field 'shareTimeline' and method 'onShare'");
    target.shareTimeline = Utils.castView(view, R.id.share_timeline, "field 'shareTimeline'", Button.class);
    shareTimelineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_sina, "field 'shareSina' and method 'onShare'");
    target.shareSina = Utils.castView(view, R.id.share_sina, "field 'shareSina'", Button.class);
    shareSinaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare(p0);
      }
    });
    // cancel_share is bound only to the onCancelShare method and has no field on the target.
    view = Utils.findRequiredView(source, R.id.cancel_share, "method 'onCancelShare'");
    cancelShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelShare();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SharePopupView target = this.target;
    // Calling unbind twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dimmedView = null;
    target.popupContainer = null;
    target.shareWeChat = null;
    target.shareQQ = null;
    target.shareQZone = null;
    target.shareTimeline = null;
    target.shareSina = null;

    // Listeners are detached from the views held by this binder, which are nulled only here, so
    // they are still present at this point.
    dimmedView.setOnClickListener(null);
    dimmedView = null;
    shareWeChatView.setOnClickListener(null);
    shareWeChatView = null;
    shareQQView.setOnClickListener(null);
    shareQQView = null;
    shareQZoneView.setOnClickListener(null);
    shareQZoneView = null;
    shareTimelineView.setOnClickListener(null);
    shareTimelineView = null;
    shareSinaView.setOnClickListener(null);
    shareSinaView = null;
    cancelShareView.setOnClickListener(null);
    cancelShareView = null;
  }
}
