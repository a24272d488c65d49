/*
 * One shared instance keeps only the most recent location handed to it; each call replaces the
 * previous one.
 */
package com.alipay.mobilelbs.biz.cache;

import com.alipay.mobile.common.lbs.LBSLocation;

/**
 * Keeps the latest location fix.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    /**
     * volatile makes a write from one thread visible to reads on other threads without locking.
     */
    private volatile LBSLocation lastLocation;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void addLBSLocationToCache(LBSLocation location) {
        lastLocation = location;
    }
}
