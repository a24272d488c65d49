/*
 * As UpgradeExternalDownloadManager drives it, onPrepare and onProgress may repeat, and at most
 * one of onFinish, onFailed or onCancel ends a download.
 */
package com.alipay.mobile.android.security.upgrade.download.normal;

/**
 * Progress of one upgrade package download.
 */
public interface UpgradeDownloadCallback {
    void onLoadNotificationConfig(UpgradeDownloadRequest request);

    void onProgress(UpgradeDownloadRequest request, int progress);

    void onPrepare(UpgradeDownloadRequest request);

    void onFinish(UpgradeDownloadRequest request, String savePath);

    void onFailed(UpgradeDownloadRequest request, int code, String msg);

    void onCancel(UpgradeDownloadRequest request);
}
