/*
 * Binds VerifyPwdActivity's views for ButterKnife. The one-argument constructor uses the window's
 * decor view as the root. The two-argument constructor looks up title, pwd, submit and clear_pwd
 * into the activity's fields. It then attaches a debouncing listener to each of submit, clear_pwd
 * and back, and each forwards the clicked view to onClick, whose switch on the view id picks the
 * action. unbind clears the fields and listeners, and only once.
 */
package com.talvotia.student.module.User;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;

public class VerifyPwdActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null so that a second call can be detected.
   */
  private VerifyPwdActivity target;

  /**
   * These three fields keep the submit, clear_pwd and back views, in that order, so that unbind
   * can remove their listeners.
   */
  private View view2131296707;

  private View view2131296344;

  private View view2131296314;

  @UiThread
  public VerifyPwdActivity_ViewBinding(VerifyPwdActivity target) {
    // Searches the whole window, so every required id must be in the content view the activity has
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyPwdActivity_ViewBinding(final VerifyPwdActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.pwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    view2131296707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view on, because onClick tells the buttons apart by id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_pwd, "field 'clear_pwd' and method 'onClick'");
    target.clear_pwd = Utils.castView(view, R.id.clear_pwd, "field 'clear_pwd'", ImageView.class);
    view2131296344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // back has no field, only a click handler, so its view is kept only in view2131296314.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131296314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.pwd = null;
    target.submit = null;
    target.clear_pwd = null;

    view2131296707.setOnClickListener(null);
    view2131296707 = null;
    view2131296344.setOnClickListener(null);
    view2131296344 = null;
    view2131296314.setOnClickListener(null);
    view2131296314 = null;
  }
}
