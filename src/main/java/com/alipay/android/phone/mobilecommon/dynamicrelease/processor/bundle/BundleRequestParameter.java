/*
 * Builds the BUNDLE-type dynamic resource request, carrying the client bundle version from the log
 * context and one id/version entry per bundle reported by BundleUpdate.getUpdateBundles.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseRequestParameter;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceIdv;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceParam;

import java.util.ArrayList;
import java.util.Map;

/**
 * 基础包请求参数构建
 */
public class BundleRequestParameter implements DynamicReleaseRequestParameter {
    Context context;

    public BundleRequestParameter(Context context) {
        this.context = context;
    }

    @Override
    public DynamicResourceParam getRequestParam() {
        DynamicResourceParam param = new DynamicResourceParam();
        param.bizType = DynamicResourceBizType.BUNDLE;
        // 当前客户端版本
        param.updateVersion = LoggerFactory.getLogContext().getBundleVersion();
        // bundle 列表及其客户端版本
        Map<String, String> updateBundles = BundleUpdate.getUpdateBundles(context);
        // With an empty map, dynamicResourceIdv is not assigned here, and the request still goes
        // out with only bizType and updateVersion.
        if (null != updateBundles && !updateBundles.isEmpty()) {
            param.dynamicResourceIdv = new ArrayList<DynamicResourceIdv>(updateBundles.size());
            // Example: a map of {a→1.0, b→2.0} yields two entries, resId a with resVersion 1.0 and
            // resId b with resVersion 2.0, in the map's iteration order.
            for (String bundleName : updateBundles.keySet()) {
                DynamicResourceIdv idv = new DynamicResourceIdv();
                idv.resId = bundleName;
                idv.resVersion = updateBundles.get(bundleName);
                param.dynamicResourceIdv.add(idv);
            }
        }
        return param;
    }

}
