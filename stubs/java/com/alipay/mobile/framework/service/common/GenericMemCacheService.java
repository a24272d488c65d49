// Stand-in for the mobile PaaS framework's GenericMemCacheService: an in-memory object cache by key.
package com.alipay.mobile.framework.service.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GenericMemCacheService {
    private final Map<String, Object> mCache = new ConcurrentHashMap<String, Object>();

    public void put(String owner, String group, String key, Object value) {
        mCache.put(key, value);
    }

    public Object get(String owner, String key) {
        return mCache.get(key);
    }

    public void remove(String key) {
        mCache.remove(key);
    }
}
