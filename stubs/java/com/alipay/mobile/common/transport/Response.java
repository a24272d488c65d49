// Stand-in for the mobile PaaS framework's transport Response: the HTTP status of a finished request.
package com.alipay.mobile.common.transport;

public class Response {
    private final int code;

    public Response(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + "}";
    }
}
