// Stand-in for the mobile PaaS framework's SignCheck marker annotation on RPC methods. The RpcService
// stand-in signs nothing (no signing key is held here), and the gateway stand-in checks no signature.
package com.alipay.mobile.framework.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SignCheck {
}
