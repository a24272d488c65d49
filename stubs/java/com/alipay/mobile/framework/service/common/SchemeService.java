// Stand-in for the mobile PaaS framework's SchemeService: the tag id of the last scheme (deep link)
// the app was opened with; null when none was.
package com.alipay.mobile.framework.service.common;

public class SchemeService {
    private volatile String lastTagId;

    public void setLastTagId(String tagId) {
        lastTagId = tagId;
    }

    public String getLastTagId() {
        return lastTagId;
    }
}
