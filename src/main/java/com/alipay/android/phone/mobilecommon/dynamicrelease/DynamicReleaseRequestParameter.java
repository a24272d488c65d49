package com.alipay.android.phone.mobilecommon.dynamicrelease;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceParam;

/**
 * Builds the release query of one biz type.
 */
public interface DynamicReleaseRequestParameter {
    DynamicResourceParam getRequestParam();
}
