/*
 * A copy constructor from a DynamicResourceItem: each field is assigned across. Reassigning a
 * field on the copy leaves the source alone, but both objects share the same resExtraData list.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;

/**
 * A copy of one release item's values, for the steps that process it.
 */
public class BaseResourceItem extends DynamicResourceItem {

    public BaseResourceItem(DynamicResourceItem item) {
        resId = item.resId;
        resVersion = item.resVersion;
        resStatus = item.resStatus;
        resType = item.resType;
        fileUrl = item.fileUrl;
        fileMD5 = item.fileMD5;
        fileContent = item.fileContent;
        diffUrl = item.diffUrl;
        diffMD5 = item.diffMD5;
        diffContent = item.diffContent;
        diffFileSize = item.diffFileSize;
        issueDesc = item.issueDesc;
        resExtraData = item.resExtraData;
    }
}
