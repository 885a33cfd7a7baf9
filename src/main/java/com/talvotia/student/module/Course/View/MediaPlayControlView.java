/*
 * Wraps a video SurfaceView in an overlay of player controls (cover, play/pause button, seek bar,
 * time labels, quality picker, full-screen toggle and an option list) and turns taps on them into
 * calls on one MediaPlayControlListener. The host pushes playback state back in through config,
 * updateProgress, pause, mediaCompleted and the setters. Flags kept here (isPlaying, isLand,
 * isStart, isShowOption, videoClarity) decide which icons and containers show. init has to run to
 * attach the surface and seek callbacks and start the first auto-hide timer, and touches do
 * nothing until setIsStart(true). Several tap handlers do nothing until a listener is set.
 */
package com.talvotia.student.module.Course.View;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;
import com.talvotia.student.R;
import com.talvotia.student.model.Entry.Media;
import com.talvotia.student.utils.DensityUtils;
import com.talvotia.student.utils.Formatter;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayControlView extends FrameLayout {

    @BindView(R.id.media_surface_view)
    SurfaceView surfaceView;

    @BindView(R.id.media_back)
    ImageView back;

    @BindView(R.id.media_quality)
    TextView mediaQuality;

    @BindView(R.id.media_title_container)
    LinearLayout titleContainer;

    @BindView(R.id.media_start)
    ImageView mediaStart;

    @BindView(R.id.media_seek_bar)
    SeekBar seekBar;

    @BindView(R.id.media_full_screen)
    ImageView fullScreen;

    @BindView(R.id.media_play_control_container)
    LinearLayout playControlContainer;

    @BindView(R.id.media_current_time)
    TextView currentTime;

    @BindView(R.id.media_total_time)
    TextView totalTime;

    @BindView(R.id.media_quality_container)
    LinearLayout qualityContainer;

    @BindView(R.id.video_standard)
    TextView videoStandard;

    @BindView(R.id.video_high)
    TextView videoHigh;

    @BindView(R.id.media_cover)
    ImageView mediaCover;

    @BindView(R.id.media_cover_container)
    FrameLayout coverContainer;

    @BindView(R.id.media_prepare_icon)
    ImageView prepareIcon;

    @BindView(R.id.media_restart)
    TextView mediaRestart;

    @BindView(R.id.full_title)
    TextView mediaName;

    @BindView(R.id.option_container)
    LinearLayout optionContainer;


    /**
     * Callbacks the host implements; the view calls them from surface events, seek-bar release and
     * control taps. onSeekTo receives the raw seek-bar progress, which is on the scale of the last
     * duration passed to updateProgress.
     */
    public interface MediaPlayControlListener{
        void onSurfaceCreated(SurfaceHolder holder);
        void onSurfaceChanged();
        void onChangePlayStatue(boolean isStart);
        void onChangeOrientation(boolean isFull);
        void onSeekTo(int percent);
        void onChangeQuality(int quality);
        void onPrepare();
        void onRePlay();
        void onPickOption(String option);
    }

    /**
     * Auto-hide task posted on playControlContainer. pause and onTouchEvent remove any pending
     * copy before posting again, so the latest action restarts the countdown. The option container
     * is not touched.
     */
    private Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            playControlContainer.setVisibility(View.INVISIBLE);
            titleContainer.setVisibility(View.INVISIBLE);
            qualityContainer.setVisibility(View.INVISIBLE);
        }
    };

    private boolean isPlaying = false;
    private boolean isLand = false;
    /**
     * 0 means standard and 1 means high, the same values passed to onChangeQuality; because it
     * starts at 1, the first tap on the high entry returns early.
     */
    private int videoClarity = 1;
    /**
     * Gate for onTouchEvent: until the host sets it true, every touch is consumed without showing
     * or hiding controls.
     */
    private boolean isStart = false;
    private MediaPlayControlListener listener;
    private List<VideoOptionItem> optionItems = new ArrayList<>();
    /**
     * While true, taps on the view don't toggle the controls, so the option list stays on its own.
     */
    private Boolean isShowOption = false;
    private List<String> options;

    public void setListener(MediaPlayControlListener listener) {
        this.listener = listener;
    }

    public boolean getIsLand() {
        return this.isLand;
    }

    /**
     * Shows the controls (the title only in landscape), switches the button to the start glyph and
     * restarts a 6-second auto-hide; removing the pending task first stops an older timer from
     * hiding them early.
     */
    public void pause() {
        playControlContainer.setVisibility(View.VISIBLE);
        if (isLand) {
            titleContainer.setVisibility(View.VISIBLE);
        }
        playControlContainer.removeCallbacks(hideControls);

        isPlaying = false;
        mediaStart.setBackgroundResource(R.mipmap.icon_media_start);
        playControlContainer.postDelayed(hideControls, 6000);
    }

    public MediaPlayControlView(@NonNull Context context) {
        this(context, null);
    }

    public MediaPlayControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this view, so it is its own binding root; bind must come after
     * inflate because the fields resolve against those children. The quality container keeps the
     * visibility the layout gives it.
     */
    public MediaPlayControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_media_surface_play, this);
        ButterKnife.bind(this);
        titleContainer.setVisibility(View.INVISIBLE);
        playControlContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * A null media is a no-op. Both overlay icons are hidden first so that exactly one returns:
     * the restart entry for completed media, otherwise the prepare icon.
     */
    public void config(Media media) {
        if (media == null) {
            return;
        }
        Picasso.with(getContext()).load(media.image).placeholder(R.drawable.small_video_placeholder).into(mediaCover);
        mediaName.setText(media.name);
        mediaRestart.setVisibility(View.INVISIBLE);
        prepareIcon.setVisibility(View.INVISIBLE);
        if (media.complete) {
            mediaRestart.setVisibility(View.VISIBLE);
        } else {
            prepareIcon.setVisibility(View.VISIBLE);
        }
        coverContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the cover back with the restart entry and resets the button to the start glyph so the
     * next tap starts playback; the title reappears only in landscape.
     */
    public void mediaCompleted() {
        isPlaying = false;
        mediaStart.setBackgroundResource(R.mipmap.icon_media_start);
        prepareIcon.setVisibility(View.GONE);
        mediaRestart.setVisibility(View.VISIBLE);
        coverContainer.setVisibility(View.VISIBLE);
        if (isLand) {
            titleContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the title, the prepare icon and the controls so that only the list shows; a pending
     * auto-hide may still run but only hides containers already hidden here.
     */
    public void showOption() {
        isShowOption = true;
        optionContainer.setVisibility(View.VISIBLE);
        titleContainer.setVisibility(View.INVISIBLE);
        prepareIcon.setVisibility(View.INVISIBLE);
        playControlContainer.setVisibility(View.INVISIBLE);
    }

    public Boolean getShowOption() {
        return isShowOption;
    }

    /**
     * Restores the title only in landscape; the controls come back on the next tap.
     */
    public void hideOption() {
        isShowOption = false;
        optionContainer.setVisibility(View.INVISIBLE);
        if (isLand) {
            titleContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces any earlier list: old items and views are dropped first, so a null list leaves the
     * container empty. Each item takes the current isLand, and clicking one reports its text and
     * closes the list.
     */
    public void setOption(List<String> options) {
        this.options = options;
        optionItems.clear();
        optionContainer.removeAllViews();
        if (options == null) {
            return;
        }
        for (int i = 0; i < options.size(); i++) {
            final String option = options.get(i);
            VideoOptionItem optionItem = new VideoOptionItem(getContext());
            optionItem.setLand(isLand);
            optionItem.setText(option);
            optionContainer.addView(optionItem);
            optionItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPickOption(option);
                    hideOption();
                }
            });
            optionItems.add(optionItem);
        }
    }

    /**
     * The listener is read when each callback fires, so setListener may run before or after this.
     * surfaceCreated keeps the screen on while the surface exists.
     */
    public void init() {
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                holder.setKeepScreenOn(true);
                if (listener != null) {
                    listener.onSurfaceCreated(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (listener != null) {
                    listener.onSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Only the release reports a seek, so dragging causes one onSeekTo call. The progress
            // value is on the duration scale because updateProgress sets the max to the duration.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onSeekTo(seekBar.getProgress());
                    mediaStart.setBackgroundResource(R.mipmap.icon_media_pause);
                }
            }
        });

        // The first auto-hide after init waits 5 seconds; later ones, from pause and touches, wait
        // 6.
        playControlContainer.postDelayed(hideControls, 5000);

    }

    /**
     * setMax runs before setProgress because the seek bar clamps progress to its current max. For
     * example, with an old max of 100, a new duration of 120000 and a position of 90000, setting
     * progress first would clamp it to 100.
     */
    public void updateProgress(int position, int buffer, int duration) {
        currentTime.setText(Formatter.formatTime(position));
        totalTime.setText(Formatter.formatTime(duration));
        seekBar.setMax(duration);
        seekBar.setSecondaryProgress(buffer);
        seekBar.setProgress(position);

    }

    public void setIsStart(boolean isStart) {
        this.isStart = isStart;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    /**
     * The cover is hidden even without a listener, but the icon and state flip only with one. For
     * example, with isPlaying false the button gets the pause glyph, isPlaying becomes true and
     * onChangePlayStatue(true) is sent.
     */
    @OnClick(R.id.media_start)
    public void onChangePlayStatue() {

        coverContainer.setVisibility(View.GONE);
        if (listener != null) {
            if (isPlaying) {
                mediaStart.setBackgroundResource(R.mipmap.icon_media_start);
            } else {
                mediaStart.setBackgroundResource(R.mipmap.icon_media_pause);
            }
            isPlaying = !isPlaying;
            listener.onChangePlayStatue(isPlaying);

        }
    }

    @OnClick(R.id.media_prepare_icon)
    void onPrepare() {
        if (listener != null) {
            coverContainer.setVisibility(View.GONE);
            listener.onPrepare();
        }
    }

    /**
     * Toggles isLand only when a listener exists. The title follows the new orientation, the
     * option bar is resized to 67 dp in landscape or 43 dp in portrait, and every existing option
     * item is told the new mode.
     */
    @OnClick(R.id.media_full_screen)
    void onChangeOration() {

        if (listener != null) {

            isLand = !isLand;
            if (isLand) {
                fullScreen.setBackgroundResource(R.mipmap.icon_media_exit_full_screen);
                titleContainer.setVisibility(View.VISIBLE);
            } else {
                fullScreen.setBackgroundResource(R.mipmap.icon_media_full_screen);
                titleContainer.setVisibility(View.INVISIBLE);
            }
            listener.onChangeOrientation(isLand);
            optionContainer.getLayoutParams().height = DensityUtils.dp2px(getContext(), isLand ? 67 : 43);
            for (VideoOptionItem optionItem : optionItems) {
                optionItem.setLand(isLand);
            }
        }
    }

    /**
     * Only ACTION_DOWN toggles the controls. Showing them schedules the 6-second hide, and hiding
     * them also closes the quality picker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isStart) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN && !isShowOption) {
            playControlContainer.removeCallbacks(hideControls);
            Log.e("ControlView", "action down");
            if (playControlContainer.getVisibility() == View.VISIBLE) {
                playControlContainer.setVisibility(View.INVISIBLE);
                titleContainer.setVisibility(View.INVISIBLE);
                qualityContainer.setVisibility(View.INVISIBLE);
            } else {
                titleContainer.setVisibility(isLand ? View.VISIBLE : View.INVISIBLE);
                playControlContainer.setVisibility(View.VISIBLE);
                playControlContainer.postDelayed(hideControls, 6000);
            }
        }

        return false;
    }

    /**
     * For the fade-in, visibility is set when the animation starts so the fade can be seen; for
     * the fade-out, it is cleared only at the end. Any state other than INVISIBLE, such as
     * VISIBLE, takes the fade-out branch.
     */
    @OnClick(R.id.media_quality)
    void onChoseClarity() {

        if (qualityContainer.getVisibility() == View.INVISIBLE) {
            YoYo.with(Techniques.FadeIn)
                    .duration(500)
                    .onStart(animator -> qualityContainer.setVisibility(View.VISIBLE))
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .playOn(qualityContainer);
        } else {
            YoYo.with(Techniques.FadeOut)
                    .duration(500)
                    .onEnd(animator -> qualityContainer.setVisibility(View.INVISIBLE))
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .playOn(qualityContainer);
        }
    }

    /**
     * Returns early when standard is already selected. The label, the colors and videoClarity
     * change only when a listener received the request, so the UI never shows a quality nobody was
     * told about.
     */
    @OnClick(R.id.video_standard)
    void onStandard() {
        if (videoClarity == 0) {
            return;
        }
        if (listener != null) {
            listener.onChangeQuality(0);
            mediaQuality.setText("标清");
            videoStandard.setTextColor(Color.parseColor("#35A7FF"));
            videoHigh.setTextColor(Color.WHITE);
            videoClarity = 0;
        }
    }

    @OnClick(R.id.video_high)
    void onHigh() {
        if (videoClarity == 1) {
            return;
        }
        if (listener != null) {
            listener.onChangeQuality(1);
            mediaQuality.setText("高清");
            videoHigh.setTextColor(Color.parseColor("#35A7FF"));
            videoStandard.setTextColor(Color.WHITE);
            videoClarity = 1;
        }
    }

    /**
     * Hides the cover and shows the pause glyph before asking the host to replay, but leaves
     * isPlaying as it is.
     */
    @OnClick(R.id.media_restart)
    void onReStart() {
        if (listener != null) {
            coverContainer.setVisibility(View.GONE);
            mediaStart.setBackgroundResource(R.mipmap.icon_media_pause);
            listener.onRePlay();
        }
    }

    /**
     * The back button runs the same toggle as full screen, so it also needs a listener to do
     * anything.
     */
    @OnClick(R.id.media_back)
    void onBack() {
        onChangeOration();
    }
}
