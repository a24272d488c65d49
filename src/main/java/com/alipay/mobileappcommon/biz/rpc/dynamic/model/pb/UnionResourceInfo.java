/*
 * A plain data holder with no behaviour; item lists the release's files.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

import java.util.List;

/**
 * One release's resources.
 */
public class UnionResourceInfo {
    public List<UnionResourceItem> item;
}
