package com.alipay.mobileappcommon.biz.rpc.dynamic.model;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.ExtraData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A copy of one release item's values, for the steps that process it.
 */
public class BaseResourceItem extends AbsResourceItem {
    public String resVersion;
    public Integer resStatus;
    public String resType;
    public String fileUrl;
    public String fileMD5;
    public String fileContent;
    public String diffUrl;
    public String diffMD5;
    public String diffContent;
    public long diffFileSize;
    public String issueDesc;
    public List<ExtraData> resExtraData;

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

    public Map<String, String> getLogParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("resType", resType);
        params.put("issueDesc", issueDesc);
        return params;
    }

    @Override
    public String toString() {
        return resId + "@" + resVersion + "(status=" + resStatus + ", fileUrl=" + fileUrl + ", diffUrl=" + diffUrl + ")";
    }
}
