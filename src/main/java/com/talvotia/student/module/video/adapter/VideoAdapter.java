/*
 * A grid-layout recycler adapter that lists video entities, each row showing a play-control view,
 * a name label and a grid of tag strings, while every row drives one shared AliyunVodPlayer. The
 * adapter builds MyHolder objects and binds each entity by position. Tapping a row's prepare icon
 * registers player listeners, inserts a fresh TextureView into the row, and passes the holder and
 * its surface to PlayerManager.start once the surface is ready. Player callbacks then update that
 * holder's control view, and a Handler loop refreshes playback progress once a second until it is
 * stopped. setTag resets any row whose position is not the one PlayerManager reports.
 */
package com.talvotia.student.module.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.talvotia.student.R;
import com.talvotia.student.base.BaseGridLayoutAdapter;
import com.talvotia.student.module.video.bean.Entity;
import com.talvotia.student.module.video.control.PlayerManager;
import com.talvotia.student.module.video.widget.VideoPlayControlView;
import com.talvotia.student.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VideoAdapter extends BaseGridLayoutAdapter<Entity, UltimateRecyclerviewViewHolder> {
    private static final String TAG = VideoAdapter.class.getSimpleName();
    /**
     * The list bindNormal indexes into; notifyDataSetChanged(List) swaps it, while the list given
     * to the super constructor is not replaced here.
     */
    private List<Entity> videoEntities;
    private LayoutInflater mLayoutInflater;
    private PlayerManager mPlayerManager;
    /**
     * A single player instance handed to every holder, so whichever row was tapped last has its
     * listeners registered on it.
     */
    private AliyunVodPlayer mAliyunVodPlayer;
    private Context context;

    public VideoAdapter(Context context, PlayerManager mPlayerManager,
                        LayoutInflater mLayoutInflater,
                        AliyunVodPlayer aliyunVodPlayer,
                        List<Entity> videoEntities) {
        super(videoEntities);
        Log.v(TAG,""+videoEntities.size());
        this.mPlayerManager = mPlayerManager;
        this.mLayoutInflater = mLayoutInflater;
        this.mAliyunVodPlayer = aliyunVodPlayer;
        this.videoEntities = videoEntities;
        this.context = context;
    }

    /**
     * Replaces the list that bindNormal reads and then refreshes every row, so positions are
     * checked against the new list.
     */
    public  void notifyDataSetChanged(List<Entity> videoEntityList) {
        this.videoEntities = videoEntityList;
        notifyDataSetChanged();
    }

    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
        // Row holders are marked non-recyclable, so RecyclerView does not reuse them for other
        // positions and each keeps its own TextureView and control-view state.
        MyHolder holder = new MyHolder(context, view, mPlayerManager, mAliyunVodPlayer, true);
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public UltimateRecyclerviewViewHolder newFooterHolder(View view) {
        // Built with isItemHolder false, so the constructor returns right after super and the
        // player, manager and view fields stay null.
        return new MyHolder(context, view, mPlayerManager, mAliyunVodPlayer, false);
    }

    @Override
    protected void bindNormal(UltimateRecyclerviewViewHolder normalHolder, Entity normal, int position) {
        VcPlayerLog.d(TAG, " onBindViewHolder " + position);
        MyHolder holder = (MyHolder) normalHolder;
        // setTag runs before binding: if PlayerManager reports position 5 and this row is bound at
        // 3, the row is reset to idle before its new data is shown.
        holder.setTag(position);
        // Binds only when the position is inside the list and the entry is non-null; with 4
        // entries, position 4 skips bindData and the row keeps its previous content.
        if (position >= 0 && videoEntities.size() > 0 && videoEntities.size() > position && videoEntities.get(position) != null) {
            holder.bindData(videoEntities.get(position));
        }
    }

    @Override
    protected int getNormalLayoutResId() {
        return R.layout.view_multi_item;
    }

    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder, Entity data, int position) {

    }

    /**
     * Row holder that also receives the control view's callbacks (quality, seek, play/pause) and
     * forwards them to the shared player.
     */
    public static class MyHolder extends UltimateRecyclerviewViewHolder implements VideoPlayControlView.MediaPlayControlListener {
        private VideoPlayControlView videoPlayControlView;
        private AliyunVodPlayer aliyunVodPlayer;
        private int position;
        PlayerManager playerManager;
        private GridView gridView;
        private TextView nameText;
        private Context context;

        /**
         * Any message triggers a progress refresh, and that refresh posts another message one
         * second later, giving a one-second loop until stopUpdateTimer removes the pending
         * message.
         */
        private Handler progressUpdateTimer = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showMediaProgressInfo();
            }
        };

        /***
         * @param isItemHolder 是否是Item
         */
        public MyHolder(Context context, View itemView, PlayerManager playerManager, AliyunVodPlayer aliyunVodPlayer, boolean isItemHolder) {
            super(itemView);
            // Footer holders skip all setup below, so they get no listeners and no view lookups.
            if (!isItemHolder) {
                return;
            }
            this.aliyunVodPlayer = aliyunVodPlayer;
            this.context = context;
            this.playerManager = playerManager;
            gridView = itemView.findViewById(R.id.grid_view);
            nameText = itemView.findViewById(R.id.name);
            videoPlayControlView = itemView.findViewById(R.id.video_play_control_view);

            ImageView prepareIcon = videoPlayControlView.findViewById(R.id.media_prepare_icon);
            // Declared final so the seek-complete listener can compare the player position with
            // this bar's progress.
            final SeekBar seekBar = videoPlayControlView.findViewById(R.id.media_seek_bar);


            TextView reStart = videoPlayControlView.findViewById(R.id.media_restart);
            final MyHolder holder = this;
            // Hides the replay background and then reruns the full prepare path, which creates a
            // new TextureView and registers the listeners again.
            reStart.setOnClickListener(v -> {

                holder.videoPlayControlView.setReplyBgView(View.GONE);
                prepareIcon.performClick();
            });

            prepareIcon.setOnClickListener(v -> {
                // A new TextureView per tap; playback only begins in onSurfaceTextureAvailable,
                // which fires after the view is attached at the end of this click handler.
                TextureView textureView = new TextureView(itemView.getContext());
                textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                        holder.playerManager.start(holder, surface);
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        // Returning true lets the TextureView release the SurfaceTexture itself
                        // when the view is destroyed.
                        return true;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    }
                });

                holder.videoPlayControlView.setcoverContainerVisibility(View.GONE);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                RelativeLayout mainContainer = itemView.findViewById(R.id.relativelayout);
                //播放控制器
                holder.videoPlayControlView = (VideoPlayControlView) ((RelativeLayout) holder.itemView).getChildAt(0);
                aliyunVodPlayer.setOnErrorListener((errorCode, errorExtra, errorMsg) -> Log.v("yuxia11", errorMsg));
                //首帧显示
                aliyunVodPlayer.setOnFirstFrameStartListener(()-> {
                    Log.e(TAG, "first frame");
                    if (holder.videoPlayControlView != null) {
                        holder.videoPlayControlView.setIsStart(true);
                        holder.videoPlayControlView.setIsPlaying(false);
                        holder.videoPlayControlView.setPlayState();
                        holder.nameText.setVisibility(View.GONE);
                        holder.gridView.setVisibility(View.GONE);
                    }
                    holder.showMediaProgressInfo();
                });
                //切换清晰度
                aliyunVodPlayer.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
                    @Override
                    public void onChangeQualitySuccess(String finalQuality) {
                        ToastUtils.showToast("切换成功");
                        holder.showMediaProgressInfo();
                    }

                    @Override
                    public void onChangeQualityFail(int code, String msg) {
                        ToastUtils.showToast("切换失败");
                    }
                });

                //准备完成监听
                aliyunVodPlayer.setOnPreparedListener(() -> {
                    Log.e(TAG, "on prepare");
                    aliyunVodPlayer.start();
                });
                //播放完成
                aliyunVodPlayer.setOnCompletionListener(() -> {
                    Log.v("yuxia", "setOnCompletionListener");
                    holder.videoPlayControlView.mediaReply();
                    holder.videoPlayControlView.setIsStart(false);
                    holder.videoPlayControlView.setPlayControlContainer(View.INVISIBLE);
                    holder.showMediaProgressInfo();
                    holder.stopUpdateTimer();
                });
                //seek to 结束触发
                aliyunVodPlayer.setOnSeekCompleteListener(
                        () -> {
                            Log.e(TAG, "seek success" + aliyunVodPlayer.getCurrentPosition());
                            aliyunVodPlayer.start();
                            holder.videoPlayControlView.setIsPlaying(false);
                            holder.videoPlayControlView.setPlayState();
                            if (Math.abs(aliyunVodPlayer.getCurrentPosition() - seekBar.getProgress()) < 10 * 1000) {
                                holder.showMediaProgressInfo();
                            }
                        });
                //开启log
                aliyunVodPlayer.enableNativeLog();
                //添加view
                if (mainContainer.getChildAt(0) != null) {
                    for (int i = 0; i < mainContainer.getChildCount(); i++) {
                        if (mainContainer.getChildAt(i) instanceof TextureView) {
                            mainContainer.removeView(mainContainer.getChildAt(i));
                        }
                    }
                }
                mainContainer.addView(textureView, 0, layoutParams);
            });
        }

        /**
         * Parses entity.tags as a JSON array of strings for the tag grid; malformed JSON only
         * prints a stack trace and skips the grid, while the name and control view are still set.
         */
        public void bindData(Entity entity) {
            try {
                JSONArray jarr = new JSONArray(entity.tags);
                final List<String> list = new ArrayList<>();

                for (int i = 0; i < jarr.length(); i++) {

                    list.add(jarr.getString(i));
                }
                Log.v("yuxia14",entity.tags+jarr.length()+"|");
                Log.v("yuxia14",""+list.size());
                ArrayAdapter<String>adapter = new ArrayAdapter<String>(context,R.layout.item_grid,R.id.level,list);
                if (gridView != null){gridView.setAdapter(adapter);}
            } catch (JSONException e) {
                e.printStackTrace();
            }
            nameText.setText(entity.name);
            //设置IsStart false
            videoPlayControlView.setIsStart(false);
            //视频配置
            videoPlayControlView.config(entity);

            //播放器控制器的接口
            videoPlayControlView.setListener(this);
            //初始化
            videoPlayControlView.init();
        }

        /**
         * Stores the bound position and resets the row to idle whenever it differs from
         * PlayerManager's current position.
         */
        public void setTag(int position) {
            this.position = position;
            if (playerManager.getPosition() != position) {
                viewStopped();
            }
        }

        /**
         * Casts context to Activity and runs on the UI thread; reads current, buffering and
         * duration values from the shared player, narrows the long values to int, pushes them to
         * the control view and schedules the next tick.
         */
        final void showMediaProgressInfo() {
            final MyHolder holder = this;
            ((Activity) context).runOnUiThread(() -> {
                int currentPosition = (int) holder.aliyunVodPlayer.getCurrentPosition();
                int bufferingPosition = holder.aliyunVodPlayer.getBufferingPosition();
                int duration = (int) holder.aliyunVodPlayer.getDuration();
                if (holder.videoPlayControlView != null) {
                    holder.videoPlayControlView.updateProgress(currentPosition, bufferingPosition, duration);
                }
                holder.startUpdateTimer();
            });
        }

        private void startUpdateTimer() {
            // Clearing pending messages first keeps at most one tick queued, so repeated calls do
            // not stack extra refreshes.
            progressUpdateTimer.removeMessages(0);
            progressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
        }

        private void stopUpdateTimer() {
            progressUpdateTimer.removeMessages(0);
        }

        /**
         * Resets the row to its idle look: stops the timer, marks the control view completed and
         * not started, shows the name, hides the controls and removes TextureViews from the
         * surface container; the player itself is not stopped here.
         */
        private void viewStopped() {
            stopUpdateTimer();
            // Assumes the item root is a RelativeLayout whose child 0 is the control view, whose
            // child 0 is a FrameLayout holding a RelativeLayout surface container at index 0;
            // another layout throws ClassCastException.
            VideoPlayControlView pView = (VideoPlayControlView) ((RelativeLayout) itemView).getChildAt(0);
            pView.mediaCompleted();
            pView.setIsStart(false);
            nameText.setVisibility(View.VISIBLE);
            videoPlayControlView.setPlayControlContainer(View.INVISIBLE);
            FrameLayout coverContainer = (FrameLayout) pView.getChildAt(0);
            if (coverContainer != null) {
                RelativeLayout surfaceContainer = (RelativeLayout) coverContainer.getChildAt(0);
                if (surfaceContainer != null) {
                    for (int i = 0; i < surfaceContainer.getChildCount(); i++) {
                        View child = surfaceContainer.getChildAt(i);
                        if (child != null && child instanceof TextureView) {
                            Log.d(TAG, "remove at 0 ");
                            surfaceContainer.removeView(child);
                            videoPlayControlView.mediaCompleted();
                        }
                    }
                }
            }
        }

        public int getTag() {
            return position;
        }

        /**
         * Public entry point for resetting this row; it only calls viewStopped and does not pause
         * or stop the player.
         */
        public void stop() {
            Log.d(TAG, "holder stop pos = " + position);
            viewStopped();
        }

        @Override
        public void onChangeQuality(int quality) {
            // Quality 0 selects "FD", and every other quality selects "LD".
            if (quality == 0) {
                aliyunVodPlayer.changeQuality("FD");
            } else {
                aliyunVodPlayer.changeQuality("LD");
            }
        }

        /**
         * Stops the progress loop and pauses before seeking; the seek-complete listener restarts
         * playback and may restart the loop.
         */
        @Override
        public void onSeekTo(int progress) {
            if (aliyunVodPlayer != null) {
                stopUpdateTimer();
                aliyunVodPlayer.pause();
                Log.e(TAG, "progress :" + progress);
                aliyunVodPlayer.seekTo(progress);
            }
        }

        @Override
        public void onPrepare() {
        }

        @Override
        public void onRePlay() {

        }

        /**
         * Starting playback restarts the one-second progress loop, and pausing stops it so the
         * displayed progress stays frozen.
         */
        @Override
        public void onChangePlayStatue(boolean isPlaying) {
            if (aliyunVodPlayer == null) {
                return;
            }
            if (isPlaying) {
                aliyunVodPlayer.start();
                startUpdateTimer();
            } else {
                aliyunVodPlayer.pause();
                stopUpdateTimer();
            }
        }

        @Override
        public void onChangeOrientation(boolean isLandscap) {
            Activity activity = (Activity) context;
        }
    }

}
