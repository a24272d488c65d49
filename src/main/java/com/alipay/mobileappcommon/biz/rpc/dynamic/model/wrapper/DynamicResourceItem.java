/*
 * Holds one released resource: its version, status, type, whole-file and diff URLs, MD5s and
 * contents, and extras. toString and getLogParams give short forms of it for logs.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.AbsResourceItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One released resource: resStatus 1 applies it (whole file or a diff against the installed one),
 * 0 rolls it back.
 */
public class DynamicResourceItem extends AbsResourceItem {
    public String resVersion;
    public Integer resStatus;
    public String resType;
    public String issueDesc;
    public String fileMD5;
    public String fileContent;
    public String fileUrl;
    public String diffMD5;
    public String diffContent;
    public String diffUrl;
    public long diffFileSize;
    public List<ExtraData> resExtraData;

    /**
     * Returns a new map holding exactly the resType and issueDesc keys; values may be null, since
     * HashMap allows null.
     */
    public Map<String, String> getLogParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("resType", resType);
        params.put("issueDesc", issueDesc);
        return params;
    }

    @Override
    public String toString() {
        // Null fields print as "null"; the MD5s, contents and extras are left out.
        return resId + "@" + resVersion + "(status=" + resStatus + ", fileUrl=" + fileUrl + ", diffUrl=" + diffUrl + ")";
    }
}
