/*
 * A plain data holder: a resource id, its download URL and its key/value extras.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import java.util.List;

/**
 * One released resource file.
 */
public class UnionResourceItem {
    public String resId;
    public String fileUrl;
    public List<UnionExtraData> resExtraData;
}
