/*
 * A plain pair of a resource id and its version, with no behaviour.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

public class DynamicResourceIdv {
    public String resId;
    public String resVersion;
}
