package com.alipay.mobilelbs.biz.core.util;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;

/**
 * Notes on location requests.
 */
public class LBSLogUtil {
    private static final String TAG = "LBSLogUtil";

    /**
     * Notes the power a location request will consume. Only a request that names its business is
     * allowed; returns whether it is.
     */
    public static boolean notePowerConsume(String bizType, boolean isGps, boolean isOnce, long overTime, long cacheTime,
                                           String callerName, boolean isBizCall, boolean isContinuous, boolean isH5,
                                           AMapLocationClientOption option) {
        LoggerFactory.getTraceLogger().info(TAG, "notePowerConsume, bizType=" + bizType + ",gps=" + isGps + ",once=" + isOnce
                + ",overTime=" + overTime + ",cacheTime=" + cacheTime + ",caller=" + callerName + ",h5=" + isH5
                + ",mode=" + option.getLocationMode());
        return !TextUtils.isEmpty(bizType);
    }

    public static int getLocationType(AMapLocation location) {
        return location.getLocationType();
    }
}
