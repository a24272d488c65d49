package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request;

/**
 * Progress and result of one release run, as the requester sees it.
 */
public interface IDynamicReleaseCallback {
    void onFinish(boolean needRestart);

    void onError(int code, String msg);

    void onDownloadCancelled(String resId, boolean isDiff);

    void onPreDownload(String resId, boolean isDiff);

    void onPostDownload(String resId, boolean isDiff);

    void onDownloadProgressUpdate(String resId, double percent, boolean isDiff);

    void onDownloadFailed(String resId, int code, String msg, boolean isDiff);
}
