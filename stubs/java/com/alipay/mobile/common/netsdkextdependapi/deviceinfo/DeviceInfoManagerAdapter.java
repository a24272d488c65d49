// Stand-in for the network SDK's DeviceInfoManagerAdapter: the device information the network SDK
// asks its host for; the framework hands an implementation to DeviceInfoUtil.
package com.alipay.mobile.common.netsdkextdependapi.deviceinfo;

public abstract class DeviceInfoManagerAdapter {
    public abstract String getDeviceId();
    public abstract String getClientId();
    public abstract String getLatitude();
    public abstract String getLongitude();
    public abstract String getAlipayLocaleDes();
    public abstract boolean onceReInitClientId();
    public abstract boolean reInitDeviceInfo();
    public abstract String getImei();
    public abstract String getUserAgent();
    public abstract String getImsi();
    public abstract String getVmType();
    public abstract int getScreenWidth();
    public abstract int getScreenHeight();
    public abstract String getMobileBrand();
    public abstract String getMobileModel();
    public abstract String getSystemVersion();
    public abstract String getAccessPoint();
    public abstract String getOsVersion();
    public abstract Object getDeviceInfoInstance();
    public abstract void createDeviceInfoInstance();
    public abstract void forceRefreashInstance();
    public abstract boolean isRooted();
    public abstract String getCellInfo();
    public abstract String getRomVersion();
    public abstract boolean isLowEndDevice();
    public abstract int getDevicePerformanceScore();
    public abstract DeviceLevelEnum getDevicePerformanceLevel();
}
