/*
 * Bridges transport download events to an IDynamicReleaseCallback: each of the five transport
 * callbacks forwards to a matching callback method, tagged with the resource id and whether the
 * download is a diff. With a null callback nothing is forwarded, and a Throwable from the callback
 * is logged and swallowed so it never escapes into the transport.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.download;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.quinox.utils.TraceLogger;

public class TransportCallbackWrapper implements TransportCallback {

    /**
     * May be null; each handler checks it before forwarding.
     */
    private final IDynamicReleaseCallback mIDynamicReleaseCallback;
    private final String                  mResId;
    /**
     * Passed with every event so the receiver can tell a diff download from a full one for the
     * same resource id.
     */
    private final boolean                 mIsDiff;

    public TransportCallbackWrapper(String resId, boolean isDiff, IDynamicReleaseCallback dynamicReleaseCallback){
        this.mIDynamicReleaseCallback = dynamicReleaseCallback;
        this.mResId = resId;
        this.mIsDiff = isDiff;
    }

    @Override
    public void onCancelled(Request request) {
        // Cancellation is logged at info level, above the debug level used for the start and
        // finish events.
        TraceLogger.i("DynamicRelease", "onCancelled(request=" + request + ")");
        if (mIDynamicReleaseCallback != null) {
            try {
                mIDynamicReleaseCallback.onDownloadCancelled(mResId, mIsDiff);
            } catch (Throwable e) {
                TraceLogger.w("DynamicRelease", e);
            }
        }
    }

    @Override
    public void onPreExecute(Request request) {
        TraceLogger.d("DynamicRelease", "onPreExecute(request=" + request + ")");
        if (mIDynamicReleaseCallback != null) {
            try {
                mIDynamicReleaseCallback.onPreDownload(mResId, mIsDiff);
            } catch (Throwable e) {
                TraceLogger.w("DynamicRelease", e);
            }
        }
    }

    @Override
    public void onPostExecute(Request request, Response response) {
        TraceLogger.d("DynamicRelease", "onPostExecute(request=" + request + ", response=" + response + ")");
        if (mIDynamicReleaseCallback != null) {
            try {
                mIDynamicReleaseCallback.onPostDownload(mResId, mIsDiff);
            } catch (Throwable e) {
                TraceLogger.w("DynamicRelease", e);
            }
        }
    }

    @Override
    public void onProgressUpdate(Request request, double percent) {
        // Unlike the other events, progress is not logged, only forwarded with the transport's
        // percent value.
        if (mIDynamicReleaseCallback != null) {
            try {
                mIDynamicReleaseCallback.onDownloadProgressUpdate(mResId, percent, mIsDiff);
            } catch (Throwable e) {
                TraceLogger.w("DynamicRelease", e);
            }
        }
    }

    @Override
    public void onFailed(Request request, int code, String msg) {
        // The transport's error code and message are passed on unchanged.
        TraceLogger.w("DynamicRelease", "onFailed(request=" + request + ", code=" + code + ", msg=" + msg + ")");
        if (mIDynamicReleaseCallback != null) {
            try {
                mIDynamicReleaseCallback.onDownloadFailed(mResId, code, msg, mIsDiff);
            } catch (Throwable e) {
                TraceLogger.w("DynamicRelease", e);
            }
        }
    }
}
