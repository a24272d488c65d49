package com.alipay.mobileappcommon.biz.rpc.dynamic.model;

/**
 * Anything that names a released resource by its id.
 */
public abstract class AbsResourceItem {
    public String resId;
}
