/*
 * A video player overlay that draws a cover image, a title bar, a bottom play/seek/full-screen bar
 * and a quality picker over the player, and turns taps on them into MediaPlayControlListener
 * calls. The host sets the listener and calls init(), then pushes state in with config,
 * updateProgress, setIsStart, setIsPlaying, mediaCompleted and mediaReply. The fields isPlaying,
 * isLand, videoClarity and isStart are shared by the click handlers and the touch logic. One
 * runnable, posted on playControlContainer, auto-hides the bars; touches cancel it and post it
 * again.
 */
package com.talvotia.student.module.video.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;
import com.talvotia.student.R;
import com.talvotia.student.module.video.bean.Entity;
import com.talvotia.student.module.video.bean.VideoEntity;
import com.talvotia.student.utils.Formatter;

/**
 * <b>Package:</b> com.talvotia.student.module.video.widget <br>
 * <b>FileName:</b> VideoPlayControlView <br>
 */
public class VideoPlayControlView extends FrameLayout {

    public interface MediaPlayControlListener {
        /**
         * Called when the user lifts a finger off the seek bar, with the bar's progress in the
         * same units that updateProgress used as the bar's max.
         */
        void onSeekTo(int progress);

        /**
         * isStart is the new isPlaying value after the toggle, so true means playback should run.
         */
        void onChangePlayStatue(boolean isStart);
        // 修改分辨率
        void onChangeQuality(int quality);
        // 修改屏幕方向
        void onChangeOrientation(boolean isLand);
        // 重新播放
        void onRePlay();
        // 准备播放
        void onPrepare();
    }

    /**
     * When null, every click handler skips both its UI change and its callback, except the quality
     * picker fade in onChoseClarity.
     */
    private MediaPlayControlListener listener;
    @BindView(R.id.relativelayout) RelativeLayout relativelayout;
    @BindView(R.id.media_back) ImageView back;
    @BindView(R.id.media_quality) TextView mediaQuality;
    @BindView(R.id.media_title_container) LinearLayout titleContainer;
    @BindView(R.id.media_start) ImageView mediaStart;
    @BindView(R.id.media_seek_bar) SeekBar seekBar;
    @BindView(R.id.media_full_screen) ImageView fullScreen;
    @BindView(R.id.media_play_control_container) LinearLayout playControlContainer;
    @BindView(R.id.media_current_time) TextView currentTime;
    @BindView(R.id.media_total_time) TextView totalTime;
    @BindView(R.id.media_quality_container) LinearLayout qualityContainer;
    @BindView(R.id.video_standard) TextView videoStandard;
    @BindView(R.id.video_high) TextView videoHigh;
    @BindView(R.id.media_cover) ImageView mediaCover;
    @BindView(R.id.media_cover_container) FrameLayout coverContainer;
    @BindView(R.id.media_prepare_icon) ImageView prepareIcon;
    @BindView(R.id.media_restart) TextView mediaRestart;
    @BindView(R.id.full_title) TextView mediaName;
    @BindView(R.id.bg_view) View bgView;

    /**
     * Decides which icon the play button shows: true shows the start icon on the next toggle,
     * false shows the pause icon.
     */
    private boolean isPlaying = false;
    private boolean isLand = false;
    /**
     * 0 is standard and 1 is high; it starts at 1, so tapping high before any change does nothing.
     */
    private int videoClarity = 1;
    /**
     * Until this is set true, onTouchEvent swallows every touch and never shows the bars.
     */
    private boolean isStart = false;

    public VideoPlayControlView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating must come before ButterKnife.bind, because binding looks the views up inside
        // this layout.
        inflate(context, R.layout.view_video_surface_play, this);
        ButterKnife.bind(this);
        // Both bars start hidden; a tap shows them once isStart is true.
        titleContainer.setVisibility(View.INVISIBLE);
        playControlContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置背景视图的可见性
     */
    public void setReplyBgView(int visibility) {
        bgView.setVisibility(visibility);

    }

