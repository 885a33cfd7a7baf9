// Stand-in for the Aliyun VOD player SDK's AliyunDownloadConfig: where downloads are saved and how
// many run at once (one unless set).
package com.aliyun.vodplayer.downloader;

public class AliyunDownloadConfig {
    String downloadDir;
    String secretImagePath;
    int maxNums = 1;

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    // The simulated downloads are not encrypted, so the key image is only kept.
    public void setSecretImagePath(String secretImagePath) {
        this.secretImagePath = secretImagePath;
    }

    public void setMaxNums(int maxNums) {
        this.maxNums = maxNums;
    }
}
