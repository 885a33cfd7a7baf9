/*
 * Binds HomeWorkFragment to its layout. It stores the required recycler view on the fragment and
 * sends debounced clicks on the ranking view to onTapRankList. unbind clears the field and the
 * listener, and it throws if called a second time.
 */
package com.talvotia.student.module.HomeWork;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.talvotia.student.R;

public class HomeWorkFragment_ViewBinding implements Unbinder {
  private HomeWorkFragment target;

  /**
   * Kept only so unbind can remove the click listener from the ranking view.
   */
  private View view2131296604;

  @UiThread
  public HomeWorkFragment_ViewBinding(final HomeWorkFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", UltimateRecyclerView.class);
    // The ranking view must exist in the layout but is not stored on the fragment; only its click
    // is bound.
    view = Utils.findRequiredView(source, R.id.rank_list, "method 'onTapRankList'");
    view2131296604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTapRankList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeWorkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    view2131296604.setOnClickListener(null);
    view2131296604 = null;
  }
}
