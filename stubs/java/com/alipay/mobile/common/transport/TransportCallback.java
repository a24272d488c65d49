// Stand-in for the mobile PaaS framework's TransportCallback: events of one transport request.
package com.alipay.mobile.common.transport;

public interface TransportCallback {
    void onCancelled(Request request);

    void onPreExecute(Request request);

    void onPostExecute(Request request, Response response);

    void onProgressUpdate(Request request, double percent);

    void onFailed(Request request, int code, String msg);
}
