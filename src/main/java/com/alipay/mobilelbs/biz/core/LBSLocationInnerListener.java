package com.alipay.mobilelbs.biz.core;

import com.alipay.mobilelbs.biz.core.model.LBSLocationResult;

/**
 * Receives the outcome of one location request.
 */
public interface LBSLocationInnerListener {
    void onLocationFailed(LBSLocationResult result);

    void onLocationUpdate(LBSLocationResult result);
}
