/*
 * Binds a DownloadManagerFragment to a view tree the caller supplies. The three field views are
 * looked up by id and stored on the fragment. The delete, choose-all, delete-all and back views
 * get debounced listeners that call the matching fragment methods. The view fields keep those four
 * clickable views so unbind can remove their listeners, and unbind may run only once.
 */
package com.talvotia.student.module.User;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.talvotia.student.R;

public class DownloadManagerFragment_ViewBinding implements Unbinder {
  private DownloadManagerFragment target;

  private View view2131296378;

  private View view2131296336;

  private View view2131296379;

  private View view2131296314;

  /**
   * Only the source-view constructor exists, so the caller passes the fragment's inflated root;
   * any required id missing from that tree makes the lookup throw.
   */
  @UiThread
  public DownloadManagerFragment_ViewBinding(final DownloadManagerFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", UltimateRecyclerView.class);
    target.deleteLayout = Utils.findRequiredViewAsType(source, R.id.delete_layout, "field 'deleteLayout'", LinearLayout.class);
    target.deleteNum = Utils.findRequiredViewAsType(source, R.id.delete_num, "field 'deleteNum'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.delete, "method 'onDelete'");
    view2131296378 = view;
    // With debouncing, a fast double tap on delete toggles the bar only once instead of showing
    // and hiding it again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_all, "method 'chooseAll'");
    view2131296336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_all, "method 'deleteAll'");
    view2131296379 = view;
    // The same debounce keeps a double tap from running deleteAll twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onBack'");
    view2131296314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadManagerFragment target = this.target;
    // A second unbind throws rather than touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.deleteLayout = null;
    target.deleteNum = null;

    // Detaching the listeners first stops late clicks from calling into the fragment after its
    // views are released.
    view2131296378.setOnClickListener(null);
    view2131296378 = null;
    view2131296336.setOnClickListener(null);
    view2131296336 = null;
    view2131296379.setOnClickListener(null);
    view2131296379 = null;
    view2131296314.setOnClickListener(null);
    view2131296314 = null;
  }
}
