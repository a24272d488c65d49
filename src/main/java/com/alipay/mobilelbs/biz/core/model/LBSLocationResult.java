package com.alipay.mobilelbs.biz.core.model;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.amap.api.location.AMapLocation;

/**
 * Outcome of one location request: errorCode 0 with a location, or the failure code.
 */
public class LBSLocationResult {
    public AMapLocation amapLocation;
    public LBSLocation location;
    public int errorCode;
    public int locationMode;
}
