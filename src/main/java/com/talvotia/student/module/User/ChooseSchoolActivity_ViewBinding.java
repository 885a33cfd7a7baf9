/*
 * Connects a ChooseSchoolActivity to its views. The constructor looks up each required view by
 * resource id and stores it in the activity's fields. It also wires debounced click listeners that
 * forward to the activity's onClick or onBack. The four view fields keep the clickable views so
 * unbind can later detach their listeners. Construction must follow setContentView, because every
 * lookup throws when a required view is missing or has the wrong type, and unbind may run only
 * once.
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

public class ChooseSchoolActivity_ViewBinding implements Unbinder {
  private ChooseSchoolActivity target;

  /**
   * Keeps the province view so unbind can clear its listener; the city, county and back views are
   * held the same way in the next fields.
   */
  private View view2131296593;

  private View view2131296341;

  private View view2131296369;

  private View view2131296314;

  @UiThread
  public ChooseSchoolActivity_ViewBinding(ChooseSchoolActivity target) {
    // Binds against the window's decor view, so each id is searched across the whole window
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseSchoolActivity_ViewBinding(final ChooseSchoolActivity target, View source) {
    this.target = target;

    target.recyclerChoose = Utils.findRequiredViewAsType(source, R.id.recycler_choose, "field 'recyclerChoose'", UltimateRecyclerView.class);
    target.recyclerSchool = Utils.findRequiredViewAsType(source, R.id.recycler_school, "field 'recyclerSchool'", UltimateRecyclerView.class);
    View view;
    // The description string is used only in the exception message when the id is missing or the
    // view cannot be cast.
    view = Utils.findRequiredView(source, R.id.province, "field 'province' and method 'onClick'");
    target.province = Utils.castView(view, R.id.province, "field 'province'", TextView.class);
    view2131296593 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap calls target.onClick once. Province, city and county all share that onClick,
    // which has to tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.city, "field 'city' and method 'onClick'");
    target.city = Utils.castView(view, R.id.city, "field 'city'", TextView.class);
    view2131296341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.county, "field 'county' and method 'onClick'");
    target.county = Utils.castView(view, R.id.county, "field 'county'", TextView.class);
    view2131296369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.chooseContainer = Utils.findRequiredViewAsType(source, R.id.choose_container, "field 'chooseContainer'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    // The back view has no field on the activity; only its listener is bound, to onBack.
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
    ChooseSchoolActivity target = this.target;
    // Checking target first makes a second unbind fail fast instead of dereferencing the view
    // fields it already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerChoose = null;
    target.recyclerSchool = null;
    target.province = null;
    target.city = null;
    target.county = null;
    target.chooseContainer = null;
    target.mTitleTv = null;

    // Listeners are removed before the references are dropped, so a click arriving after unbind
    // can no longer reach the activity.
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
