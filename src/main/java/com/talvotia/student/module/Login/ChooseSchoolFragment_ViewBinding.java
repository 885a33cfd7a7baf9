/*
 * Wires a ChooseSchoolFragment to its inflated view, and unbind clears the fields and listeners
 * again. The constructor finds each bound view under source, assigns the fragment's fields and
 * attaches debounced click listeners. The province, city and county labels all forward to the same
 * onClick, passing the clicked view so the handler can switch on its id. The back button has no
 * field and only calls onBack.
 */
package com.talvotia.student.module.Login;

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

public class ChooseSchoolFragment_ViewBinding implements Unbinder {
  private ChooseSchoolFragment target;

  /**
   * These four fields keep the clickable views, in the order province, city, county and back, so
   * unbind can remove their listeners.
   */
  private View view2131296593;

  private View view2131296341;

  private View view2131296369;

  private View view2131296314;

  /**
   * findRequiredView throws if an id is missing from source, and the quoted description names the
   * field or method in that error. A layout that drops one of these ids therefore fails at bind
   * time rather than later.
   */
  @UiThread
  public ChooseSchoolFragment_ViewBinding(final ChooseSchoolFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerChoose = Utils.findRequiredViewAsType(source, R.id.recycler_choose, "field 'recyclerChoose'", UltimateRecyclerView.class);
    target.recyclerSchool = Utils.findRequiredViewAsType(source, R.id.recycler_school, "field 'recyclerSchool'", UltimateRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.province, "field 'province' and method 'onClick'");
    target.province = Utils.castView(view, R.id.province, "field 'province'", TextView.class);
    view2131296593 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is passed through because one handler serves three labels.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.city, "field 'city' and method 'onClick'");
    target.city = Utils.castView(view, R.id.city, "field 'city'", TextView.class);
    view2131296341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.county, "field 'county' and method 'onClick'");
    target.county = Utils.castView(view, R.id.county, "field 'county'", TextView.class);
    view2131296369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.chooseContainer = Utils.findRequiredViewAsType(source, R.id.choose_container, "field 'chooseContainer'", LinearLayout.class);
    // back is only a click source, so it is found as a plain View and never cast.
    view = Utils.findRequiredView(source, R.id.back, "method 'onBack'");
    view2131296314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseSchoolFragment target = this.target;
    // target is read into a local and nulled first, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerChoose = null;
    target.recyclerSchool = null;
    target.province = null;
    target.city = null;
    target.county = null;
    target.chooseContainer = null;

    // Listeners are removed through the kept views, because the fragment's own label fields are
    // already null at this point.
    view2131296593.setOnClickListener(null);
    view2131296593 = null;
    view2131296341.setOnClickListener(null);
    view2131296341 = null;
    view2131296369.setOnClickListener(null);
    view2131296369 = null;
    view2131296314.setOnClickListener(null);
    view2131296314 = null;
  }
}
