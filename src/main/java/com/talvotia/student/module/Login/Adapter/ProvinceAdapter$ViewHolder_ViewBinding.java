/*
 * Connects a ProvinceAdapter.ViewHolder to its row. The constructor looks up the text view once,
 * stores it in the holder and gives it a click listener that calls the holder's onClick. unbind
 * later detaches both, so the holder stops referencing the view.
 */
package com.talvotia.student.module.Login.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;

public class ProvinceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProvinceAdapter.ViewHolder target;

  private View view2131296719;

  @UiThread
  public ProvinceAdapter$ViewHolder_ViewBinding(final ProvinceAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and the method when the row layout has
    // no R.id.text view.
    view = Utils.findRequiredView(source, R.id.text, "field 'textView' and method 'onClick'");
    target.textView = Utils.castView(view, R.id.text, "field 'textView'", TextView.class);
    view2131296719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProvinceAdapter.ViewHolder target = this.target;
    // The first unbind nulls target, so any second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    view2131296719.setOnClickListener(null);
    view2131296719 = null;
  }
}