    /**
     * 设置监听器
     * @param listener 监听器
     */
    public void setListener(MediaPlayControlListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only through onChangeOration, which the full-screen and back buttons both call.
     */
    public boolean getIsLand() {
        return isLand;
    }

    /**
     * 配置数据
     *
     * @param entity 提供的数据实体
     */
    public void config(Entity entity) {
        // A null entity leaves the current cover, title and icons as they were.
        if (entity == null) {
            return;
        }
        // This overload shows a placeholder while the image loads; the VideoEntity overload does
        // not.
        Picasso.with(getContext()).load(entity.image).placeholder(R.drawable.large_video_placeholder).into(mediaCover);
        mediaName.setText(entity.name);
        mediaRestart.setVisibility(INVISIBLE);
        prepareIcon.setVisibility(INVISIBLE);
        // A finished entity offers the restart text and any other offers the prepare icon; both
        // were hidden first, so exactly one ends up visible.
        if (entity.complete) {
            mediaRestart.setVisibility(VISIBLE);
        } else {
            prepareIcon.setVisibility(VISIBLE);
        }
        coverContainer.setVisibility(VISIBLE);

    }

    /**
     * 配置数据
     *
     * @param entity 提供的数据实体
     */
    public void config(VideoEntity entity) {
        if (entity == null) {
            return;
        }
        // Same flow as config(Entity), but with no placeholder image.
        Picasso.with(getContext()).load(entity.image).into(mediaCover);
        mediaName.setText(entity.name);
        mediaRestart.setVisibility(INVISIBLE);
        prepareIcon.setVisibility(INVISIBLE);
        if (entity.complete) {
            mediaRestart.setVisibility(VISIBLE);
        } else {
            prepareIcon.setVisibility(VISIBLE);
        }
        coverContainer.setVisibility(VISIBLE);

    }

    /**
     * 播放完成
     */
    public void mediaCompleted() {
        // Resets the play icon so that the next play tap switches to pause and sends isStart=true.
        isPlaying = false;
        mediaStart.setBackgroundResource(R.mipmap.icon_media_start);
        prepareIcon.setVisibility(VISIBLE);
        // Unlike mediaReply, this shows the prepare icon and removes the restart text from layout
        // with GONE.
        mediaRestart.setVisibility(GONE);
        coverContainer.setVisibility(VISIBLE);
        if (isLand) {
            titleContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * 重新回到初始界面
     */
    public void mediaReply() {
        // Shows the restart text instead of the prepare icon and also reveals bgView.
        isPlaying = false;
        mediaStart.setBackgroundResource(R.mipmap.icon_media_start);
        prepareIcon.setVisibility(INVISIBLE);
        mediaRestart.setVisibility(VISIBLE);
        coverContainer.setVisibility(VISIBLE);
        bgView.setVisibility(VISIBLE);
        if (isLand) {
            titleContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * 初始化数据
     */
    public void init() {
        // Only the finger-up callback reports a seek, so dragging sends one onSeekTo with the
        // final position instead of one per step.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The listener is read when the touch ends, so it may be set after init().
                if (listener != null) {
                    int progress = seekBar.getProgress();
                    listener.onSeekTo(progress);
                }
            }
        });

        // First auto-hide runs DELAY_TIME (5000 ms) after init. A touch later cancels and replaces
        // it.
        playControlContainer.postDelayed(runnable, DELAY_TIME);
    }


    /**
     * update video progress
     *
     * @param position          当前播放的位置
     * @param secondaryProgress 当前缓冲进度
     * @param duration          视频总时间
     */
    public void updateProgress(int position, int secondaryProgress, int duration) {
        currentTime.setText(Formatter.formatTime(position));
        totalTime.setText(Formatter.formatTime(duration));
        // The max is set before the progress, so a new position is not clamped by the old max; for
        // example, with max still at 100, setProgress(30000) would stick at 100 until
        // setMax(120000) ran.
        seekBar.setMax(duration);
        seekBar.setSecondaryProgress(secondaryProgress);
        seekBar.setProgress(position);
    }

    /**
     * 设置isStart
     *
     * @param isStart 是否已经开始播放
     */
    public void setIsStart(boolean isStart) {
        // Turns on tap-to-toggle for the control bars in onTouchEvent.
        this.isStart = isStart;
    }

    /**
     * 设置是否在播放
     *
     * @param isPlaying 是否在播放
     */
    public void setIsPlaying(boolean isPlaying) {
        // Syncs the icon toggle with the real player state without changing the icon or calling
        // the listener.
        this.isPlaying = isPlaying;
    }

    /**
     * 设置播放状态
     */
    public void setPlayState() {
        // Flips the icon and isPlaying like the play button does, but sends no callback; it still
        // needs a listener to be set.
        coverContainer.setVisibility(GONE);
        if (listener != null) {
            if (isPlaying) {
                mediaStart.setBackgroundResource(R.mipmap.icon_media_start);
            } else {
                mediaStart.setBackgroundResource(R.mipmap.icon_media_pause);
            }
            isPlaying = !isPlaying;

        }

    }

    @OnClick(R.id.media_start)
    void onChangePlayStatue() {
        coverContainer.setVisibility(GONE);
        if (listener != null) {
            if (isPlaying) {
                mediaStart.setBackgroundResource(R.mipmap.icon_media_start);
            } else {
                mediaStart.setBackgroundResource(R.mipmap.icon_media_pause);
            }
            isPlaying = !isPlaying;

            // Runs after the flip, so it sends the new state.
            listener.onChangePlayStatue(isPlaying);
        }
    }

    /**
     * 准备播放
     */
    @OnClick(R.id.media_prepare_icon)
    void onPrepare() {
        // With no listener, the cover stays up and the tap does nothing.
        if (listener != null) {
            coverContainer.setVisibility(GONE);
            listener.onPrepare();
        }
    }

    /**
     * A direct visibility switch that leaves the icons and isPlaying as they are.
     */
    public void setcoverContainerVisibility(int visibility) {
        coverContainer.setVisibility(visibility);
    }

    @OnClick(R.id.media_full_screen)
    void onChangeOration() {
        if (listener != null) {
            isLand = !isLand;   // 取反
            if (isLand) {
                fullScreen.setBackgroundResource(R.mipmap.icon_media_exit_full_screen);
                titleContainer.setVisibility(VISIBLE);
            } else {
                fullScreen.setBackgroundResource(R.mipmap.icon_media_full_screen);
                titleContainer.setVisibility(INVISIBLE);
            }
            // The icon and title bar change before the host is told, so the host's rotation
            // handling sees the new isLand.
            listener.onChangeOrientation(isLand);
        }
    }

    /**
     * Hides the bottom bar, the title bar and the quality picker together, whichever of them is
     * showing.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            playControlContainer.setVisibility(View.INVISIBLE);
            titleContainer.setVisibility(View.INVISIBLE);
            qualityContainer.setVisibility(INVISIBLE);
        }
    };


    /**
     * A direct switch that leaves any pending auto-hide in place, so the bar can still hide on its
     * own later.
     */
    public void setPlayControlContainer(int visibility) {
        playControlContainer.setVisibility(visibility);

    }

    /**
     * 控制栏自动隐藏的延迟时间
     */
    private static final long DELAY_TIME = 5000;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true here consumes every touch before playback starts, so the bars stay
        // hidden.
        if (!isStart) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Every tap cancels the pending hide, whether it shows or hides the bars.
            playControlContainer.removeCallbacks(runnable);

            Log.e("ControlView", "action down");
            // Tapping while the bar shows hides all three groups at once; with no new post,
            // nothing stays queued.
            if (playControlContainer.getVisibility() == VISIBLE) {
                playControlContainer.setVisibility(View.INVISIBLE);
                titleContainer.setVisibility(View.INVISIBLE);
                qualityContainer.setVisibility(INVISIBLE);
            } else {
                // Shown bars hide after DELAY_TIME + 1000, i.e. 6000 ms.
                titleContainer.setVisibility(isLand ? VISIBLE : INVISIBLE);
                playControlContainer.setVisibility(View.VISIBLE);
                playControlContainer.postDelayed(runnable, DELAY_TIME + 1000);

            }
        }
        // Returning false on ACTION_DOWN means Android sends no later events of that gesture to
        // this view, so each tap toggles once.
        return false;
    }

