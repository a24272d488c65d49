/*
 * A key and value pair of strings, both null until assigned.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

public class ExtraData {
    public String key;
    public String value;
}
