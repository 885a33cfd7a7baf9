/*
 * Connects a SchoolAdapter.ViewHolder to its row. The label and the radio button are stored in the
 * holder, and a tap anywhere on the parent_container view calls the holder's onClick. unbind
 * reverses this once, clearing the holder's fields and the container's listener.
 */
package com.talvotia.student.module.Login.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;

public class SchoolAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SchoolAdapter.ViewHolder target;

  private View parentContainerView;

  @UiThread
  public SchoolAdapter$ViewHolder_ViewBinding(final SchoolAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'radioButton'", RadioButton.class);
    // The container is needed only for its click, so it is kept in a field of this class rather
    // than in the holder, which lets unbind remove the listener.
    view = Utils.findRequiredView(source, R.id.parent_container, "method 'onClick'");
    parentContainerView = view;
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
    SchoolAdapter.ViewHolder target = this.target;
    // unbind nulls target on its first call, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.radioButton = null;

    parentContainerView.setOnClickListener(null);
    parentContainerView = null;
  }
}
