// Stand-in for the mobile PaaS framework's transport Request: a request that can be cancelled.
package com.alipay.mobile.common.transport;

public class Request {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCanceled() {
        return cancelled;
    }
}
