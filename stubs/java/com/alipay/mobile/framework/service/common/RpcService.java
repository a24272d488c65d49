// Stand-in for the mobile PaaS framework's RpcService (mobile gateway client): getRpcProxy builds a
// java.lang.reflect.Proxy over an RPC interface; each call runs the registered interceptors, POSTs its
// arguments as a JSON array to the gateway (header Operation-Type = the method's @OperationType value,
// plus the proxy's RpcInvokeContext headers) and turns the JSON answer into the method's return type.
// The gateway address is the system property "ebschool.gateway" (default a loopback URL).
package com.alipay.mobile.framework.service.common;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.service.annotation.OperationType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each proxy gets its own RpcInvokeContext, and each call copies the interceptor map, so an
 * interceptor added during a call takes effect from the next call. Interceptors run in insertion
 * order, and only for annotations the method carries. A false preHandle or handleException ends
 * the call with whatever the interceptor put in retValue. A false postHandle only stops the
 * remaining postHandle calls, and the parsed answer is still returned.
 */
public class RpcService {
    public static final String GATEWAY_PROPERTY = "ebschool.gateway";
    public static final String DEFAULT_GATEWAY = "http://127.0.0.1:18090/mgw";
    /** Error code of an unreachable gateway; a non-200 answer carries its HTTP status as code. */
    public static final int NETWORK_ERROR = 2;

    private final Map<Class<? extends Annotation>, RpcInterceptor> interceptors = new LinkedHashMap<>();

    static {
        // fastjson runs without ASM on the phone (it detects Dalvik); on the JVM host its ASM
        // deserializers mistype the generic data field the answers inherit from BaseRsp.
        com.alibaba.fastjson.parser.ParserConfig.getGlobalInstance().setAsmEnable(false);
    }

    @SuppressWarnings("unchecked")
    public <T> T getRpcProxy(Class<T> clazz) {
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new Handler(clazz));
    }

    public RpcInvokeContext getRpcInvokeContext(Object proxy) {
        return ((Handler) Proxy.getInvocationHandler(proxy)).context;
    }

    public synchronized void addRpcInterceptor(Class<? extends Annotation> annotation, RpcInterceptor interceptor) {
        interceptors.put(annotation, interceptor);
    }

    private class Handler implements InvocationHandler {
        final Class<?> clazz;
        final RpcInvokeContext context = new RpcInvokeContext();

        Handler(Class<?> clazz) {
            this.clazz = clazz;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            OperationType op = method.getAnnotation(OperationType.class);
            if (op == null) {
                throw new RpcException(NETWORK_ERROR, method.getName() + " has no @OperationType");
            }
            Map<Class<? extends Annotation>, RpcInterceptor> chain;
            synchronized (RpcService.this) {
                chain = new LinkedHashMap<>(interceptors);
            }
            ThreadLocal<Object> retValue = new ThreadLocal<>();
            ThreadLocal<Map<String, Object>> extParams = new ThreadLocal<>();
            extParams.set(new HashMap<>());
            for (Map.Entry<Class<? extends Annotation>, RpcInterceptor> e : chain.entrySet()) {
                Annotation a = method.getAnnotation(e.getKey());
                if (a != null && !e.getValue().preHandle(proxy, retValue, null, clazz, method, args, a, extParams)) {
                    return retValue.get();
                }
            }
            byte[] raw;
            try {
                // A method without parameters gets null args from the proxy, so it is sent as an
                // empty array and the body is "[]".
                raw = post(op.value(), args == null ? new Object[0] : args, context.getRequestHeaders());
                retValue.set(JSON.parseObject(new String(raw, StandardCharsets.UTF_8), method.getGenericReturnType()));
            } catch (RpcException ex) {
                for (Map.Entry<Class<? extends Annotation>, RpcInterceptor> e : chain.entrySet()) {
                    Annotation a = method.getAnnotation(e.getKey());
                    if (a != null && !e.getValue().handleException(proxy, retValue, null, clazz, method, args, ex, a)) {
                        return retValue.get();
                    }
                }
                throw ex;
            }
            for (Map.Entry<Class<? extends Annotation>, RpcInterceptor> e : chain.entrySet()) {
                Annotation a = method.getAnnotation(e.getKey());
                if (a != null && !e.getValue().postHandle(proxy, retValue, raw, clazz, method, args, a)) {
                    break;
                }
            }
            return retValue.get();
        }
    }

    private static byte[] post(String operationType, Object[] args, Map<String, String> headers) {
        String gateway = System.getProperty(GATEWAY_PROPERTY, DEFAULT_GATEWAY);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(gateway).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("Operation-Type", operationType);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(JSON.toJSONString(args).getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new RpcException(status, operationType + ": HTTP " + status);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                return body.toByteArray();
            }
        } catch (IOException e) {
            throw new RpcException(NETWORK_ERROR, operationType + ": " + e, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
