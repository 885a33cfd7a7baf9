// Stand-in for the Aliyun VOD player SDK's AliyunRefreshPlayAuthCallback: asked by
// AliyunDownloadManager for a new play auth when the one it has is unusable.
package com.aliyun.vodplayer.downloader;

import com.aliyun.vodplayer.media.AliyunPlayAuth;

public interface AliyunRefreshPlayAuthCallback {
    AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title, boolean encript);
}
