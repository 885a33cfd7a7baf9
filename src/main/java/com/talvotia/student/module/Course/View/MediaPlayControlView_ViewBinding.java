/*
 * Wires MediaPlayControlView's annotated fields and click handlers to the views in its inflated
 * layout, and undoes that wiring in unbind. The constructor looks up each id under the source view
 * and casts it to the field's type. For the eight clickable ids it installs a
 * DebouncingOnClickListener that calls the matching handler on the target, and it keeps those
 * views in fields so unbind can detach their listeners. unbind nulls the target's view fields and
 * these references, and it can run only once.
 */
package com.talvotia.student.module.Course.View;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;

/**
 * Holds the target until unbind, plus the eight click-wired views needed to remove their listeners
 * later.
 */
public class MediaPlayControlView_ViewBinding implements Unbinder {
  private MediaPlayControlView target;

  private View backView;
  private View qualityView;
  private View startView;
  private View fullScreenView;
  private View standardView;
  private View highView;
  private View prepareView;
  private View restartView;

  /**
   * Uses the target as its own source, which works because the control view inflates its layout
   * into itself.
   */
  @UiThread
  public MediaPlayControlView_ViewBinding(MediaPlayControlView target) {
    this(target, target);
  }

  @UiThread
  public MediaPlayControlView_ViewBinding(final MediaPlayControlView target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type makes the lookup throw, and the quoted text names the field
    // in that error.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.media_surface_view, "field 'surfaceView'", SurfaceView.class);
    // Lookup and cast are split so the same View instance can be stored in backView for unbind and
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.media_back, "field 'back' and method 'onBack'");
    target.back = Utils.castView(view, R.id.media_back, "field 'back'", ImageView.class);
    backView = view;
    // Butterknife's debouncing listener ignores clicks that follow one another too closely, so a
    // quick double tap reaches onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    // The quality label opens and closes the picker through onChoseClarity.
    view = Utils.findRequiredView(source, R.id.media_quality, "field 'mediaQuality' and method 'onChoseClarity'");
    target.mediaQuality = Utils.castView(view, R.id.media_quality, "field 'mediaQuality'", TextView.class);
    qualityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChoseClarity();
      }
    });
    target.titleContainer = Utils.findRequiredViewAsType(source, R.id.media_title_container, "field 'titleContainer'", LinearLayout.class);
    // The start button's clicks go to onChangePlayStatue.
    view = Utils.findRequiredView(source, R.id.media_start, "field 'mediaStart' and method 'onChangePlayStatue'");
    target.mediaStart = Utils.castView(view, R.id.media_start, "field 'mediaStart'", ImageView.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePlayStatue();
      }
    });
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.media_seek_bar, "field 'seekBar'", SeekBar.class);
    // The full-screen button and the back button lead to the same orientation toggle.
    view = Utils.findRequiredView(source, R.id.media_full_screen, "field 'fullScreen' and method 'onChangeOration'");
    target.fullScreen = Utils.castView(view, R.id.media_full_screen, "field 'fullScreen'", ImageView.class);
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeOration();
      }
    });
    target.playControlContainer = Utils.findRequiredViewAsType(source, R.id.media_play_control_container, "field 'playControlContainer'", LinearLayout.class);
    target.currentTime = Utils.findRequiredViewAsType(source, R.id.media_current_time, "field 'currentTime'", TextView.class);
    target.totalTime = Utils.findRequiredViewAsType(source, R.id.media_total_time, "field 'totalTime'", TextView.class);
    target.qualityContainer = Utils.findRequiredViewAsType(source, R.id.media_quality_container, "field 'qualityContainer'", LinearLayout.class);
    // Both quality entries are wired separately; each handler returns early when its quality is
    // already selected.
    view = Utils.findRequiredView(source, R.id.video_standard, "field 'videoStandard' and method 'onStandard'");
    target.videoStandard = Utils.castView(view, R.id.video_standard, "field 'videoStandard'", TextView.class);
    standardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStandard();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_high, "field 'videoHigh' and method 'onHigh'");
    target.videoHigh = Utils.castView(view, R.id.video_high, "field 'videoHigh'", TextView.class);
    highView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHigh();
      }
    });
    target.mediaCover = Utils.findRequiredViewAsType(source, R.id.media_cover, "field 'mediaCover'", ImageView.class);
    target.coverContainer = Utils.findRequiredViewAsType(source, R.id.media_cover_container, "field 'coverContainer'", FrameLayout.class);
    // Prepare and restart both sit on the cover and hide it when a listener is present.
    view = Utils.findRequiredView(source, R.id.media_prepare_icon, "field 'prepareIcon' and method 'onPrepare'");
    target.prepareIcon = Utils.castView(view, R.id.media_prepare_icon, "field 'prepareIcon'", ImageView.class);
    prepareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrepare();
      }
    });
    view = Utils.findRequiredView(source, R.id.media_restart, "field 'mediaRestart' and method 'onReStart'");
    target.mediaRestart = Utils.castView(view, R.id.media_restart, "field 'mediaRestart'", TextView.class);
    restartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReStart();
      }
    });
    target.mediaName = Utils.findRequiredViewAsType(source, R.id.full_title, "field 'mediaName'", TextView.class);
    target.optionContainer = Utils.findRequiredViewAsType(source, R.id.option_container, "field 'optionContainer'", LinearLayout.class);
  }

  /**
   * The null check makes a second unbind throw. target is cleared before the fields are nulled, so
   * a partial unbind cannot be repeated.
   */
  @Override
  @CallSuper
  public void unbind() {
    MediaPlayControlView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceView = null;
    target.back = null;
    target.mediaQuality = null;
    target.titleContainer = null;
    target.mediaStart = null;
    target.seekBar = null;
    target.fullScreen = null;
    target.playControlContainer = null;
    target.currentTime = null;
    target.totalTime = null;
    target.qualityContainer = null;
    target.videoStandard = null;
    target.videoHigh = null;
    target.mediaCover = null;
    target.coverContainer = null;
    target.prepareIcon = null;
    target.mediaRestart = null;
    target.mediaName = null;
    target.optionContainer = null;

    // Removing the listeners stops later clicks from reaching handlers whose view fields are now
    // null.
    backView.setOnClickListener(null);
    backView = null;
    qualityView.setOnClickListener(null);
    qualityView = null;
    startView.setOnClickListener(null);
    startView = null;
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
    standardView.setOnClickListener(null);
    standardView = null;
    highView.setOnClickListener(null);
    highView = null;
    prepareView.setOnClickListener(null);
    prepareView = null;
    restartView.setOnClickListener(null);
    restartView = null;
  }
}
