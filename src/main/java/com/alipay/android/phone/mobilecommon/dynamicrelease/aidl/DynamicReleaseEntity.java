package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.AbsResourceItem;

import java.util.HashMap;
import java.util.Map;

/**
 * One resource ready to apply (location is its downloaded file) or to roll back, within release
 * version drv.
 */
public class DynamicReleaseEntity extends AbsResourceItem {
    public String resVersion;
    private final String drv;
    private final String resType;
    private final String issueDesc;
    private final String location;
    /** 1 when the change may take effect at once, without waiting for a restart. */
    public int quickRollback;

    public DynamicReleaseEntity(String drv, String resId, String resVersion, String resType, String issueDesc, String location) {
        this.drv = drv;
        this.resId = resId;
        this.resVersion = resVersion;
        this.resType = resType;
        this.issueDesc = issueDesc;
        this.location = location;
    }

    public String getDynamicReleaseVersion() {
        return drv;
    }

    public String getIssueDesc() {
        return issueDesc;
    }

    public String getLocation() {
        return location;
    }

    public int getQuickRollback() {
        return quickRollback;
    }

    public Map<String, String> getLogParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("drv", drv);
        params.put("resType", resType);
        params.put("issueDesc", issueDesc);
        return params;
    }

    @Override
    public String toString() {
        return resId + "@" + resVersion + "(drv=" + drv + ", location=" + location + ")";
    }
}
