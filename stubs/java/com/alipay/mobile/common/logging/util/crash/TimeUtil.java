// Stand-in for the mobile PaaS framework's crash TimeUtil: when the process last went to the
// background (set by ProcessFgBgWatcher; 0 before the first time).
package com.alipay.mobile.common.logging.util.crash;

public class TimeUtil {
    public static volatile long gotoBackgroundTimestamp;
}
