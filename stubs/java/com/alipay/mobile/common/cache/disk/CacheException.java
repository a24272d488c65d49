// Stand-in for the mobile PaaS framework's CacheException: a disk cache read failed.
package com.alipay.mobile.common.cache.disk;

public class CacheException extends Exception {
    public CacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
