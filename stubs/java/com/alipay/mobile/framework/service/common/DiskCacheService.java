// Stand-in for the mobile PaaS framework's DiskCacheService: the app's general disk cache with expiry.
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.cache.disk.CacheException;
import com.alipay.mobile.common.cache.disk.lru.SecurityLruDiskCache;

/**
 * Forwards each call to one SecurityLruDiskCache, and wraps a RuntimeException from a read in
 * CacheException.
 */
public class DiskCacheService {
    private final SecurityLruDiskCache mCache = new SecurityLruDiskCache("disk_cache");

    public byte[] get(String owner, String key) throws CacheException {
        try {
            return mCache.get(owner, key);
        } catch (RuntimeException e) {
            throw new CacheException("read failed: " + key, e);
        }
    }

    public void put(String owner, String group, String key, byte[] data, long createTime, long period, String type) {
        mCache.put(owner, group, key, data, createTime, period, type);
    }

    public void remove(String key) {
        mCache.remove(key);
    }
}
