/*
 * Supplies device facts to the network SDK: ids, location, locale, IMEI/IMSI, user agent, screen
 * size, brand, model, OS and ROM version, root state, VM type and a performance level. Most
 * getters call DeviceInfo.createInstance with the EnvUtil context on each call and read a single
 * property from it. Each catches Throwable, logs a warning and returns a fallback ("", false, -1,
 * null or Integer.MAX_VALUE) instead of throwing. The re-init methods decide between refreshing an
 * existing DeviceInfo returned by getInstance and creating one. getDevicePerformanceLevel combines
 * isLowEndDevice and getDevicePerformanceScore into a DeviceLevelEnum.
 */
package com.alipay.mobile.common.netsdkextdepend.deviceinfo;

import android.text.TextUtils;

import com.alipay.euler.andfix.Compat;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.netsdkextdepend.selfutil.EnvUtil;
import com.alipay.mobile.common.netsdkextdepend.selfutil.InnerLoggerUtils;
import com.alipay.mobile.common.netsdkextdependapi.deviceinfo.DeviceInfoManagerAdapter;
import com.alipay.mobile.common.netsdkextdependapi.deviceinfo.DeviceLevelEnum;
import com.alipay.mobile.framework.locale.LocaleHelper;

/**
 * 手机设备信息管理默认实现类，应用可继承{@link DeviceInfoManagerAdapter},实现自己的相关信息
 */
