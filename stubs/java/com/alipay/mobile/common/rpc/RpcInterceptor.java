// Stand-in for the mobile PaaS framework's RpcInterceptor: RpcService runs it around each call of a
// method carrying the annotation it was registered for.
package com.alipay.mobile.common.rpc;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;

public interface RpcInterceptor {
    /** Before sending. false: the call is not sent and returns whatever retValue holds. */
    boolean preHandle(Object proxy, ThreadLocal<Object> retValue, byte[] retRawValue, Class<?> clazz,
                      Method method, Object[] args, Annotation annotation,
                      ThreadLocal<Map<String, Object>> extParams) throws RpcException;

    /** After a good answer; retValue holds the parsed result, retRawValue the body. false: stop the chain. */
    boolean postHandle(Object proxy, ThreadLocal<Object> retValue, byte[] retRawValue, Class<?> clazz,
                       Method method, Object[] args, Annotation annotation) throws RpcException;

    /** On failure. true: the exception is thrown to the caller; false: the call returns retValue. */
    boolean handleException(Object proxy, ThreadLocal<Object> retValue, byte[] retRawValue, Class<?> clazz,
                            Method method, Object[] args, RpcException exception,
                            Annotation annotation) throws RpcException;
}
