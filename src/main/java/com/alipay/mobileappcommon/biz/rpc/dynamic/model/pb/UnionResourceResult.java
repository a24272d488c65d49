package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import java.util.List;

/**
 * Result of a union resource (dynamic release) query.
 */
public class UnionResourceResult {
    public List<UnionResourceInfo> info;
}
