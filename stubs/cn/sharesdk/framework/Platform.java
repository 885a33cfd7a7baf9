// Stand-in for ShareSDK's Platform: one share target, served by its client app. The client is valid
// only when its package is installed; share hands the content to that app as an ACTION_SEND intent
// and answers the listener on the main looper: onComplete once the app is started, onError when it
// is missing or cannot be started.
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;

    private final Context context;
    private final String clientPackage;
    private PlatformActionListener listener;

    protected Platform(Context context, String clientPackage) {
        this.context = context;
        this.clientPackage = clientPackage;
    }

    public boolean isClientValid() {
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        String text = params.text;
        String link = TextUtils.isEmpty(params.url) ? params.titleUrl : params.url;
        if (params.shareType == SHARE_WEBPAGE && !TextUtils.isEmpty(link)) {
            text = text == null ? link : text + " " + link;
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(clientPackage)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.title)
                .putExtra(Intent.EXTRA_TEXT, text)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Throwable error = null;
        if (!isClientValid()) {
            error = new IllegalStateException(clientPackage + " is not installed");
        } else {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                error = e;
            }
        }
        final Throwable failure = error;
        // This stub never calls onCancel, while ShareSDK reports a share the user abandons through
        // onCancel.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (failure == null) {
                listener.onComplete(this, ACTION_SHARE, new HashMap<>());
            } else {
                listener.onError(this, ACTION_SHARE, failure);
            }
        });
    }

    public static class ShareParams {
        private String text;
        private String imageUrl;
        private String title;
        private String url;
        private String titleUrl;
        private int shareType = SHARE_TEXT;

        public void setText(String text) {
            this.text = text;
        }

        /**
         * The image URL is stored but share never sends it, whereas ShareSDK includes the image in
         * what it shares.
         */
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
