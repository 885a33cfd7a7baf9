/*
 * Fetches a URL asynchronously with one shared OkHttp client, streams the body into a .part file
 * beside the target, then renames it to the target name. A failed request, a non-success status,
 * an I/O error or a failed rename each end in onDownloadFailed after the partial file is deleted.
 * Progress and success go to the same listener.
 */
package com.talvotia.student.utils;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file into a directory under the URL's last path segment. The listener is called on
 * OkHttp's worker thread, not on the main thread.
 */
public class DownloadUtil {

    /**
     * Created lazily by getInstance; synchronized so that two threads can't create two instances.
     */
    private static DownloadUtil downloadUtil;
    /**
     * One client per instance, so every download shares its connection pool.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static synchronized DownloadUtil getInstance() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public void download(String url, String saveDir, OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The name is the URL's last path segment, e.g. ".../game/1/index.html" saves as
                // index.html; the query string is not part of it.
                File file = new File(saveDir, Uri.parse(url).getLastPathSegment());
                // Written beside the target first, so a broken download never replaces a whole file.
                File part = new File(file.getPath() + ".part");
                try (Response r = response) {
                    // A bad status is thrown so that it takes the same cleanup path as an I/O
                    // error.
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                    // contentLength is -1 when the length is unknown.
                    long total = r.body().contentLength();
                    long sum = 0;
                    // Creates the directory before the stream is opened; an existing directory is
                    // fine.
                    new File(saveDir).mkdirs();
                    try (InputStream is = r.body().byteStream(); OutputStream os = new FileOutputStream(part)) {
                        byte[] buf = new byte[2048];
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            os.write(buf, 0, len);
                            // Example: 1024 of 4096 bytes gives 1024 * 100 / 4096 = 25. The
                            // product is a long, so large files don't overflow.
                            sum += len;
                            // The size is unknown when the server sends no Content-Length.
                            if (total > 0) listener.onDownloading((int) (sum * 100 / total));
                        }
                    }
                    // renameTo reports failure by returning false, not by throwing, so it is
                    // turned into an exception here.
                    if (!part.renameTo(file)) throw new IOException("cannot write " + file);
                } catch (IOException e) {
                    part.delete();
                    listener.onDownloadFailed();
                    return;
                }
                // Reached only when the whole try block completed.
                listener.onDownloadSuccess(file.getAbsolutePath());
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
