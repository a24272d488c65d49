package com.alipay.mobilelbs.biz.util;

import android.content.Context;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.amap.api.location.AMapLocation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helpers of the LBS module.
 */
public class LBSUtil {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    /**
     * The framework location of an AMap fix; type is the request's location mode.
     */
    public static LBSLocation convertLocation(Context context, AMapLocation aMapLocation, int type) {
        LBSLocation location = new LBSLocation();
        location.setLatitude(aMapLocation.getLatitude());
        location.setLongitude(aMapLocation.getLongitude());
        location.setAccuracy(aMapLocation.getAccuracy());
        location.setSpeed(aMapLocation.getSpeed());
        return location;
    }

    /**
     * True when both points agree to six decimal places (about 0.1 m), the accuracy locations are
     * cached with.
     */
    public static boolean isTheSameLocationByAccuracy(double latitude1, double latitude2, double longitude1, double longitude2) {
        return Math.round(latitude1 * 1e6) == Math.round(latitude2 * 1e6)
                && Math.round(longitude1 * 1e6) == Math.round(longitude2 * 1e6);
    }

    public static void startThreadInThreadPool(Runnable runnable) {
        POOL.execute(runnable);
    }
}
