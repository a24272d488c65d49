// Stand-in for the mobile PaaS framework's BizType: business area of an analytics record.
package com.alipay.mobile.common.logging.api;

public enum BizType {
    UPGRADE
}
