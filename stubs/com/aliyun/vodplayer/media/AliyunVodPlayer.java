// Stand-in for the Aliyun VOD player SDK's AliyunVodPlayer. There is no video service or renderer
// here, so it plays a simulated clip of DURATION ms (the play auth carries no length): nothing is
// drawn on the display or surface it is given, but the clip runs on the main looper's clock
// (SystemClock.uptimeMillis). prepareAsync posts onPrepared (or onError 4002 when the video id or
// play auth is empty); the first start after a prepare or replay posts onFirstFrameStart; the end
// of the clip calls onCompletion; seekTo and changeQuality answer through their listeners.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.alivc.player.VcPlayerLog;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    public static final long DURATION = 60 * 1000;
    public static final int ERROR_PLAY_AUTH = 4002;
    private static final long BUFFER_AHEAD = 10 * 1000;
    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, STARTED = 3, PAUSED = 4, COMPLETED = 5,
            STOPPED = 6, RELEASED = 7;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::complete;
    private int state = IDLE;
    private AliyunPlayAuth playAuth;
    private long position;
    private long startedAt;
    private boolean firstFrameShown;
    private boolean nativeLog;

    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnFirstFrameStartListener onFirstFrameStartListener;
    private OnChangeQualityListener onChangeQualityListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    public AliyunVodPlayer(Context context) {
    }

    // Nothing is fetched for a simulated clip, so there is nothing to cache.
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
    }

    public void setDisplay(SurfaceHolder holder) {
        log("display " + holder);
    }

    public void setSurface(Surface surface) {
        log("surface " + surface);
    }

    public void surfaceChanged() {
        log("surface changed");
    }

    public void enableNativeLog() {
        nativeLog = true;
    }

    public void prepareAsync(final AliyunPlayAuth auth) {
        if (state == RELEASED) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        playAuth = auth;
        position = 0;
        firstFrameShown = false;
        state = PREPARING;
        log("prepare " + auth.getVid() + " " + auth.getQuality());
        handler.post(() -> {
            if (TextUtils.isEmpty(auth.getVid()) || TextUtils.isEmpty(auth.getPlayAuth())) {
                state = IDLE;
                if (onErrorListener != null) {
                    onErrorListener.onError(ERROR_PLAY_AUTH, 0, "play auth of " + auth.getVid() + " is empty");
                }
                return;
            }
            state = PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
        });
    }

    public void start() {
        if (state != PREPARED && state != PAUSED) {
            return;
        }
        state = STARTED;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, DURATION - position);
        log("start at " + position);
        if (!firstFrameShown) {
            firstFrameShown = true;
            handler.post(() -> {
                if ((state == STARTED || state == PAUSED) && onFirstFrameStartListener != null) {
                    onFirstFrameStartListener.onFirstFrameStart();
                }
            });
        }
    }

    public void resume() {
        start();
    }

    public void pause() {
        if (state == STARTED) {
            position = getCurrentPosition();
            state = PAUSED;
            handler.removeCallbacks(completion);
            log("pause at " + position);
        }
    }

    public void seekTo(int target) {
        if (state < PREPARED || state > COMPLETED) {
            return;
        }
        handler.removeCallbacks(completion);
        position = Math.max(0, Math.min(DURATION, target));
        if (state == STARTED) {
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(completion, DURATION - position);
        } else if (state == COMPLETED) {
            state = PAUSED;
        }
        log("seek to " + position);
        handler.post(() -> {
            if (onSeekCompleteListener != null && state != STOPPED && state != RELEASED) {
                onSeekCompleteListener.onSeekComplete();
            }
        });
    }

    public void replay() {
        if (state < PREPARED || state == RELEASED) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        state = PREPARED;
        position = 0;
        firstFrameShown = false;
        start();
    }

    public void changeQuality(final String quality) {
        final boolean playing = state >= PREPARED && state <= PAUSED;
        if (playing) {
            log("quality " + quality);
        }
        handler.post(() -> {
            if (onChangeQualityListener == null) {
                return;
            }
            if (playing) {
                onChangeQualityListener.onChangeQualitySuccess(quality);
            } else {
                onChangeQualityListener.onChangeQualityFail(-1, "no clip is playing");
            }
        });
    }

    public void stop() {
        if (state != RELEASED) {
            handler.removeCallbacksAndMessages(null);
            state = STOPPED;
            position = 0;
        }
    }

    public void reset() {
        if (state != RELEASED) {
            handler.removeCallbacksAndMessages(null);
            state = IDLE;
            playAuth = null;
            position = 0;
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = RELEASED;
        onPreparedListener = null;
        onErrorListener = null;
        onFirstFrameStartListener = null;
        onChangeQualityListener = null;
        onCompletionListener = null;
        onSeekCompleteListener = null;
    }

    public boolean isPlaying() {
        return state == STARTED;
    }

    public long getCurrentPosition() {
        if (state == STARTED) {
            return Math.min(DURATION, position + SystemClock.uptimeMillis() - startedAt);
        }
        return position;
    }

    /**
     * The buffered position is a fixed BUFFER_AHEAD past the play position, capped at the clip's
     * end, where the real player reports how far it has actually loaded.
     */
    public int getBufferingPosition() {
        return (int) Math.min(getDuration(), getCurrentPosition() + BUFFER_AHEAD);
    }

    public long getDuration() {
        return state >= PREPARED && state <= COMPLETED ? DURATION : 0;
    }

    private void complete() {
        position = DURATION;
        state = COMPLETED;
        log("completed " + playAuth.getVid());
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    private void log(String message) {
        if (nativeLog) {
            VcPlayerLog.d("AliyunVodPlayer", message);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        onFirstFrameStartListener = listener;
    }

    public void setOnChangeQualityListener(OnChangeQualityListener listener) {
        onChangeQualityListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }
}
