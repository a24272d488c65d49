package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import java.util.List;

/**
 * The release query for one biz type: the client's current version of it and its installed
 * resources.
 */
public class DynamicResourceParam {
    public DynamicResourceBizType bizType;
    public String updateVersion;
    public List<DynamicResourceIdv> dynamicResourceIdv;
}
