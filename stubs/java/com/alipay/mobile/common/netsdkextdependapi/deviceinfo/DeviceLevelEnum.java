// Stand-in for the network SDK's DeviceLevelEnum: device performance class.
package com.alipay.mobile.common.netsdkextdependapi.deviceinfo;

public enum DeviceLevelEnum {
    LOW, MEDIUM, HIGH
}
