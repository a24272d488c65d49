// Stand-in for the mobile PaaS framework's transport Response: the HTTP status of a finished request.
package com.alipay.mobile.common.transport;

public class Response {
    private final int mCode;

    public Response(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
