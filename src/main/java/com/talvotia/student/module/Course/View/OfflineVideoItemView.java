/*
 * Builds a vertical stack of video rows, one per Media, each pairing a MediaPlayControlView with
 * its own AliyunVodPlayer and a Handler that refreshes the progress display once a second. Control
 * events from a row drive that row's player, and player callbacks update the row and the media's
 * complete flag. Playback begins only when the control view asks to prepare: a play auth is
 * fetched, the player prepares asynchronously and then starts itself. The host must forward
 * onPause, onResume and ondestory, which act on every player added so far.
 */
package com.talvotia.student.module.Course.View;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.talvotia.student.R;
import com.talvotia.student.model.API.LessonAPI;
import com.talvotia.student.model.Entry.Media;
import com.talvotia.student.utils.DensityUtils;
import com.talvotia.student.utils.ToastUtils;

import java.util.ArrayList;

public class OfflineVideoItemView extends FrameLayout {

    /**
     * Both lists are appended in the same loop iteration, so index i of players and index i of
     * timers belong to the same row.
     */
    private ArrayList<AliyunVodPlayer> players = new ArrayList<>();
    private ArrayList<Handler> timers = new ArrayList<>();

    @BindView(R.id.item_game_parent)
    LinearLayout videoParent;

    public OfflineVideoItemView(@NonNull Context context) {
        this(context, null);
    }

    public OfflineVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfflineVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_course_offline_video, this);
        ButterKnife.bind(this);
    }

    /**
     * Each call appends rows under those already present; an empty list adds nothing.
     */
    public void add(ArrayList<Media> medias) {
        for (Media media : medias) {

            View videoItem = LayoutInflater.from(getContext()).inflate(R.layout.item_course_offline_video_item, null);
            // Every row gets a fixed height of 220dp converted to pixels, with full width.
            videoItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 220)));
            videoParent.addView(videoItem);

            MediaPlayControlView controlView = videoItem.findViewById(R.id.control_container);

            controlView.init();
            controlView.config(media);

            AliyunVodPlayer player = new AliyunVodPlayer(getContext().getApplicationContext());
            players.add(player);

            // Each message runs showMediaProgressInfo, which posts the next message, so one tick
            // keeps the loop going at one-second intervals until stopUpdateTimer removes the
            // pending message.
            Handler progressUpdateTimer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    showMediaProgressInfo(player, controlView, this);
                }
            };
            timers.add(progressUpdateTimer);

            // Playback starts automatically once prepareAsync (issued from onPrepare below)
            // finishes.
            player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    if (player != null) {
                        player.start();
                    }
                }
            });

            player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
                @Override
                public void onFirstFrameStart() {
                    // Clearing complete on the first frame means that after a replay the play
                    // toggle again pauses or resumes instead of replaying.
                    media.complete = false;
                    controlView.setIsStart(true);
                    controlView.setIsPlaying(true);
                    showMediaProgressInfo(player, controlView, progressUpdateTimer);
                }
            });

            player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    media.complete = true;
                    controlView.mediaCompleted();
                    controlView.setIsStart(false);
                    // The refresh re-arms the timer, so the stop call must come after it; in the
                    // reverse order ticks would continue after the video ends.
                    showMediaProgressInfo(player, controlView, progressUpdateTimer);
                    stopUpdateTimer(progressUpdateTimer);
                }
            });


            // Pairs with onSeekTo: the seek paused playback and stopped ticks, and here both are
            // resumed.
            player.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {
                    player.start();
                    showMediaProgressInfo(player, controlView, progressUpdateTimer);
                }
            });

            player.enableNativeLog();

            // 设置播放器事件监听
            controlView.setListener(new MediaPlayControlView.MediaPlayControlListener() {
                @Override
                public void onChangeOrientation(boolean isLand) {
                    // nothing
                }

                @Override
                public void onSurfaceCreated(SurfaceHolder surface) {
                    if (player != null) {
                        player.setDisplay(surface);
                    }
                }

                @Override
                public void onSurfaceChanged() {
                    if (player != null) {
                        player.surfaceChanged();
                    }
                }

                @Override
                public void onSeekTo(int position) {
                    if (player != null) {
                        // The player is paused and ticks stopped before seeking, so the progress
                        // bar is not refreshed from a stale position mid-seek.
                        player.pause();
                        stopUpdateTimer(progressUpdateTimer);
                        player.seekTo(position);
                    }

                }

                @Override
                public void onChangePlayStatue(boolean isPlay) {
                    if (player == null) return;

                    // complete takes precedence over isPlay: after completion any toggle replays,
                    // and the flag is cleared again when the replay's first frame arrives.
                    if (media.complete) {
                        player.replay();
                    } else if (isPlay) {
                        player.start();
                        startUpdateTimer(progressUpdateTimer);
                    } else {
                        player.pause();
                        stopUpdateTimer(progressUpdateTimer);
                    }
                }

                @Override
                public void onChangeQuality(int index) {
                    //nothing
                }

                @Override
                public void onPickOption(String key) {
                    //nothing
                }

                @Override
                public void onRePlay() {
                    if (player == null) return;

                    player.replay();
                }

                @Override
                public void onPrepare() {

                    // Requests a play auth for the media's video id; on success it is stored on
                    // the media and used to build the player's auth source.
                    LessonAPI.playAuth(media.aliyunVideoId)
                            .subscribe(playAuth -> {
                                 media.playAuth = playAuth;
                                AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();

                                builder.setVid(media.aliyunVideoId);
                                builder.setPlayAuth(media.playAuth);
                                // Quality is always requested as "LD".
                                builder.setQuality("LD");

                                player.prepareAsync(builder.build());
                            }, e -> {
                                ToastUtils.showToast(e.getMessage());
                                controlView.config(media);
                            });
                }
            });
        }
    }

    /**
     * Reads position, buffered position and duration (the long values cast to int), hands them to
     * the control view, then re-arms the timer, so every caller also restarts the one-second
     * ticking.
     */
    private void showMediaProgressInfo(AliyunVodPlayer player, MediaPlayControlView controlView, Handler progressUpdateTimer) {
        int currentPosition = (int) player.getCurrentPosition();
        int bufferPosition = player.getBufferingPosition();
        int duration = (int) player.getDuration();

        if (controlView != null) {
            controlView.updateProgress(currentPosition, bufferPosition, duration);
        }

        startUpdateTimer(progressUpdateTimer);

    }

    /**
     * Removing message 0 first keeps at most one tick pending; two calls half a second apart still
     * produce a single tick 1000 ms after the second.
     */
    private void startUpdateTimer(Handler handler) {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private void stopUpdateTimer(Handler handler) {
        handler.removeMessages(0);
    }


    /**
     * Stops every progress ticker, stops and releases every player, then drops the list. onPause
     * and onResume must not be called after this.
     */
    public void ondestory() {
        for (Handler timer : timers) {
            stopUpdateTimer(timer);
        }
        for (AliyunVodPlayer player: players) {
            if (player != null) {
                player.stop();
                player.release();
            }
        }

        // Only players is cleared; timers keeps its Handlers, whose pending ticks were removed
        // above.
        players = null;
    }


    /**
     * Progress timers are not stopped here, so ticks keep refreshing the display with the paused
     * position.
     */
    public void onPause() {
        for (AliyunVodPlayer player: players) {
            if (player != null) {
                player.pause();
            }
        }
    }

    public void onResume() {
        for (AliyunVodPlayer player: players) {
            if (player != null) {
                player.resume();
            }
        }
    }
}
