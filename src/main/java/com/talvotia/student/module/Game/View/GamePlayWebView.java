/*
 * A WebView for web games that serves chosen game assets from a local copy on external storage and
 * fills that copy in the background. init turns on storage and cache settings and installs
 * CustomWebViewClient. Its two shouldInterceptRequest overloads pick URLs under the JZGame public,
 * font, image and media paths, choose a MIME type and call getWebResourceResponse. That method
 * streams the local file when it exists inside the JZGame directory. Otherwise it starts
 * saveSource to download the file and returns null, so this request goes to the network and a
 * later one can be served locally.
 */
package com.talvotia.student.module.Game.View;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talvotia.student.webview.WVJBWebView;
import com.talvotia.student.webview.WVJBWebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GamePlayWebView extends WVJBWebView {

    public GamePlayWebView(Context context) {
        super(context);
    }

    public GamePlayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GamePlayWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The permission flag is fixed into the new client, so local serving stays off until init is
     * called again with true.
     */
    public void init(boolean permissionGranted) {
        WebSettings webSettings = getSettings();
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets pages loaded over HTTPS load some plain-HTTP content; this setting exists only
            // from Lollipop on.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setWebViewClient(new CustomWebViewClient(this, permissionGranted));
    }

    private boolean isSDCardMounted() {
        boolean isMounted = false;

        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            isMounted = true;
        }

        // Storage counts as usable when it is mounted, or when it is built in and not removable,
        // whatever state is reported.
        return isMounted || !Environment.isExternalStorageRemovable();
    }

    private void saveSource(String url, final String filePath) {
        // filePath begins at "/JZGame", so this gives the absolute target under the external
        // storage root.
        final String path = Environment.getExternalStorageDirectory() + filePath;
        // A new client is made for each download. The call runs asynchronously and its result is
        // only logged.
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("webview", "download failure" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An unsuccessful status writes nothing, and the response is closed in either
                // case.
                if (response.isSuccessful()) {
                    Log.e("webview", "download success");
                    InputStream inputStream = response.body().byteStream();
                    OutputStream outputStream = null;
                    File file = null;

                    try {
                        // Written to a temporary file beside it and renamed only once complete, so a
                        // cut download is never served as the cached file.
                        file = File.createTempFile("download", null, new File(path).getParentFile());
                        outputStream = new FileOutputStream(file);
                        byte[] arr = new byte[1024];
                        int len;
                        while ((len = inputStream.read(arr)) != -1) {
                            outputStream.write(arr, 0, len);
                        }

                        outputStream.flush();
                        outputStream.close();
                        file.renameTo(new File(path));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure deletes the partial temp file so it does not pile up beside
                        // the cached files.
                        if (file != null) file.delete();
                    } finally {
                        try {
                            outputStream.close();
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                response.close();
            }
        });
    }

    @Nullable
    private WebResourceResponse getWebResourceResponse(String contentType, String url) {
        // Keeps everything from the first "/JZGame" on; for example, a URL ending
        // ".../JZGame/public/a.js" gives "/JZGame/public/a.js".
        String filePath = url.substring(url.indexOf("/JZGame"));
        // Refuses any path that resolves outside the JZGame directory, such as one using ".."
        // segments, before any file is read or created.
        if (!isInsideGameDir(new File(Environment.getExternalStorageDirectory() + filePath))) {
            return null;
        }
        // Rebuilds the parent directory by dropping the last segment: "/JZGame/public/a.js" splits
        // into "", "JZGame", "public" and "a.js" and is rejoined as "/JZGame/public".
        String[] splits = filePath.split("/");

        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < splits.length; i++) {
            if (i != splits.length - 1) {
                sb.append(splits[i]);
                if (i != splits.length - 2) {
                    sb.append("/");
                }
            }
        }

        String parentPath = Environment.getExternalStorageDirectory() + sb.toString();
        File parentFile = new File(parentPath);

        if (parentFile.exists()) {
            File childFile = new File(Environment.getExternalStorageDirectory() + filePath);
            if (childFile.exists()) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(childFile);
                    // The open stream is handed to the WebView to read. The encoding is "utf-8"
                    // even for fonts, images and audio.
                    WebResourceResponse resourceResponse = new WebResourceResponse(contentType, "utf-8", fileInputStream);
                    Log.e("WebView", "load from local" + contentType);
                    return resourceResponse;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                saveSource(url, filePath);
            }
        } else {
            // Creates the missing directories first, because saveSource makes its temp file in the
            // target's parent directory.
            parentFile.mkdirs();
            saveSource(url, filePath);
        }

        // Null sends the request to the network, and each miss while the file is absent starts
        // another download.
        return null;
    }

    private boolean isInsideGameDir(File file) {
        try {
            // Canonical paths resolve "..". The added separator stops a sibling such as "JZGameX",
            // or the base directory itself, from matching.
            String base = new File(Environment.getExternalStorageDirectory(), "JZGame").getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    class CustomWebViewClient extends WVJBWebViewClient {
        private boolean permissionGranted;

        private CustomWebViewClient(WVJBWebView webView, boolean permissionGranted) {
            super(webView);

            this.permissionGranted = permissionGranted;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load rather than going on.
            handler.cancel();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Runs on Lollipop and later. The MIME type comes from the URL's extension and is null
            // when the extension is unknown.
            if (isSDCardMounted() && permissionGranted) {
                String url = request.getUrl().toString();

                if (url.contains("/JZGame/public") || url.contains("/JZGame/assets/font") ||
                        url.contains("/JZGame/assets/image/public") || url.contains("/JZGame/assets/media/public")) {
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                    WebResourceResponse webResourceResponse = getWebResourceResponse(mimeType, url);
                    if (webResourceResponse != null) {
                        return webResourceResponse;
                    }
                }
            }

            // Falls back to the parent client when storage or permission is missing, when the URL
            // is not a cached path, or when the file is not local yet.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (isSDCardMounted() && permissionGranted) {
                WebResourceResponse resourceResponse = null;
                if (url.contains("/JZGame/public")) {
                    resourceResponse =  getWebResourceResponse("application/javascript", url);
                } else  if (url.contains("/JZGame/assets/font")) {
                    if (url.endsWith("ttf")) {
                        resourceResponse = getWebResourceResponse("font/ttf", url);
                    } else if (url.endsWith("otf")) {
                        resourceResponse = getWebResourceResponse("font/otf", url);
                    }
                } else if (url.contains("JZGame/assets/image/public")) {
                    resourceResponse = getWebResourceResponse("image/png", url);
                } else if (url.contains("/JZGame/assets/media/public")) {
                    resourceResponse =  getWebResourceResponse("audio/mp3", url);
                }

                if (resourceResponse != null) {
                    return resourceResponse;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }
    }
}
