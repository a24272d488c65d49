// Stand-in for the mobile PaaS framework's DownloadManager: fetches a DownloadRequest's URL over
// HTTP on a background thread into its path, reporting to its callback; the future fails when the
// transfer fails, is cancelled, or needs Wi-Fi that the device isn't on.
package com.alipay.mobile.common.transport.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "DownloadManager");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;

    public DownloadManager(Context context) {
        this.context = context;
    }

    public Future<?> addDownload(final DownloadRequest request) {
        return EXECUTOR.submit(() -> {
            download(request);
            return null;
        });
    }

    private void download(DownloadRequest request) throws IOException {
        TransportCallback callback = request.getTransportCallback();
        if (callback != null) {
            callback.onPreExecute(request);
        }
        try {
            if (request.isOnlyWifiRequest() && !onWifi()) {
                throw new IOException("Wi-Fi only request while not on Wi-Fi");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " for " + request.getUrl());
                }
                long total = connection.getContentLengthLong();
                File target = new File(request.getPath());
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (request.isCanceled()) {
                            throw new IOException("cancelled");
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        if (callback != null && total > 0) {
                            callback.onProgressUpdate(request, (double) done / total);
                        }
                    }
                }
                if (callback != null) {
                    callback.onPostExecute(request, new Response(code));
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            if (callback != null) {
                if (request.isCanceled()) {
                    callback.onCancelled(request);
                } else {
                    callback.onFailed(request, -1, e.getMessage());
                }
            }
            throw e;
        }
    }

    private boolean onWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
