/*
 * The biz types a DynamicResourceInfo can answer for; its toString prints the name.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

public enum DynamicResourceBizType {
    HOTPATCH, BUNDLE, BIRDNEST, CMD, RESOURCE
}
