/*
 * Starts Wi-Fi-only downloads of a file straight to a given path and keeps each running one in a
 * shared map keyed by URL and path joined with "|". startSilentDownload stores the request, then
 * hands it to a new DownloadManager. The transport callback removes the entry on cancel, success
 * or failure, and relays every event, with the path, to the caller's callback. isDownloading and
 * stopSilentDownload build the same key, so they only see downloads started here that have not yet
 * ended.
 */
package com.alipay.mobile.android.security.upgrade.download.silent;

import android.os.Bundle;

import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.common.transport.download.DownloadManager;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.mobile.framework.service.ext.ExternalService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Background (Wi-Fi only) download of an upgrade package straight to its final path, one task per
 * URL and path.
 */
public class UpgradeSilentDownloadService extends ExternalService {
    /**
     * A concurrent map, so transport callbacks can remove entries while callers look them up, with
     * no extra locking.
     */
    private final Map<String, DownloadRequest> mRunning = new ConcurrentHashMap<String, DownloadRequest>();

    public interface UpgradeSilentDownloadCallback {
        void onStart(Request request, String targetPath);

        void onProgress(Request request, double progress);

        void onFailed(Request request, int errorCode, String errorMessage, String targetPath);

        void onComplete(Request request, Response response, String targetPath);

        void onCancel(Request request, String targetPath);
    }

    public void startSilentDownload(String url, final String path, final UpgradeSilentDownloadCallback callback) {
        // Same key format as isDownloading and stopSilentDownload. Starting again with the same
        // URL and path overwrites the stored request, so only the newest one can then be stopped.
        final String key = url + "|" + path;
        DownloadRequest request = new DownloadRequest(url);
        request.setPath(path);
        request.setOnlyWifiRequest(true);
        request.setTransportCallback(new TransportCallback() {
            @Override
            public void onCancelled(Request request) {
                mRunning.remove(key);
                callback.onCancel(request, path);
            }

            @Override
            public void onPreExecute(Request request) {
                callback.onStart(request, path);
            }

            @Override
            public void onPostExecute(Request request, Response response) {
                mRunning.remove(key);
                callback.onComplete(request, response, path);
            }

            @Override
            public void onProgressUpdate(Request request, double percent) {
                callback.onProgress(request, percent);
            }

            @Override
            public void onFailed(Request request, int code, String msg) {
                mRunning.remove(key);
                callback.onFailed(request, code, msg, path);
            }
        });
        // Stored before the download is queued, so a cancel, finish or failure callback that runs
        // right away finds the entry to remove.
        mRunning.put(key, request);
        new DownloadManager(getMicroApplicationContext().getApplicationContext()).addDownload(request);
    }

    public boolean isDownloading(String url, String path) {
        return mRunning.containsKey(url + "|" + path);
    }

    /**
     * Only a request still in the map is cancelled; its entry is removed later by onCancelled, not
     * here.
     */
    public void stopSilentDownload(String url, String path) {
        DownloadRequest request = mRunning.get(url + "|" + path);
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
