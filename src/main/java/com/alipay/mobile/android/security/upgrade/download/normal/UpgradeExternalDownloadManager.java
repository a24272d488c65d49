/*
 * addDownload registers a local receiver for this download, filtered by URL, records the transport
 * request in mRunning under that URL and starts it. The receiver forwards prepare and progress
 * events. On any other status it unregisters itself, drops the URL from mRunning and reports
 * finish, failure or cancel. cancelDownload removes the URL first and then cancels the request, so
 * the final broadcast's removal finds nothing.
 */
package com.alipay.mobile.android.security.upgrade.download.normal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.common.transport.download.DownloadManager;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.mobile.framework.service.ext.ExternalService;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads upgrade packages in the foreground: the file goes to a temporary name in the upgrade
 * download directory, UpgradeExternalDownloadCallback broadcasts its events and moves it to the
 * request's file name, and the events are handed to the caller's UpgradeDownloadCallback.
 */
public class UpgradeExternalDownloadManager extends ExternalService {
    /**
     * Concurrent because entries are removed both by the receivers and by cancelDownload, which
     * runs in the intent service.
     */
    private final Map<String, DownloadRequest> mRunning = new ConcurrentHashMap<String, DownloadRequest>();

    public void addDownload(final UpgradeDownloadRequest request, final UpgradeDownloadCallback callback) {
        final Context context = getMicroApplicationContext().getApplicationContext();
        final String url = request.getDownloadUrl();
        // The temporary name is unique only to the millisecond of the call.
        String tempPath = UpdatePackageManager.getInstance().getDownloadDir() + File.separator + "upgrade_" + System.currentTimeMillis() + ".tmp";
        // Registered before the download starts so the first broadcast cannot be missed; each call
        // adds its own receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // All downloads share one action, so each receiver ignores events for other URLs;
                // two downloads of the same URL would both answer every event.
                if (!url.equals(intent.getStringExtra("downloadUrl"))) {
                    return;
                }
                String status = intent.getStringExtra("status");
                if ("prepare".equals(status)) {
                    callback.onPrepare(request);
                } else if ("downloading".equals(status)) {
                    callback.onProgress(request, intent.getIntExtra("progress", 0));
                } else {
                    // Any status other than prepare or downloading is final: unregistering frees
                    // the receiver and its captured callback, and later events for this URL reach
                    // no one.
                    LocalBroadcastManager.getInstance(c).unregisterReceiver(this);
                    mRunning.remove(url);
                    if ("finish".equals(status)) {
                        callback.onFinish(request, intent.getStringExtra("filePath"));
                    } else if ("fail".equals(status)) {
                        callback.onFailed(request, intent.getIntExtra("errorCode", 0), intent.getStringExtra("errorMsg"));
                    } else {
                        // Any other status, cancel or unrecognised, ends as onCancel.
                        callback.onCancel(request);
                    }
                }
            }
        }, new IntentFilter("com.alipay.android.EXT_DOWNLOAD_EVENT_FILTER"));
        UpgradeExternalDownloadCallback transportCallback = new UpgradeExternalDownloadCallback(request, tempPath);
        DownloadRequest downloadRequest = new DownloadRequest(url);
        downloadRequest.setPath(tempPath);
        downloadRequest.setTransportCallback(transportCallback);
        // Stored before starting so cancelDownload can find it at once; a second download of the
        // same URL replaces this entry.
        mRunning.put(url, downloadRequest);
        transportCallback.onAddDownload();
        new DownloadManager(context).addDownload(downloadRequest);
    }

    /**
     * Cancels the running download of url, if any.
     */
    public void cancelDownload(String url) {
        // remove makes cancelling repeatable: a second call, or one after completion, finds
        // nothing and does nothing.
        DownloadRequest request = mRunning.remove(url);
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
    }

    @Override
    protected void onDestroy(Bundle bundle) {
    }
}