public class DefaultDeviceInfoManager extends DeviceInfoManagerAdapter {
    @Override
    public String getDeviceId() {
        try {
            // The device id is DeviceInfo's mDid value.
            return DeviceInfo.createInstance(EnvUtil.getContext()).getmDid();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getDeviceId] Exception: "+e.toString());
            return "";
        }
    }

    @Override
    public String getClientId() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getClientId();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getClientId] Exception: "+e.toString());
            return "";
        }
    }

    @Override
    public String getLatitude() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getLatitude();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getLatitude] Exception: "+e.toString());
            return "";
        }
    }

    @Override
    public String getLongitude() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getLongitude();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getLongitude] Exception: "+e.toString());
            return "";
        }
    }

    @Override
    public String getAlipayLocaleDes() {
        try {
            // The locale description comes from LocaleHelper, not DeviceInfo.
            return LocaleHelper.getInstance().getAlipayLocaleDes();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getAlipayLocaleDes] Exception: "+e.toString());
            return "";
        }
    }


    @Override
    public boolean onceReInitClientId() {
        try {
            // If an instance already exists, getSecurityInstance is called and its result
            // discarded. Otherwise one is created when a context is available. With no context the
            // method only logs, yet still returns true. So true means "no exception was thrown",
            // not "an instance now exists".
            if (DeviceInfo.getInstance() != null) {
                DeviceInfo.getSecurityInstance();
            } else if (EnvUtil.getContext() != null) {
                DeviceInfo.createInstance(EnvUtil.getContext());
            } else {
                InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                        "[onceReInitClientId] DeviceInfo create fail, context is null");
            }
            return true;
        } catch (Throwable e) {
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[onceReInitClientId] Exception: "+e.toString());
            return false;
        }
    }

    @Override
    public boolean reInitDeviceInfo() {
        try {
            // Refresh comes before refreashUtDid, so the ut-did refresh acts on whatever
            // getInstance returns after forceRefreashInstance. With no existing instance, a fresh
            // one is created instead and refreashUtDid is not called.
            if (DeviceInfo.getInstance() != null) {
                DeviceInfo.forceRefreashInstance();
                DeviceInfo.getInstance().refreashUtDid();
            } else if (EnvUtil.getContext() != null) {
                DeviceInfo.createInstance(EnvUtil.getContext());
            }else {
                InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                        "[reInitDeviceInfo] DeviceInfo create fail, context is null");
            }
            return true;
        } catch (Throwable e) {
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[reInitDeviceInfo] Exception: "+e.toString());
            return false;
        }
    }

    @Override
    public String getImei() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getImei();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getImei] Exception: "+e.toString());
            return "";
        }
    }

    @Override
    public String getUserAgent() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getUserAgent();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getUserAgent] Exception: "+e.toString());
            return "";
        }
    }

    @Override
    public String getImsi() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getImsi();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getImsi] Exception: "+e.toString());
            return "";
        }
    }

    @Override
    public String getVmType()  {
        try {
            DeviceInfo ins = DeviceInfo.createInstance(EnvUtil.getContext());
            // A null instance is reported as "Unknown", which is distinct from the "" returned
            // when an exception is thrown.
            if (ins == null) {
                return "Unknown";
            }
            // The VM type is memoised on the DeviceInfo instance. When it is empty, the name of
            // the enum returned by Compat.getAndFixVM() is computed and stored with setVmType, so
            // later calls on the same instance return it directly.
            String vmType = ins.getVmType();
            if (!TextUtils.isEmpty(vmType)) {
                return vmType;
            }

            vmType = Compat.getAndFixVM().name();
            ins.setVmType(vmType);
            InnerLoggerUtils.info("DefaultDeviceInfoManager",
                    "[getVmType] Get vmType from compat for first time, value = " + vmType);
            return vmType;
        } catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getVmType] Exception = " + e.toString());
            return "";
        }

    }

    @Override
    public int getScreenWidth() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getScreenWidth();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getScreenWidth] Exception: "+e.toString());
            // -1 is never a real pixel size, so callers can tell a failed read apart from a
            // measured width. The same holds for getScreenHeight.
            return -1;
        }
    }

    @Override
    public int getScreenHeight() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getScreenHeight();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getScreenHeight] Exception: "+e.toString());
          return  -1;
        }
    }

    @Override
    public String getMobileBrand() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getmMobileBrand();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getMobileBrand] Exception: "+e.toString());
            return "";
        }
    }

    @Override
    public String getMobileModel() {
        try {
            return  DeviceInfo.createInstance(EnvUtil.getContext()).getmMobileModel();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getMobileModel] Exception: "+e.toString());
            return "";
        }
    }

    @Override
    public String getSystemVersion() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getmSystemVersion();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getmSystemVersion] Exception: "+e.toString());
            return "";
        }
    }

    @Override
    public String getAccessPoint() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getAccessPoint();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getAccessPoint] Exception: "+e.toString());
            return "";
        }
    }

    @Override
    public String getOsVersion() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getOsVersion();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getOsVersion] Exception: "+e.toString());
            return "";
        }
    }

    /**
     * 获取 DeviceInfo 实例类
     */
    @Override
    public Object getDeviceInfoInstance() {
        try {
            // Returns whatever getInstance holds without creating one; createDeviceInfoInstance
            // below is the method that creates. The adapter signature types it as Object.
            return DeviceInfo.getInstance();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getDeviceInfoInstance] Exception: "+e.toString());
            return null;
        }
    }

    /**
     * 创建 DeviceInfo 实例类
     */
    @Override
    public void createDeviceInfoInstance() {
        try {
            // Called only for its side effect of making the instance exist; the created object is
            // discarded.
            DeviceInfo.createInstance(EnvUtil.getContext());
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[createDeviceInfoInstance] Exception: "+e.toString());
        }
    }

    /**
     * 强制刷新 DeviceInfo 实例
     */
    @Override
    public void forceRefreashInstance() {
        try {
            // Delegates directly; failures are logged and the existing instance state is left as
            // DeviceInfo has it.
            DeviceInfo.forceRefreashInstance();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[forceRefreashInstance] Exception: "+e.toString());
        }
    }

    @Override
    public boolean isRooted() {
        try {
            // If the root check throws, the device is reported as not rooted.
            return ((DeviceInfo.createInstance(EnvUtil.getContext()).ismRooted()));
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[isRooted] Exception: "+e.toString());
            return false;
        }
    }

    @Override
    public String getCellInfo() {
        try {
            return ((DeviceInfo.createInstance(EnvUtil.getContext())).getCellInfo());
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getCellInfo] Exception: "+e.toString());
            return "";
        }
    }

    @Override
    public String getRomVersion() {
        try {
            // The ROM version comes from the logging framework's device property, not from
            // DeviceInfo.
            return LoggerFactory.getDeviceProperty().getRomVersion();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getRomVersion] Exception: "+e.toString());
            return "";
        }
    }

    @Override
    public boolean isLowEndDevice() {
        try {
            return LoggerFactory.getLogContext().isLowEndDevice();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[isLowEndDevice] Exception: "+e.toString());
            return false;
        }
    }

    @Override
    public int getDevicePerformanceScore() {
        try {
            return LoggerFactory.getLogContext().getDevicePerformanceScore();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "[getDevicePerformanceScore] Exception: "+e.toString());
            // On failure the score falls back to Integer.MAX_VALUE. In getDevicePerformanceLevel
            // that value passes the >= 2016 test, so a failed score read on a device that is not
            // low-end yields HIGH.
            return Integer.MAX_VALUE;
        }
    }

    /**
     * 获取设备的性能level
     */
    @Override
    public DeviceLevelEnum getDevicePerformanceLevel() {
        // LOW is the starting value and stays in place when the device is low-end or when an
        // exception occurs before a level is chosen.
        DeviceLevelEnum devicePerformanceLevel = DeviceLevelEnum.LOW;
        try {
            if (!isLowEndDevice()) {
                int score = getDevicePerformanceScore();

                // Integer thresholds: 2016 or more is HIGH, exactly 2015 is MEDIUM, anything below
                // is LOW. For example, 2017 gives HIGH, 2015 gives MEDIUM and 1990 gives LOW. The
                // score is only consulted when isLowEndDevice is false.
                if (score >= 2016) {
                    devicePerformanceLevel = DeviceLevelEnum.HIGH;
                } else if (score >= 2015) {
                    devicePerformanceLevel = DeviceLevelEnum.MEDIUM;
                } else {
                    devicePerformanceLevel = DeviceLevelEnum.LOW;
                }
            }
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultDeviceInfoManager",
                    "getDevicePerformanceLevel error : " + e);
        }finally{
            // The chosen level is logged at debug on every path, including after a caught
            // exception.
            InnerLoggerUtils.debug("DefaultDeviceInfoManager",
                    "device performance level : " + devicePerformanceLevel);
        }
        return devicePerformanceLevel;
    }

}
