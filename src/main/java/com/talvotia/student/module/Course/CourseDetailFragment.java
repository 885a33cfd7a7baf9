/*
 * Shows one lesson's video page. When the view model emits a lesson, the fragment fills the title,
 * like count and header, selects the first media item and loads its comment list. Once the control
 * view asks for preparation, an Aliyun play auth is built and playback starts. While it plays, a
 * one-second Handler loop calls showMediaProgressInfo, which updates the progress bar and pauses
 * at seconds listed in the media's rule, sometimes showing options. Completion reports every
 * completed media item to the server and posts refreshed counts over EventBus. Downloads, likes,
 * sharing and comments each go through their own API call and update local state and views only on
 * success.
 */
package com.talvotia.student.module.Course;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunRefreshPlayAuthCallback;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.grid.BasicGridLayoutManager;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseNativeFragment;
import com.talvotia.student.model.API.AccountAPI;
import com.talvotia.student.model.API.LessonAPI;
import com.talvotia.student.model.API.ShareAPI;
import com.talvotia.student.model.Entry.Account;
import com.talvotia.student.model.Entry.DownLoadInfo;
import com.talvotia.student.model.Entry.HomeworkCompleteEvent;
import com.talvotia.student.model.Entry.Lesson;
import com.talvotia.student.model.Entry.Media;
import com.talvotia.student.model.Entry.OptionBean;
import com.talvotia.student.model.Entry.VideoComment;
import com.talvotia.student.module.Course.Adapter.LessonCommentAdapter;
import com.talvotia.student.module.Course.View.HeaderView;
import com.talvotia.student.module.Course.View.LessonCommentView;
import com.talvotia.student.module.Course.View.MediaPlayControlView;
import com.talvotia.student.module.Course.View.SharePopupView;
import com.talvotia.student.module.Course.ViewModel.MediaViewModel;
import com.talvotia.student.module.User.event.VideoAndGameCountEvent;
import com.talvotia.student.utils.DensityUtils;
import com.talvotia.student.utils.ToastUtils;

import io.realm.Realm;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces of the control view, share popup, comment input and comment
 * adapter, so those views call back into the methods below.
 */
public class CourseDetailFragment extends BaseNativeFragment implements MediaPlayControlView.MediaPlayControlListener, SharePopupView.LiveSharePopupViewListener, LessonCommentView.LessonCommentViewListener, LessonCommentAdapter.ItemClickListener {

    static final String TAG = "CourseDetailFragment";

    @BindView(R.id.media_control_view)
    MediaPlayControlView controlView;
    @BindView(R.id.title_container)
    RelativeLayout titleContainer;
    @BindView(R.id.empty_video)
    ImageView emptyVideoImage;
    @BindView(R.id.recycler_view)
    UltimateRecyclerView recyclerView;
    @BindView(R.id.share_popup)
    SharePopupView sharePopupView;
    @BindView(R.id.lesson_comment_view)
    LessonCommentView lessonCommentView;
    @BindView(R.id.comment_container)
    LinearLayout commentContainer;
    @BindView(R.id.lesson_name)
    TextView lessonName;
    @BindView(R.id.no_lesson_image)
    LinearLayout nolessonImage;
    @BindView(R.id.media_no_tip)
    TextView mediaNoTip;
    @BindView(R.id.media_try)
    TextView mediaTry;
    @BindView(R.id.media_first)
    TextView mediaFirst;
    @BindView(R.id.media_selector)
    LinearLayout mediaSelector;
    @BindView(R.id.like_image)
    ImageView likeImage;
    @BindView(R.id.like_num)
    TextView likeNum;

    @BindView(R.id.media_name)
    TextView mediaName;
    @BindView(R.id.media_down)
    TextView mediaDown;

    @BindView(R.id.media_down_container)
    LinearLayout downContainer;
    @BindView(R.id.comment_num)
    TextView commentNum;


    /**
     * Built in onViewCreated from the argument id. It supplies the lesson observable, the paged
     * comment list in comments, and play-auth refreshes.
     */
    MediaViewModel viewModel;

    /**
     * The media item being shown. It is set to index 0 when the lesson arrives and changed by the
     * two selector buttons. Player callbacks, download, share and seek handlers all read it.
     */
    Media currentMedia;

