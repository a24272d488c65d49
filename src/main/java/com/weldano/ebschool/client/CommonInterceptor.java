package com.weldano.ebschool.client;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInterceptor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Interceptor NatureClient registers for every @OperationType call. Headers are set through
 * RpcInvokeContext and failures are handled by RxNetClient, so every step lets the call go on.
 */
public class CommonInterceptor implements RpcInterceptor {

    @Override
    public boolean preHandle(Object proxy, ThreadLocal<Object> retValue, byte[] retRawValue, Class<?> clazz,
                             Method method, Object[] args, Annotation annotation,
                             ThreadLocal<Map<String, Object>> extParams) throws RpcException {
        return true;
    }

    @Override
    public boolean postHandle(Object proxy, ThreadLocal<Object> retValue, byte[] retRawValue, Class<?> clazz,
                              Method method, Object[] args, Annotation annotation) throws RpcException {
        return true;
    }

    @Override
    public boolean handleException(Object proxy, ThreadLocal<Object> retValue, byte[] retRawValue, Class<?> clazz,
                                   Method method, Object[] args, RpcException exception,
                                   Annotation annotation) throws RpcException {
        return true;
    }
}
