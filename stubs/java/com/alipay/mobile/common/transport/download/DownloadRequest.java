// Stand-in for the mobile PaaS framework's DownloadRequest: a file to fetch over HTTP to a path.
package com.alipay.mobile.common.transport.download;

import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.TransportCallback;

public class DownloadRequest extends Request {
    private final String mUrl;
    private String mPath;
    private boolean mOnlyWifi;
    private TransportCallback mCallback;

    public DownloadRequest(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public boolean isOnlyWifiRequest() {
        return mOnlyWifi;
    }

    public void setOnlyWifiRequest(boolean onlyWifi) {
        mOnlyWifi = onlyWifi;
    }

    public TransportCallback getTransportCallback() {
        return mCallback;
    }

    public void setTransportCallback(TransportCallback callback) {
        mCallback = callback;
    }
}