    private AliyunVodPlayer vodPlayer;
    /**
     * Set true by the completion listener and false by the first-frame listener.
     * onChangePlayStatue uses it to choose replay over start or pause.
     */
    private boolean isCompleted = false;
    /**
     * Stays the empty string when the fragment has no arguments.
     */
    private String id = "";
    private HeaderView headerView;
    private LessonCommentAdapter commentAdapter;

    private Lesson lesson;

    /**
     * True while media index 0 is selected and false after the second selector button switches to
     * index 1. Both tap handlers use it to decide whether a switch is needed.
     */
    private boolean isFirstMedia = true;


    /**
     * Target of the last seek in milliseconds. The seek-complete listener compares it with the
     * real position.
     */
    private int progress;

    /**
     * Any message runs showMediaProgressInfo. startUpdateTimer posts message 0 after one second,
     * and showMediaProgressInfo calls startUpdateTimer again unless playback pauses, which forms a
     * polling loop.
     */
    private Handler progressUpdateTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showMediaProgressInfo();
        }
    };

    /**
     * Stores the lesson id under "id". onViewCreated reads it back from the arguments.
     */
    public static CourseDetailFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        CourseDetailFragment fragment = new CourseDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so homework events arrive for the whole fragment
        // life, even while the view is gone. That is why onHomeworkCompleteEvent checks
        // headerView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The placeholder stays visible until the first-frame listener hides it.
        emptyVideoImage.setVisibility(View.VISIBLE);

        if (getArguments() != null) {
            id = getArguments().getString("id");
        }
        // The view model must exist before the subscription below and before any loadData call,
        // because both read it.
        viewModel = new MediaViewModel(id);
        // The player is created before the control view is wired and initialised, so surface
        // callbacks can hand their holder to it.
        initVodPlayer();
        controlView.setListener(this);
        controlView.init();

        sharePopupView.setListener(this);
        lessonCommentView.setListener(this);

        commentAdapter = new LessonCommentAdapter();
        commentAdapter.setListener(this);
        headerView = new HeaderView(_mActivity);
        recyclerView.setNormalHeader(headerView);
        // A grid with one column, so comments show as a single list under the header view.
        recyclerView.setLayoutManager(new BasicGridLayoutManager(getActivity(), 1, commentAdapter));
        recyclerView.setHasFixedSize(true);
        recyclerView.setSaveEnabled(true);
        // Pull-to-refresh reloads from the first page, and load-more requests the next page.
        recyclerView.setDefaultOnRefreshListener(() -> loadData(true));
        recyclerView.setOnLoadMoreListener((itemsCount, maxLastVisiblePosition) -> loadData(false));
        recyclerView.setLoadMoreView(R.layout.view_loadmore_footer);
        recyclerView.setAdapter(commentAdapter);

        // Both stay off until comment data arrives. loadData turns load-more back on only when
        // more pages exist.
        recyclerView.disableLoadmore();
        recyclerView.mSwipeRefreshLayout.setEnabled(false);

        // A null emission is ignored, so the views keep their previous state.
        viewModel.observable.subscribe(lesson -> {

            if (lesson == null) {
                return;
            }

            this.lesson = lesson;
            lessonName.setText(lesson.name);
            refreshLikeNum(lesson.likeNum, lesson.like);

            // With no media, the player and download row are hidden and the no-lesson image and
            // tip are shown. Comments are never loaded in this case because of the guard further
            // down.
            if (lesson.mediaList.size() == 0) {
                controlView.setVisibility(View.GONE);
                nolessonImage.setVisibility(View.VISIBLE);
                downContainer.setVisibility(View.GONE);

                mediaNoTip.setVisibility(View.VISIBLE);
            }

            //多于一个视频时显示切换按钮
            if (lesson.mediaList.size() > 1) {
                mediaSelector.setVisibility(View.VISIBLE);
            }

            // Index 0 is the default selection, which matches the initial isFirstMedia value of
            // true.
            if (lesson.mediaList.size() > 0) {
                currentMedia = lesson.mediaList.get(0);
                initView(lesson);
                commentContainer.setVisibility(View.VISIBLE);
                refreshMediaUI();
                controlView.config(currentMedia);
            }

            // The header is filled whatever the media count, including the empty case.
            headerView.initViewChildView(lesson.gameList, lesson.homeworkList, lesson.recommendLessons, lesson.offlineVideos, lesson.id, lesson.score);

            if (lesson.mediaList.size() > 0) {
                loadData(true);
            }

        }, error -> {
            ToastUtils.showToast(error.getMessage());
        });
    }

    /**
     * 课程评论
     *
     * @param refresh 刷新数据
     */
    private void loadData(boolean refresh) {
        // A refresh shows the spinner, but swipe stays disabled, so the user can't start a second
        // refresh by hand.
        if (refresh) {
            if (recyclerView != null) {
                recyclerView.setRefreshing(true);
                recyclerView.mSwipeRefreshLayout.setEnabled(false);
            }
        }

        // hasMore decides whether load-more stays enabled. The adapter is reloaded from
        // viewModel.comments rather than given only the new page, and a refresh scrolls back to
        // the top.
        viewModel.loadCommentList(refresh).subscribe(hasMore -> {
            // Guards against the bound view being null when the result arrives after the view is
            // gone.
            if (recyclerView == null) {
                return;
            }
            recyclerView.setRefreshing(false);
            if (hasMore) {
                recyclerView.reenableLoadmore();
            } else {
                recyclerView.disableLoadmore();
            }
            if (refresh) {
                recyclerView.getLayoutManager().scrollToPosition(0);
            }
            commentAdapter.reload(viewModel.comments);
        }, e -> {
            if (recyclerView != null) {
                recyclerView.setRefreshing(false);
                recyclerView.reenableLoadmore();
            }
            ToastUtils.showToast(e.getMessage());
        });
    }

    /**
     * 准备视频源
     *
     * @param media
     */
    final void prepareMedia(Media media) {
        // Builds the auth from the media's video id and playAuth at a fixed quality. The prepared
        // listener then starts playback, so this call alone begins playing. A null media does
        // nothing.
        if (media == null) {
            return;
        }
        AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        aliyunPlayAuthBuilder.setVid(media.aliyunVideoId);
        aliyunPlayAuthBuilder.setPlayAuth(media.playAuth);
        aliyunPlayAuthBuilder.setQuality("LD");
        vodPlayer.prepareAsync(aliyunPlayAuthBuilder.build());
    }

    private void initView(Lesson lesson) {
        if (lesson == null) {
            return;
        }
        mediaName.setText(lesson.knowledge);

        // Zero comments shows a placeholder in the header. onComment hides it after the first
        // successful top-level comment.
        if (lesson.commentNum == 0) {
            if (headerView != null) {
                headerView.showNoComment();
            }
        }
        // Counts of 1000 or more show as "999+". For example, 999 shows "999" and 1000 shows
        // "999+".
        commentNum.setText(lesson.commentNum < 1000 ? "" + lesson.commentNum : "999+");

    }

    /**
     * 刷新媒体显示
     */
    private void refreshMediaUI() {

        if (currentMedia == null) {
            return;
        }
        if (mediaDown == null) {
            return;
        }

        // An empty savePath means not downloaded. The download completion callback fills it for
        // the current media.
        if (TextUtils.isEmpty(currentMedia.savePath)) {
            mediaDown.setText("下载");
            mediaDown.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_media_download, 0, 0, 0);
        } else {
            mediaDown.setText("已下载");
            mediaDown.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_media_downloaded, 0, 0, 0);
        }
    }

    private void initVodPlayer() {
        vodPlayer = new AliyunVodPlayer(_mActivity);
        //设置本地缓存
        String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/video_cache";
        // Turns on the player's cache in a video_cache folder on external storage.
        vodPlayer.setPlayingCache(true, cachePath, 60 * 60, 300);

        // Playback starts as soon as preparation finishes, without waiting for the user.
        vodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.e(TAG, "on prepare");
                vodPlayer.start();
            }
        });


        vodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int errorCode, int errorEvent, String errorMsg) {
                Log.e(TAG, errorEvent + errorCode + errorMsg);
                // For these two error codes, a fresh play auth is fetched, stored on currentMedia
                // and used to prepare again. Other errors are only logged, and a failed auth
                // request is ignored.
                if (errorCode == 4002 || errorCode == 4017) {
                    viewModel.getMediaAuth(currentMedia.aliyunVideoId).subscribe(playAuth -> {
                        currentMedia.playAuth = playAuth;
                        prepareMedia(currentMedia);
                    }, e -> {

                    });
                }
            }
        });

        // The first frame hides the placeholder, clears isCompleted, marks the control view as
        // playing and starts the progress loop through showMediaProgressInfo.
        vodPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                Log.e(TAG, "first frame");
                emptyVideoImage.setVisibility(View.GONE);
                isCompleted = false;
                //更新播放按钮状态
                controlView.setIsStart(true);
                controlView.setIsPlaying(true);

                //更新时间显示
                showMediaProgressInfo();

            }
        });
        // A successful quality change refreshes progress, which also restarts the polling loop.
        vodPlayer.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String finalQuality) {
                ToastUtils.showToast("切换成功");
                showMediaProgressInfo();
            }

            @Override
            public void onChangeQualityFail(int code, String msg) {
                ToastUtils.showToast("切换失败");
            }
        });

        // The media is marked complete before updateLesson runs, so it is included in the report.
        // The progress loop is then stopped so nothing polls a finished video.
        vodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                isCompleted = true;
                controlView.mediaCompleted();
                controlView.setIsStart(false);
                currentMedia.complete = true;
                updateLesson();
                showMediaProgressInfo();
                stopUpdateTimer();
            }
        });

        // Restarts playback after a seek that onSeekTo paused. The loop resumes only when the real
        // position is within 10000 ms of the target. For example, a target of 30000 landing at
        // 25000 differs by 5000 and refreshes, while landing at 41000 differs by 11000 and leaves
        // the timer stopped.
        vodPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                Log.e(TAG, "seek success" + vodPlayer.getCurrentPosition());
                vodPlayer.start();

                if (Math.abs(vodPlayer.getCurrentPosition() - progress) < 10000) {
                    showMediaProgressInfo();
                }
            }
        });

        //这里会打印native日志
        vodPlayer.enableNativeLog();
    }

    /**
     * 完播
     */
    private void updateLesson() {
        // Sends one setLessonInfo call for each completed media, including ones already reported
        // by an earlier completion. After each success it fetches the user's counts and posts
        // game_played in t and video_watched in z. Errors on either call are ignored.
        if (lesson == null) {
            return;
        }

        for (Media media : lesson.mediaList) {

            if (!media.complete) {
                continue;
            }

            LessonAPI.setLessonInfo(media.id).subscribe(response -> {
                AccountAPI.getUserCountInfo(Account.loginToken()).subscribe(counts -> {
                    if (counts != null) {
                        VideoAndGameCountEvent<String, String> event = new VideoAndGameCountEvent<>();
                        event.t = counts.optString("game_played");
                        event.z = counts.optString("video_watched");
                        EventBus.getDefault().post(event);
                    }
                }, e -> {

                });
            }, error -> {

            });
        }
    }

    @Override
    public void onPrepare() {
        // Called by the control view when it wants playback. It prepares whatever currentMedia is
        // at that moment.
        prepareMedia(currentMedia);
    }

    @Override
    public void onPickOption(String option) {
        // The picked value isn't used here. Toggling the control view's play state resumes
        // playback after an option pause.
        controlView.onChangePlayStatue();
    }

    /**
     * Runs on the UI thread. It reads the position, buffer and duration in milliseconds and pushes
     * them to the control view, then checks the current whole second against the media's rule
     * list.
     */
    private void showMediaProgressInfo() {
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                int currentPosition = (int) vodPlayer.getCurrentPosition();
                Log.e(TAG, "position:" + currentPosition);
                int bufferPosition = vodPlayer.getBufferingPosition();
                int duration = (int) vodPlayer.getDuration();

                if (controlView != null) {
                    controlView.updateProgress(currentPosition, bufferPosition, duration);
                }


                // Without rules, the loop simply schedules the next tick.
                List<OptionBean> rule = currentMedia.rule;
                if (rule == null || rule.size() <= 0) {
                    startUpdateTimer();
                } else {
                    boolean matched = false;
                    for (OptionBean bean : rule) {
                        // Integer division makes the match per second. For example, positions from
                        // 12000 to 12999 ms all match a rule with time 12.
                        if (bean.time == (currentPosition / 1000)) {
                            matched = true;

                            //没有选项或者有选项,但是已经播放过
                            if (bean.optionValue == null || (bean.optionValue != null && (bean.optionValue.size() == 0 || bean.hasPlayed == true))) {
                                vodPlayer.pause();
                                controlView.pause();
                                stopUpdateTimer();
                            } else {

                                vodPlayer.pause();
                                controlView.pause();
                                stopUpdateTimer();

                                controlView.setOption(bean.optionValue);
                                controlView.showOption();
                                bean.hasPlayed = true;
                            }
                            break;
                        }
                    }

                    /**
                     * 当前时间没有选项时继续更新进度
                     */
                    if (!matched) {
                        startUpdateTimer();
                    }
                }
            }
        });
    }

    /**
     * Schedules only when no tick is pending, so repeated calls don't stack parallel loops. After
     * onDestroyView nulls the handler, this becomes a no-op.
     */
    private void startUpdateTimer() {
        if (progressUpdateTimer != null && !progressUpdateTimer.hasMessages(0)) {
            progressUpdateTimer.removeMessages(0);
            progressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Removes the pending tick, which ends the loop until the next startUpdateTimer call.
     */
    private void stopUpdateTimer() {
        if (progressUpdateTimer != null) {
            progressUpdateTimer.removeMessages(0);
        }
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        Log.e(TAG, "surface created");
        if (vodPlayer != null) {
            vodPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void onSurfaceChanged() {
        Log.e(TAG, "surface changed");
        if (vodPlayer != null) {
            vodPlayer.surfaceChanged();
        }
    }

    /**
     * Choice 0 requests one quality string and any other choice requests the other. The quality
     * listener reports the result.
     */
    @Override
    public void onChangeQuality(int which) {
        if (which == 0) {
            vodPlayer.changeQuality("FD");
        } else {
            vodPlayer.changeQuality("LD");
        }
    }

    /**
     * Stops the loop and pauses before seeking, and the seek-complete listener restarts playback.
     * Every rule's hasPlayed flag is then cleared, so pauses and options fire again after any
     * seek, forward or back.
     */
    @Override
    public void onSeekTo(int progress) {
        if (vodPlayer != null) {
            this.progress = progress;

            stopUpdateTimer();

            vodPlayer.pause();
            Log.e(TAG, "progress :" + progress);
            vodPlayer.seekTo(progress);
        }

        List<OptionBean> rule = currentMedia.rule;
        if (rule != null && rule.size() > 0) {
            for (OptionBean bean : rule) {
                bean.hasPlayed = false;
            }
        }
    }

    /**
     * After completion, any toggle replays from the start and ignores isStart. Otherwise start and
     * pause are matched with starting and stopping the progress loop.
     */
    @Override
    public void onChangePlayStatue(boolean isStart) {
        if (vodPlayer == null) {
            return;
        }
        if (isCompleted) {
            vodPlayer.replay();
        } else {
            if (isStart) {
                vodPlayer.start();
                startUpdateTimer();
            } else {
                vodPlayer.pause();
                stopUpdateTimer();
            }
        }
    }

    /**
     * The cast assumes the control view sits in a LinearLayout. Landscape hides the title, lets
     * the player fill its parent, forces landscape and sets fullscreen. Portrait restores the 201
     * dp height and undoes each of those steps.
     */
    @Override
    public void onChangeOrientation(boolean isLandScape) {
        if (isLandScape) {
            //横屏
            titleContainer.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) controlView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            controlView.setLayoutParams(lp);
            _mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            //竖屏
            titleContainer.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) controlView.getLayoutParams();
            lp.height = DensityUtils.dp2px(getContext(), 201.0F);
            controlView.setLayoutParams(lp);
            _mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onRePlay() {
        if (vodPlayer == null) {
            return;
        }
        // Restarts the current media from the beginning. It does nothing when the player hasn't
        // been created.
        vodPlayer.replay();
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_course_detail;
    }


    /**
     * The player and header view follow the fragment's resume and pause, so playback resumes on
     * return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (vodPlayer != null) {
            vodPlayer.start();
        }
        if (headerView != null) {
            headerView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vodPlayer != null) {
            vodPlayer.pause();
        }

        if (headerView != null) {
            headerView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (vodPlayer != null) {
            vodPlayer.pause();
        }
    }

    /**
     * Hiding and showing the fragment pauses and resumes the player, the same as onPause and
     * onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (vodPlayer != null) {
            if (hidden) {
                vodPlayer.pause();
            } else {
                vodPlayer.start();
            }
        }
    }

    /**
     * The player is stopped and released, and the handler is nulled, so any late startUpdateTimer
     * call does nothing.
     */
    @Override
    public void onDestroyView() {
        if (vodPlayer != null) {
            vodPlayer.stop();
            vodPlayer.release();
        }

        stopUpdateTimer();
        progressUpdateTimer = null;

        if (headerView != null) {
            headerView.ondestory();
        }
        super.onDestroyView();

    }

    /**
     * The returned flag tells the base class whether the press was handled. It is the control
     * view's landscape state.
     */
    @Override
    public boolean onBackPressedSupport() {
        return controlView.getIsLand();
    }

    @OnClick(R.id.back_image)
    void onBack() {
        pop();
    }

    @OnClick(R.id.media_first)
    void onTapFirstMedia() {

        // A tap while the first media is already playing only shows a toast. Otherwise index 0
        // becomes current, playback stops, the control view is reconfigured and the two buttons
        // swap styles.
        if (isFirstMedia && vodPlayer.isPlaying()) {
            ToastUtils.showToast("正在播放");
            return;
        }

        currentMedia = lesson.mediaList.get(0);
        refreshMediaUI();

        if (vodPlayer.isPlaying()) {
            vodPlayer.stop();
        }
        controlView.config(currentMedia);
        mediaTry.setTextColor(Color.parseColor("#FF35A7FF"));
        mediaTry.setBackgroundResource(R.drawable.shape_media_try);
        mediaFirst.setTextColor(Color.parseColor("#FFFFFF"));
        mediaFirst.setBackgroundResource(R.drawable.shape_join_class);
        isFirstMedia = true;
    }

    @OnClick(R.id.media_try)
    void onTapTryMedia() {


        // Switches to index 1 only when the first media is selected. That needs at least two
        // media, which is exactly when onViewCreated shows the selector. While the second media is
        // already selected, a tap only shows a toast if it is playing.
        if (isFirstMedia) {
            currentMedia = lesson.mediaList.get(1);
            refreshMediaUI();
            if (vodPlayer.isPlaying()) {
                vodPlayer.stop();
            }
            controlView.config(currentMedia);
            mediaTry.setTextColor(Color.parseColor("#FFFFFF"));
            mediaTry.setBackgroundResource(R.drawable.shape_join_class);
            mediaFirst.setTextColor(Color.parseColor("#FF35A7FF"));
            mediaFirst.setBackgroundResource(R.drawable.shape_media_try);
            isFirstMedia = false;
        } else {
            if (vodPlayer.isPlaying()) {
                ToastUtils.showToast("正在播放");
            }
        }
    }

    @OnClick(R.id.media_down)
    void onDownloadMedia() {

        // An existing savePath means the media is already downloaded. Otherwise storage write
        // permission is requested before any download starts.
        if (!TextUtils.isEmpty(currentMedia.savePath)) {
            ToastUtils.showToast("已下载");
            return;
        }

        new RxPermissions(_mActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        startDownloadMedia();
                    } else {
                        ToastUtils.showToast("需要读写存储权限");
                    }
                }, e -> {

                });
    }

    /**
     * 开始下载
     */
    private void startDownloadMedia() {
        // Prepares a download with the current video id and play auth. The onPrepared listener
        // below starts the actual transfer.
        final AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(_mActivity);

        AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        aliyunPlayAuthBuilder.setVid(currentMedia.aliyunVideoId);
        aliyunPlayAuthBuilder.setPlayAuth(currentMedia.playAuth);

        downloadManager.prepareDownloadMedia(aliyunPlayAuthBuilder.build());

        // Reuses currentMedia's stored playAuth for refresh requests and returns null when it is
        // empty.
        downloadManager.setRefreshAuthCallBack(new AliyunRefreshPlayAuthCallback() {
            @Override
            public AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title, boolean encript) {
                String playAuth = currentMedia.playAuth;
                if (TextUtils.isEmpty(playAuth)) {
                    return null;
                }
                AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                aliyunPlayAuthBuilder.setVid(vid);
                aliyunPlayAuthBuilder.setPlayAuth(playAuth);
                aliyunPlayAuthBuilder.setFormat(format);
                aliyunPlayAuthBuilder.setQuality(quality);
                aliyunPlayAuthBuilder.setTitle(title);

                return aliyunPlayAuthBuilder.build();
            }
        });

        downloadManager.setDownloadInfoListener(new AliyunDownloadInfoListener() {
            @Override
            public void onPrepared(List<AliyunDownloadMediaInfo> list) {
                Log.e(TAG, "prepare");
                // Takes the first prepared entry, saves it under external storage as the media
                // name plus .mp4, then adds and starts it. Each stage is posted on EventBus for
                // other subscribers.
                AliyunDownloadMediaInfo info = list.get(0);
                Log.e(TAG, "info:" + info.getSavePath());
                info.setSavePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save/" + currentMedia.name + ".mp4");
                info.setTitle(currentMedia.name);
                downloadManager.addDownloadMedia(info);
                downloadManager.startDownloadMedia(info);
                EventBus.getDefault().post(info);
            }

            @Override
            public void onStart(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                Log.e(TAG, "onStart");
                EventBus.getDefault().post(aliyunDownloadMediaInfo);
            }

            @Override
            public void onProgress(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int percent) {
                Log.e(TAG, "progress" + percent);
                // The label changes only when the progress belongs to the media currently shown,
                // since the user may have switched media after starting.
                if (currentMedia != null && mediaDown != null && aliyunDownloadMediaInfo.getVid().equals(currentMedia.aliyunVideoId)) {
                    mediaDown.setText("下载中");
                }
                EventBus.getDefault().post(aliyunDownloadMediaInfo);
            }

            @Override
            public void onStop(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                Log.e(TAG, "onStop");
            }

            @Override
            public void onCompletion(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                Log.e(TAG, "onCompletion");
                // The save path is stored only when the finished download matches the current
                // media. Otherwise only the event and database record reflect it.
                if (currentMedia.aliyunVideoId.equals(aliyunDownloadMediaInfo.getVid())) {
                    currentMedia.savePath = aliyunDownloadMediaInfo.getSavePath();
                    refreshMediaUI();
                }
                EventBus.getDefault().post(aliyunDownloadMediaInfo);

                // Writes the download to Realm as JSON with create-or-update. savePath is included
                // only when the status is Complete.
                Realm mRealm = Realm.getDefaultInstance();

                JSONObject json = new JSONObject();
                try {
                    json.put("vid", aliyunDownloadMediaInfo.getVid());
                    json.put("cover", aliyunDownloadMediaInfo.getCoverUrl());
                    json.put("size", aliyunDownloadMediaInfo.getSize());
                    json.put("progress", aliyunDownloadMediaInfo.getProgress());
                    json.put("name", aliyunDownloadMediaInfo.getTitle());
                    if (aliyunDownloadMediaInfo.getStatus() == AliyunDownloadMediaInfo.Status.Complete) {
                        json.put("savePath", aliyunDownloadMediaInfo.getSavePath());
                    }
                    mRealm.beginTransaction();
                    mRealm.createOrUpdateObjectFromJson(DownLoadInfo.class, json);

                    mRealm.commitTransaction();
                    mRealm.close();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int code, String msg, String requestId) {
                Log.e(TAG, code + msg + requestId);
            }


            @Override
            public void onWait(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                Log.e(TAG, "onWait");
                EventBus.getDefault().post(aliyunDownloadMediaInfo);
            }

            @Override
            public void onM3u8IndexUpdate(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int index) {

            }
        });

    }

    @OnClick(R.id.share_btn)
    void onShare() {
        sharePopupView.show();
    }

    @Override
    public void onShareTo(String platform) {
        // Shares the lesson id and current media to the chosen platform. Only failure gives
        // feedback.
        ShareAPI.shareTo(platform, lesson.id, currentMedia).subscribe(response -> {

        }, error -> {
            ToastUtils.showToast("share error");
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any non-zero lesson id is accepted, and the header refreshes with the event's score if it
     * still exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeworkCompleteEvent(HomeworkCompleteEvent event) {
        if (event == null) {
            return;
        }
        if (event.lessonId == 0) {
            return;
        }
        if (headerView == null) {
            return;
        }
        headerView.refresh(event.score);
    }

    @Override
    public void dismiss() {
        // Closing the comment input also hides the soft keyboard.
        hideSoftInput();
    }

    @Override
    public void onComment(VideoComment videoComment, String commentString) {

        if (TextUtils.isEmpty(commentString)) {
            return;
        }

        // A null comment posts a top-level comment, which is inserted at position 0 of both the
        // list and the adapter. A non-null comment posts a reply, which is added first in the
        // matching parent's replies before a full refresh. Both raise commentNum and use the same
        // 999+ cap.
        if (videoComment == null) {
            LessonAPI.videoComment(viewModel.id, commentString).subscribe(response -> {
                if (response != null) {
                    ToastUtils.showToast("评论成功");
                    lessonCommentView.dismiss();

                    viewModel.comments.add(0, response);
                    lesson.commentNum++;

                    if (commentNum != null) {
                        commentNum.setText(lesson.commentNum < 1000 ? "" + lesson.commentNum : "999+");
                    }
                    commentAdapter.notifyItemInserted(0);

                    if (headerView != null) {
                        headerView.hideNoComment();
                    }
                } else {
                    ToastUtils.showToast("评论失败");
                }
            }, error -> {
                ToastUtils.showToast(error.getMessage());
            });
        } else {
            LessonAPI.commentReplay(videoComment.id, commentString).subscribe(response -> {
                if (response != null) {
                    ToastUtils.showToast("回复成功");
                    lessonCommentView.dismiss();
                    VideoComment parentComment = null;
                    for (int i = 0; i < viewModel.comments.size(); i++) {
                        parentComment = viewModel.comments.get(i);
                        if (videoComment.id == parentComment.id) {
                            parentComment.replys.add(0, response);
                            break;
                        }
                    }
                    commentAdapter.notifyDataSetChanged();

                    lesson.commentNum++;

                    if (commentNum != null) {
                        commentNum.setText(lesson.commentNum < 1000 ? "" + lesson.commentNum : "999+");
                    }
                } else {
                    ToastUtils.showToast("回复失败");
                }
            }, error -> {
                ToastUtils.showToast(error.getMessage());
            });
        }
    }

    /**
     * Tapping the comment area opens the input with null, which onComment treats as a new comment.
     * Tapping a listed comment opens it with that comment, which becomes a reply.
     */
    @OnClick({R.id.comment_container, R.id.comment_num})
    void onComment(View view) {
        lessonCommentView.show(null);
    }

    @Override
    public void onClick(VideoComment videoComment) {
        lessonCommentView.show(videoComment);
    }


    @OnClick(R.id.like_container)
    void like() {

        if (lesson == null) {
            return;
        }

        // The like state and count change only after the server succeeds. On error they stay
        // unchanged.
        if (lesson.like) {
            LessonAPI.lessonLike(lesson.id, false).subscribe(response -> {
                lesson.likeNum--;
                lesson.like = false;
                refreshLikeNum(lesson.likeNum, false);
            }, error -> {

            });
        } else {
            LessonAPI.lessonLike(lesson.id, true).subscribe(response -> {
                lesson.likeNum++;
                lesson.like = true;
                refreshLikeNum(lesson.likeNum, true);
            }, error -> {

            });
        }
    }

    /**
     * Uses the same 999+ cap as the comment count, and each view is null-checked in case it is
     * unbound.
     */
    private void refreshLikeNum(int num, boolean isLike) {
        if (likeNum == null) {
            return;
        }

        likeNum.setText(num < 1000 ? "" + num : "999+");
        if (likeImage == null) {
            return;
        }
        likeImage.setBackgroundResource(isLike ? R.mipmap.icon_lesson_like_num : R.mipmap.icon_lesson_unlike);
    }

}
