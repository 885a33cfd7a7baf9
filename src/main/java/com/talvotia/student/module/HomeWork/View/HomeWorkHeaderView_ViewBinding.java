/*
 * Connects a HomeWorkHeaderView to its layout, and unbind undoes it. The constructor finds each
 * bound view under source, stores it in the target's package-private fields and attaches click
 * listeners that call the target's handlers. The three View fields keep the clickable views so
 * unbind can detach their listeners after the target's references are cleared.
 */
package com.talvotia.student.module.HomeWork.View;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;

public class HomeWorkHeaderView_ViewBinding implements Unbinder {
  private HomeWorkHeaderView target;

  private View view2131296474;

  private View view2131296442;

  private View view2131296779;

  @UiThread
  public HomeWorkHeaderView_ViewBinding(HomeWorkHeaderView target) {
    // The header view serves as both target and search root, since it inflates its layout into
    // itself.
    this(target, target);
  }

  @UiThread
  public HomeWorkHeaderView_ViewBinding(final HomeWorkHeaderView target, View source) {
    this.target = target;

    View view;
    target.classState = Utils.findRequiredViewAsType(source, R.id.class_state, "field 'classState'", LinearLayout.class);
    target.noClassImage = Utils.findRequiredViewAsType(source, R.id.no_class_image, "field 'noClassImage'", ImageView.class);
    // join_class is both a bound field and a click source. It is found once as a plain View, cast
    // with castView for the field, and kept in view2131296474 for unbind.
    view = Utils.findRequiredView(source, R.id.join_class, "field 'joinClass' and method 'onJoinClass'");
    target.joinClass = Utils.castView(view, R.id.join_class, "field 'joinClass'", ImageView.class);
    view2131296474 = view;
    // DebouncingOnClickListener drops rapid repeat taps before the handler is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJoinClass();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_ability, "method 'onUserAlibity'");
    view2131296779 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAlibity();
      }
    });
    view = Utils.findRequiredView(source, R.id.homework_wrong, "method 'onWrong'");
    view2131296442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWrong();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeWorkHeaderView target = this.target;
    // target is nulled on the first call, so a second unbind throws here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.classState = null;
    target.noClassImage = null;
    target.joinClass = null;

    view2131296474.setOnClickListener(null);
    view2131296474 = null;
    view2131296779.setOnClickListener(null);
    view2131296779 = null;
    view2131296442.setOnClickListener(null);
    view2131296442 = null;
  }
}
