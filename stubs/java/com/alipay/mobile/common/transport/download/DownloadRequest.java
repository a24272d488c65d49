// Stand-in for the mobile PaaS framework's DownloadRequest: what to fetch, where to save it, the
// Wi-Fi-only flag and the callback.
package com.alipay.mobile.common.transport.download;

import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.TransportCallback;

public class DownloadRequest extends Request {
    private final String url;
    private String path;
    private boolean onlyWifiRequest;
    private TransportCallback callback;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isOnlyWifiRequest() {
        return onlyWifiRequest;
    }

    public void setOnlyWifiRequest(boolean onlyWifiRequest) {
        this.onlyWifiRequest = onlyWifiRequest;
    }

    public TransportCallback getTransportCallback() {
        return callback;
    }

    public void setTransportCallback(TransportCallback callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "DownloadRequest{" + url + " -> " + path + "}";
    }
}
