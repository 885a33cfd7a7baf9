/*
 * Binds GameItemView's gameParent field to the item_game_parent view and clears it on unbind. The
 * one-argument constructor searches the target view itself.
 */
package com.talvotia.student.module.Course.View;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotia.student.R;

public class GameItemView_ViewBinding implements Unbinder {
  private GameItemView target;

  @UiThread
  public GameItemView_ViewBinding(GameItemView target) {
    this(target, target);
  }

  @UiThread
  public GameItemView_ViewBinding(GameItemView target, View source) {
    this.target = target;

    target.gameParent = Utils.findRequiredViewAsType(source, R.id.item_game_parent, "field 'gameParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameItemView target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameParent = null;
  }
}
