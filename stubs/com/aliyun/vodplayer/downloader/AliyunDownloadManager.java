// Stand-in for the Aliyun VOD player SDK's AliyunDownloadManager. There is no video service here, so
// a prepared video comes in two qualities, "LD" of CLIP_SIZE bytes and "FD" of twice that, and a
// download writes that many bytes of a simulated clip to its save path, one STEP every STEP_MS of
// the main looper's clock, reporting onStart, onProgress (percent) and onCompletion, or onError when
// the file cannot be written. At most the configured number of downloads run at once; the others
// report onWait and start, in order, as running ones end. Every event comes on the main looper.
package com.aliyun.vodplayer.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aliyun.vodplayer.media.AliyunPlayAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AliyunDownloadManager {
    public static final int CLIP_SIZE = 1024 * 1024;
    public static final int STEP = 64 * 1024;
    public static final long STEP_MS = 100;

    private static AliyunDownloadManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private AliyunDownloadConfig config = new AliyunDownloadConfig();
    private AliyunDownloadInfoListener listener;
    private AliyunRefreshPlayAuthCallback refreshCallback;
    private final List<AliyunDownloadMediaInfo> added = new ArrayList<>();
    private final List<AliyunDownloadMediaInfo> running = new ArrayList<>();
    private final List<AliyunDownloadMediaInfo> waiting = new ArrayList<>();

    private AliyunDownloadManager(Context context) {
        this.context = context;
    }

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AliyunDownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setDownloadConfig(AliyunDownloadConfig config) {
        this.config = config;
    }

    public void setRefreshAuthCallBack(AliyunRefreshPlayAuthCallback callback) {
        refreshCallback = callback;
    }

    public void setDownloadInfoListener(AliyunDownloadInfoListener listener) {
        this.listener = listener;
    }

    public void prepareDownloadMedia(final AliyunPlayAuth auth) {
        handler.post(() -> {
            AliyunPlayAuth usable = auth;
            if (TextUtils.isEmpty(usable.getPlayAuth()) && refreshCallback != null) {
                usable = refreshCallback.refreshPlayAuth(auth.getVid(), auth.getQuality(), "mp4", auth.getTitle(), false);
            }
            if (usable == null || TextUtils.isEmpty(usable.getVid()) || TextUtils.isEmpty(usable.getPlayAuth())) {
                AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo(auth.getVid(), auth.getQuality(), "mp4", auth.getTitle(), null, 0);
                fail(info, 4002, "play auth of " + auth.getVid() + " is empty");
                return;
            }
            String dir = config.downloadDir != null ? config.downloadDir : context.getFilesDir().getAbsolutePath();
            List<AliyunDownloadMediaInfo> infos = new ArrayList<>();
            for (String quality : Arrays.asList("LD", "FD")) {
                String path = new File(dir, usable.getVid() + "_" + quality + ".mp4").getAbsolutePath();
                int size = "LD".equals(quality) ? CLIP_SIZE : 2 * CLIP_SIZE;
                infos.add(new AliyunDownloadMediaInfo(usable.getVid(), quality, "mp4", usable.getTitle(), path, size));
            }
            if (listener != null) {
                listener.onPrepared(infos);
            }
        });
    }

    public void addDownloadMedia(AliyunDownloadMediaInfo info) {
        if (!added.contains(info)) {
            added.add(info);
        }
    }

    public void startDownloadMedia(AliyunDownloadMediaInfo info) {
        addDownloadMedia(info);
        if (running.contains(info) || waiting.contains(info) || info.status == AliyunDownloadMediaInfo.Status.Complete) {
            return;
        }
        if (running.size() >= config.maxNums) {
            info.status = AliyunDownloadMediaInfo.Status.Wait;
            waiting.add(info);
            handler.post(() -> {
                if (listener != null) {
                    listener.onWait(info);
                }
            });
            return;
        }
        running.add(info);
        info.status = AliyunDownloadMediaInfo.Status.Start;
        info.progress = 0;
        handler.post(() -> {
            if (listener != null) {
                listener.onStart(info);
            }
            step(info, 0);
        });
    }

    private void step(AliyunDownloadMediaInfo info, int written) {
        int length = Math.min(STEP, info.size - written);
        File file = new File(info.getSavePath());
        File dir = file.getParentFile();
        try {
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (FileOutputStream out = new FileOutputStream(file, written > 0)) {
                // The simulated clip is written as zero bytes, a STEP at a time, where the real
                // downloader saves the video data it fetches from the service.
                out.write(new byte[length]);
            }
        } catch (IOException e) {
            running.remove(info);
            fail(info, 4003, e.getMessage());
            next();
            return;
        }
        int done = written + length;
        info.progress = (int) (100L * done / info.size);
        if (listener != null) {
            listener.onProgress(info, info.progress);
        }
        if (done < info.size) {
            handler.postDelayed(() -> step(info, done), STEP_MS);
            return;
        }
        running.remove(info);
        info.status = AliyunDownloadMediaInfo.Status.Complete;
        if (listener != null) {
            listener.onCompletion(info);
        }
        next();
    }

    private void next() {
        if (!waiting.isEmpty() && running.size() < config.maxNums) {
            startDownloadMedia(waiting.remove(0));
        }
    }

    private void fail(AliyunDownloadMediaInfo info, int code, String message) {
        info.status = AliyunDownloadMediaInfo.Status.Error;
        if (listener != null) {
            listener.onError(info, code, message, "");
        }
    }
}
