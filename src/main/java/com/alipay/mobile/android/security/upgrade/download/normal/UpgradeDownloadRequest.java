/*
 * Plain serializable bean filled through setters and passed to
 * UpgradeExternalDownloadManager.addDownload, which keys the download and its broadcast events by
 * getDownloadUrl.
 */
package com.alipay.mobile.android.security.upgrade.download.normal;

import java.io.Serializable;

/**
 * One upgrade package download: where from, the file name to keep it under and how its
 * notification looks. Progress and the default notification are always on.
 */
public class UpgradeDownloadRequest implements Serializable {
    private String appId;
    private String description;
    /**
     * Must be set before addDownload, which calls equals on it for every broadcast; two requests
     * with the same URL share one slot in the manager's running map.
     */
    private String downloadUrl;
    private String targetFileName;
    private String title;
    /**
     * false unless set.
     */
    private boolean showRunningNotification;
    /**
     * Final and initialized here, so every instance reports true and nothing can change them, yet
     * they are still serialized as instance fields.
     */
    private final boolean needProgress = true;
    private final boolean showDefaultNotification = true;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getTargetFileName() {
        return targetFileName;
    }

    public void setTargetFileName(String targetFileName) {
        this.targetFileName = targetFileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowRunningNotification() {
        return showRunningNotification;
    }

    public void setShowRunningNotification(boolean showRunningNotification) {
        this.showRunningNotification = showRunningNotification;
    }

    public boolean isNeedProgress() {
        return needProgress;
    }

    public boolean isShowDefaultNotification() {
        return showDefaultNotification;
    }
}
