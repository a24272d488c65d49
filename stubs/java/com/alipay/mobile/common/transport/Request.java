// Stand-in for the mobile PaaS framework's transport Request: a network request that can be cancelled.
package com.alipay.mobile.common.transport;

public abstract class Request {
    private volatile boolean mCanceled;

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
