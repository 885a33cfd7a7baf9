/*
 * Binds the download list row's ViewHolder to its layout views for ButterKnife. The constructor
 * finds each required child of the row view, casts it and stores it in the holder's fields. It
 * also sends clicks on the radio button to onCheckMedia. unbind undoes all of this and may run
 * only once per binding.
 */
package com.talvotia.student.module.User.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;

public class DownloadAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private DownloadAdapter.ViewHolder target;

  /**
   * Keeps the radio button view so that unbind can remove its click listener.
   */
  private View view2131296603;

  @UiThread
  public DownloadAdapter$ViewHolder_ViewBinding(final DownloadAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.download_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.mediaCover = Utils.findRequiredViewAsType(source, R.id.media_cover, "field 'mediaCover'", ImageView.class);
    target.mediaName = Utils.findRequiredViewAsType(source, R.id.media_name, "field 'mediaName'", TextView.class);
    target.downloadPercent = Utils.findRequiredViewAsType(source, R.id.download_percent, "field 'downloadPercent'", TextView.class);
    target.mediaSize = Utils.findRequiredViewAsType(source, R.id.media_size, "field 'mediaSize'", TextView.class);
    // The radio button is looked up as a plain View first because it serves both the radioButton
    // field and the click handler.
    view = Utils.findRequiredView(source, R.id.radio_button, "field 'radioButton' and method 'onCheckMedia'");
    target.radioButton = Utils.castView(view, R.id.radio_button, "field 'radioButton'", RadioButton.class);
    view2131296603 = view;
    // ButterKnife's debouncing listener ignores a click that comes while an earlier one is still
    // being handled, so a fast double tap does not call onCheckMedia twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckMedia();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadAdapter.ViewHolder target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.mediaCover = null;
    target.mediaName = null;
    target.downloadPercent = null;
    target.mediaSize = null;
    target.radioButton = null;

    // Removing the listener drops its reference to the holder that it would otherwise keep.
    view2131296603.setOnClickListener(null);
    view2131296603 = null;
  }
}
