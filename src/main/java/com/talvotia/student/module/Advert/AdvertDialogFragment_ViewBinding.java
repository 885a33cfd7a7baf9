/*
 * Binds the two ImageView fields of AdvertDialogFragment to views looked up in the inflated
 * layout, and clears them again in unbind.
 */
package com.talvotia.student.module.Advert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotia.student.R;

public class AdvertDialogFragment_ViewBinding implements Unbinder {
  private AdvertDialogFragment target;

  @UiThread
  public AdvertDialogFragment_ViewBinding(AdvertDialogFragment target, View source) {
    this.target = target;

    // The lookup throws with the quoted description if the id is missing or the view is not an
    // ImageView.
    target.ivAdvertClose = Utils.findRequiredViewAsType(source, R.id.iv_advert_close, "field 'ivAdvertClose'", ImageView.class);
    target.ivAdvertImage = Utils.findRequiredViewAsType(source, R.id.iv_advert_image, "field 'ivAdvertImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertDialogFragment target = this.target;
    // target doubles as the bound flag; it is nulled before the fields, so a second unbind throws
    // instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAdvertClose = null;
    target.ivAdvertImage = null;
  }
}
