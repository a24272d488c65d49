// Stand-in for the mobile PaaS framework's PerformanceID: kind of a performance record.
package com.alipay.mobile.common.logging.api.monitor;

public enum PerformanceID {
    MONITORPOINT_PERFORMANCE
}
