/*
 * Connects a GameAdapter.ViewHolder to its item view: the constructor finds the game_cover view,
 * casts it into the holder's gameCover field and sends its clicks to onStartGame, and unbind
 * undoes both.
 */
package com.talvotia.student.module.Game.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;

public class GameAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GameAdapter.ViewHolder target;

  /**
   * Keeps the cover view so that unbind can still detach its click listener after the holder's
   * field is cleared.
   */
  private View view2131296429;

  @UiThread
  public GameAdapter$ViewHolder_ViewBinding(final GameAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.gameCover = Utils.castView(view = Utils.findRequiredView(source, R.id.game_cover, "field 'gameCover' and method 'onStartGame'"), R.id.game_cover, "field 'gameCover'", ImageView.class);
    view2131296429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartGame();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameCover = null;

    view2131296429.setOnClickListener(null);
    view2131296429 = null;
  }
}
