/*
 * Connects VideoPlayControlView's @BindView fields and @OnClick methods to views in its inflated
 * layout. The constructor finds each view by id, casts it to the field's type and stores it on the
 * target. For the eight clickable views it also keeps its own reference and sets a click listener
 * that calls the matching handler on the target. unbind() reverses this: it nulls the target's
 * view fields and removes those listeners, and can run only once.
 */
package com.talvotia.student.module.video.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotia.student.R;

/**
 * <b>Package:</b> com.talvotia.student.module.video.widget <br>
 * <b>FileName:</b> VideoPlayControlView_ViewBinding <br>
 */
public class VideoPlayControlView_ViewBinding implements Unbinder {
    /**
     * Set to null by the first unbind() call, so a second call fails.
     */
    private VideoPlayControlView target;

    /**
     * Each of these eight holds a view that got a click listener, so unbind() can detach it
     * without another lookup.
     */
    private View view2131296509;
    private View view2131296526;
    private View view2131296535;
    private View view2131296518;
    private View view2131296792;
    private View view2131296788;
    private View view2131296525;
    private View view2131296529;

    @UiThread
    public VideoPlayControlView_ViewBinding(VideoPlayControlView target) {
        // Uses the target as its own root view, because the control view inflates its layout into
        // itself.
        this(target, target);
    }

    @UiThread
    public VideoPlayControlView_ViewBinding(VideoPlayControlView target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the quoted description if the id is missing or has the
        // wrong type, so a layout mismatch shows up at bind time.
        target.relativelayout = Utils.findRequiredViewAsType(source, R.id.relativelayout, "field 'relativelayout'", RelativeLayout.class);
        // Clickable views are found without a cast first, so the same View can be cast into the
        // field and also get the listener.
        view = Utils.findRequiredView(source, R.id.media_back, "field 'back' and method 'onBack'");
        target.back = Utils.castView(view, R.id.media_back, "field 'back'", ImageView.class);
        view2131296509 = view;
        // DebouncingOnClickListener drops repeat taps that arrive before it re-enables, so a
        // double tap sends one onBack.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        // The quality label's tap opens or closes the picker through onChoseClarity.
        view = Utils.findRequiredView(source, R.id.media_quality, "field 'mediaQuality' and method 'onChoseClarity'");
        target.mediaQuality = Utils.castView(view, R.id.media_quality, "field 'mediaQuality'", TextView.class);
        view2131296526 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChoseClarity();
            }
        });
        target.titleContainer = Utils.findRequiredViewAsType(source, R.id.media_title_container, "field 'titleContainer'", LinearLayout.class);
        // The play button's taps go to onChangePlayStatue, which flips isPlaying.
        view = Utils.findRequiredView(source, R.id.media_start, "field 'mediaStart' and method 'onChangePlayStatue'");
        target.mediaStart = Utils.castView(view, R.id.media_start, "field 'mediaStart'", ImageView.class);
        view2131296535 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangePlayStatue();
            }
        });
        // Only the field is bound here; the seek listener is set in the view's own init().
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.media_seek_bar, "field 'seekBar'", SeekBar.class);
        // The full-screen button and the back button both end in onChangeOration.
        view = Utils.findRequiredView(source, R.id.media_full_screen, "field 'fullScreen' and method 'onChangeOration'");
        target.fullScreen = Utils.castView(view, R.id.media_full_screen, "field 'fullScreen'", ImageView.class);
        view2131296518 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeOration();
            }
        });
        // These display views are bound as fields only, with no click handlers.
        target.playControlContainer = Utils.findRequiredViewAsType(source, R.id.media_play_control_container, "field 'playControlContainer'", LinearLayout.class);
        target.currentTime = Utils.findRequiredViewAsType(source, R.id.media_current_time, "field 'currentTime'", TextView.class);
        target.totalTime = Utils.findRequiredViewAsType(source, R.id.media_total_time, "field 'totalTime'", TextView.class);
        target.qualityContainer = Utils.findRequiredViewAsType(source, R.id.media_quality_container, "field 'qualityContainer'", LinearLayout.class);
        // The standard and high labels are wired separately, each to its own handler.
        view = Utils.findRequiredView(source, R.id.video_standard, "field 'videoStandard' and method 'onStandard'");
        target.videoStandard = Utils.castView(view, R.id.video_standard, "field 'videoStandard'", TextView.class);
        view2131296792 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStandard();
            }
        });
        view = Utils.findRequiredView(source, R.id.video_high, "field 'videoHigh' and method 'onHigh'");
        target.videoHigh = Utils.castView(view, R.id.video_high, "field 'videoHigh'", TextView.class);
        view2131296788 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHigh();
            }
        });
        target.mediaCover = Utils.findRequiredViewAsType(source, R.id.media_cover, "field 'mediaCover'", ImageView.class);
        target.coverContainer = Utils.findRequiredViewAsType(source, R.id.media_cover_container, "field 'coverContainer'", FrameLayout.class);
        // The prepare icon and the restart text below are the cover's two actions.
        view = Utils.findRequiredView(source, R.id.media_prepare_icon, "field 'prepareIcon' and method 'onPrepare'");
        target.prepareIcon = Utils.castView(view, R.id.media_prepare_icon, "field 'prepareIcon'", ImageView.class);
        view2131296525 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrepare();
            }
        });
        view = Utils.findRequiredView(source, R.id.media_restart, "field 'mediaRestart' and method 'onReStart'");
        target.mediaRestart = Utils.castView(view, R.id.media_restart, "field 'mediaRestart'", TextView.class);
        view2131296529 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReStart();
            }
        });
        target.mediaName = Utils.findRequiredViewAsType(source, R.id.full_title, "field 'mediaName'", TextView.class);
        // bgView is typed View, so it needs only findRequiredView and no cast.
        target.bgView = Utils.findRequiredView(source, R.id.bg_view, "field 'bgView'");
    }

    @CallSuper
    @Override
    public void unbind() {
        // Copied to a local before the field is nulled, so the clearing below can still reach the
        // target.
        VideoPlayControlView target = this.target;
        // Guards against a second unbind(), which would otherwise reach the already-cleared view
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any use of these fields on the control view will throw a
        // NullPointerException until it is bound again.
        target.relativelayout = null;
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
        target.bgView = null;

        // Listeners are detached before each reference is dropped, so the views no longer call
        // into the old target.
        view2131296509.setOnClickListener(null);
        view2131296509 = null;
        view2131296526.setOnClickListener(null);
        view2131296526 = null;
        view2131296535.setOnClickListener(null);
        view2131296535 = null;
        view2131296518.setOnClickListener(null);
        view2131296518 = null;
        view2131296792.setOnClickListener(null);
        view2131296792 = null;
        view2131296788.setOnClickListener(null);
        view2131296788 = null;
        view2131296525.setOnClickListener(null);
        view2131296525 = null;
        view2131296529.setOnClickListener(null);
        view2131296529 = null;
    }
}
