// Stand-in for the mobile PaaS framework's RpcException: thrown by RpcService proxies when the gateway
// can't be reached or answers with a non-200 HTTP status.
package com.alipay.mobile.common.rpc;

public class RpcException extends RuntimeException {
    private final int code;

    public RpcException(int code, String message) {
        super(message);
        this.code = code;
    }

    public RpcException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
