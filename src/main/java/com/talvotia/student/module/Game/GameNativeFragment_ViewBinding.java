/*
 * Binds the recycler and avatar fields of GameNativeFragment by id from the source view and nulls
 * them on unbind, failing with the field description when a view is missing or mistyped.
 */
package com.talvotia.student.module.Game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.talvotia.student.R;
import com.talvotia.student.view.AvatarView;

public class GameNativeFragment_ViewBinding implements Unbinder {
  private GameNativeFragment target;

  @UiThread
  public GameNativeFragment_ViewBinding(GameNativeFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", UltimateRecyclerView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'avatarView'", AvatarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameNativeFragment target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.avatarView = null;
  }
}
