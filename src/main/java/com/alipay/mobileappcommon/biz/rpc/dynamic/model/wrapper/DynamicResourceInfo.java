package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import java.util.List;

/**
 * One release answer for one biz type: its version, whether it is a rollback, and its items.
 */
public class DynamicResourceInfo {
    public boolean success;
    public DynamicResourceBizType bizType;
    public String version;
    public boolean rollback;
    public List<DynamicResourceItem> item;

    @Override
    public String toString() {
        return "DynamicResourceInfo{" + bizType + "@" + version + ", success=" + success + ", rollback=" + rollback + ", item=" + item + "}";
    }
}
