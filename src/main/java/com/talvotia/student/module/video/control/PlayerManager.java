/*
 * Drives one shared Aliyun VOD player for a scrolling list of Entity rows. start() takes a row's
 * holder and surface, asks LessonAPI for a play auth for that row's video id and, on the main
 * thread, resets the player onto the new surface and prepares it. position records the playing
 * row, or -1 when idle, and holder keeps that row's view so stop() can reset it.
 * playAuthSubscription keeps only one pending auth request, so starting another row or stopping
 * drops the earlier one. Player errors show a toast and stop playback; release() stops, then frees
 * the player.
 */
package com.talvotia.student.module.video.control;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.talvotia.student.model.API.LessonAPI;
import com.talvotia.student.module.video.adapter.VideoAdapter;
import com.talvotia.student.module.video.bean.Entity;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class PlayerManager {

    public static final String TAG = "PlayerManager";
    /**
     * Index into videoEntities of the row playing; -1 means idle, and stop() puts it back to -1.
     */
    private int position = -1;      //当前正在播放的开始，在列表中的第
    /**
     * When set, the next start() call does nothing except clear the flag, so only that one start
     * is skipped.
     */
    private boolean isExitMain = false;
    private Context context;
    /**
     * Indexed by holder tag; notifyDataSetChanged swaps in a new list without touching playback.
     */
    private List<Entity> videoEntities;
    private AliyunVodPlayer vodPlayer;
    private VideoAdapter.MyHolder holder;
    /**
     * The pending auth request of the current row; a new one or stop() cancels it.
     */
    private final SerialSubscription playAuthSubscription = new SerialSubscription();


    public PlayerManager(Context context, AliyunVodPlayer vodPlayer, List<Entity> data) {
        this.context = context;
        this.videoEntities = data;
        this.vodPlayer = vodPlayer;
        this.vodPlayer.enableNativeLog();
        // Any player error shows its message and stops playback, which also resets the row's
        // holder.
        this.vodPlayer.setOnErrorListener((errorCode, errorExtra, errorMsg) -> {
            Toast.makeText(context.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
            stop();
        });
    }
    
    /**
     * 退出界面
     */
    public void setExitMain(boolean isExit) {
        isExitMain = isExit;
    }

    /**
     * 更新数据源
     */
    public void notifyDataSetChanged(List<Entity> list) {
        this.videoEntities = list;
    }


    /**
     * 播放
     */
    
    public void start(final VideoAdapter.MyHolder holder, final SurfaceTexture surfaceTexture) {
        if (isExitMain) {
            isExitMain = false;
            return;
        }

        // Same row as the one recorded: the holder is not reset by stop(); the player is started
        // and a fresh auth re-prepares it on the given surface.
        if (holder.getTag() == position) {
            this.holder = holder;
            position = holder.getTag();
            vodPlayer.start();
            Entity entity = videoEntities.get(position);
            final AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();

            // set() unsubscribes the previous request, so only the latest row's auth reaches the
            // player.
            playAuthSubscription.set(LessonAPI.playAuth(entity.aliyun_video_id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(playAuth -> {
                        try {
                            builder.setVid(entity.aliyun_video_id);      //视频id
                            builder.setPlayAuth(playAuth);              //凭证
                            builder.setQuality("LD");                  //清晰度
                            AliyunPlayAuth build = builder.build();
                            Surface surface = new Surface(surfaceTexture);
                            // Reset comes before the new surface and source, since this one player
                            // serves every row.
                            vodPlayer.reset();
                            vodPlayer.setSurface(surface);
                            vodPlayer.prepareAsync(build);
                        } catch (Exception e) {
                            stop();
                        }
                    }, throwable -> stop()));
            return;
        }
        // A different row: stop the old one first, which cancels its auth and resets its holder.
        // E.g. row 2 playing and row 5 started: position goes 2, -1, 5.
        stop();
        this.holder = holder;
        position = holder.getTag();
        Log.d(TAG, " start pos = " + position);

        // Throws if the tag is outside the current list.
        Entity entity = videoEntities.get(position);
        final AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();

        playAuthSubscription.set(LessonAPI.playAuth(entity.aliyun_video_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(playAuth -> {
                    try {
                        builder.setVid(entity.aliyun_video_id);      //视频id
                        builder.setPlayAuth(playAuth);              //凭证
                        builder.setQuality("LD");                  //清晰度

                        AliyunPlayAuth build = builder.build();
                        Surface surface = new Surface(surfaceTexture);
                        vodPlayer.reset();
                        vodPlayer.setSurface(surface);
                        vodPlayer.prepareAsync(build);
                    } catch (Exception e) {
                        stop();
                    }
                }, throwable -> stop()));

        Log.d(TAG, " prepareAsync pos = " + position);
    }

    /**
     * 停止
     */
    public void stop() {
        // The player is stopped even when idle; the rest runs only while a row is recorded, so a
        // repeated stop() does not reset the holder again.
        vodPlayer.stop();
        if (position < 0) {
            return;
        }
        position = -1;
        // Replacing with an empty subscription unsubscribes any pending auth request.
        playAuthSubscription.set(Subscriptions.empty());
        vodPlayer.stop();
        if (holder != null) {
            holder.stop();
        }
    }

    /**
     * @return 当前播放的列表位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 销毁
     */
    public void release() {
        // Stopping first cancels the pending request and resets the holder before the player is
        // freed.
        stop();
        vodPlayer.release();
    }

}
