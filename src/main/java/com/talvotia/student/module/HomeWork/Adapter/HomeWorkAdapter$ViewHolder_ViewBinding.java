/*
 * Binds the adapter's row holder to its layout. The constructor looks up four required views by id
 * and stores them on the holder's fields. It also attaches debounced click listeners to the score
 * text and the action image, which call the holder's two click methods. unbind undoes this by
 * clearing the fields and detaching both listeners, and it works only once per binding.
 */
package com.talvotia.student.module.HomeWork.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;

public class HomeWorkAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeWorkAdapter.ViewHolder target;

  /**
   * Keeps the score view after the holder's field is cleared, so unbind can still detach its
   * listener.
   */
  private View view2131296441;

  private View view2131296438;

  @UiThread
  public HomeWorkAdapter$ViewHolder_ViewBinding(final HomeWorkAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.homeworkName = Utils.findRequiredViewAsType(source, R.id.homework_name, "field 'homeworkName'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.homework_end_time, "field 'endTime'", TextView.class);
    // findRequiredView throws if the layout lacks this id, and the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.homework_score, "field 'homeworkScore' and method 'onHomeWorkDetail'");
    target.homeworkScore = Utils.castView(view, R.id.homework_score, "field 'homeworkScore'", TextView.class);
    view2131296441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeWorkDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.homework_do, "field 'homeworkDo' and method 'onDoHomework'");
    target.homeworkDo = Utils.castView(view, R.id.homework_do, "field 'homeworkDo'", ImageView.class);
    view2131296438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoHomework();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeWorkAdapter.ViewHolder target = this.target;
    // A second unbind throws here instead of touching views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeworkName = null;
    target.endTime = null;
    target.homeworkScore = null;
    target.homeworkDo = null;

    view2131296441.setOnClickListener(null);
    view2131296441 = null;
    view2131296438.setOnClickListener(null);
    view2131296438 = null;
  }
}
