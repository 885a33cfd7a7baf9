// Stand-in for the Aliyun VOD player SDK's AliyunDownloadMediaInfo: one video of one quality to
// download, with where it is saved and how far it has come.
package com.aliyun.vodplayer.downloader;

public class AliyunDownloadMediaInfo {
    public enum Status { Idle, Wait, Start, Complete, Error }

    private final String vid;
    final String quality;
    final String format;
    private String title;
    private String savePath;
    final int size;
    int progress;
    Status status = Status.Idle;

    AliyunDownloadMediaInfo(String vid, String quality, String format, String title, String savePath, int size) {
        this.vid = vid;
        this.quality = quality;
        this.format = format;
        this.title = title;
        this.savePath = savePath;
        this.size = size;
    }

    public String getVid() {
        return vid;
    }

    // The simulated video service has no cover images.
    public String getCoverUrl() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getSize() {
        return size;
    }

    public int getProgress() {
        return progress;
    }

    public Status getStatus() {
        return status;
    }
}
