package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

/**
 * A key/value extra of a released resource.
 */
public class UnionExtraData {
    public String key;
    public String value;
}