    @OnClick(R.id.media_quality)
    void onChoseClarity() {
        // Fades in only from INVISIBLE; any other state fades out. The view is made visible at
        // fade-in start and invisible at fade-out end, so it is never hidden during the animation.
        if (qualityContainer.getVisibility() == INVISIBLE) {
            // 渐变显示
            YoYo.with(Techniques.FadeIn)
                    .duration(500)
                    .onStart(animator -> qualityContainer.setVisibility(VISIBLE))
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .playOn(qualityContainer);
        } else {
            // 渐变隐藏
            YoYo.with(Techniques.FadeOut)
                    .duration(500)
                    .onEnd(animator -> qualityContainer.setVisibility(INVISIBLE))
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .playOn(qualityContainer);
        }

    }

    @OnClick(R.id.video_standard)
    void onStandard() {
        // Tapping the quality already chosen does nothing; videoClarity changes only when a
        // listener exists, so taps with no listener can be repeated later.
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

    @OnClick(R.id.media_restart)
    void onReStart() {
        // Shows the pause icon but leaves isPlaying as it was.
        if (listener != null) {
            coverContainer.setVisibility(GONE);
            mediaStart.setBackgroundResource(R.mipmap.icon_media_pause);
            listener.onRePlay();
        }
    }


    /**
     * The back button only toggles orientation, the same as the full-screen button.
     */
    @OnClick(R.id.media_back)
    void onBack() {
        onChangeOration();
    }
}
