// Stand-in for the mobile PaaS framework's DownloadManager: fetches a DownloadRequest over HTTP on a
// background thread into its path, reporting start, progress (fraction), end, failure or cancel.
package com.alipay.mobile.common.transport.download;

import android.content.Context;

import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.common.transport.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Context mContext;

    public DownloadManager(Context context) {
        mContext = context;
    }

    public Future<?> addDownload(final DownloadRequest request) {
        return EXECUTOR.submit(new Runnable() {
            public void run() {
                download(request);
            }
        });
    }

    private void download(DownloadRequest request) {
        TransportCallback callback = request.getTransportCallback();
        File file = new File(request.getPath());
        if (request.isOnlyWifiRequest() && NetworkUtils.getNetworkType(mContext) != NetworkUtils.NETWORK_TYPE_WIFI) {
            callback.onFailed(request, 0, "wifi only");
            return;
        }
        callback.onPreExecute(request);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onFailed(request, code, connection.getResponseMessage());
                return;
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (request.isCanceled()) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        callback.onProgressUpdate(request, (double) done / total);
                    }
                }
            }
            if (request.isCanceled()) {
                file.delete();
                callback.onCancelled(request);
                return;
            }
            callback.onPostExecute(request, new Response(code));
        } catch (Exception e) {
            file.delete();
            callback.onFailed(request, -1, e.toString());
        }
    }
}
