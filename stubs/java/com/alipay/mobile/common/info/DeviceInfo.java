// Stand-in for the mobile PaaS framework's DeviceInfo: the device's information read from the Context
// (build, display, telephony, connectivity, last known location) and a device id kept in
// SharedPreferences.
package com.alipay.mobile.common.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.UUID;

public class DeviceInfo {
    private static volatile DeviceInfo instance;
    private final Context context;
    private String did;
    private String vmType;

    private DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
        refreashUtDid();
    }

    public static synchronized DeviceInfo createInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    public static DeviceInfo getSecurityInstance() {
        return instance;
    }

    /** Rebuilds the instance from the same Context, re-reading everything. */
    public static synchronized void forceRefreashInstance() {
        if (instance != null) {
            instance = new DeviceInfo(instance.context);
        }
    }

    /** Reads the stored device id, making and storing one the first time. */
    public void refreashUtDid() {
        SharedPreferences sp = context.getSharedPreferences("mpaas_device", Context.MODE_PRIVATE);
        did = sp.getString("did", null);
        if (did == null) {
            did = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("did", did).apply();
        }
    }

    public String getmDid() { return did; }

    public String getClientId() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : did;
    }

    public String getLatitude() {
        Location l = lastLocation();
        return l == null ? "" : String.valueOf(l.getLatitude());
    }

    public String getLongitude() {
        Location l = lastLocation();
        return l == null ? "" : String.valueOf(l.getLongitude());
    }

    @SuppressLint("MissingPermission")
    private Location lastLocation() {
        try {
            return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getmMobileBrand() { return Build.BRAND; }
    public String getmMobileModel() { return Build.MODEL; }
    public String getOsVersion() { return Build.VERSION.RELEASE; }
    public String getmSystemVersion() { return Build.VERSION.RELEASE; }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        try {
            String v = telephony().getImei();
            return v == null ? "" : v;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImsi() {
        try {
            String v = telephony().getSubscriberId();
            return v == null ? "" : v;
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getCellInfo() {
        return telephony().getNetworkOperator();
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getUserAgent() { return System.getProperty("http.agent", ""); }
    public String getVmType() { return vmType; }
    public void setVmType(String vmType) { this.vmType = vmType; }

    public int getScreenWidth() { return metrics().widthPixels; }
    public int getScreenHeight() { return metrics().heightPixels; }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    /** The active network's type name in lower case ("wifi", "mobile"); "" when offline. */
    public String getAccessPoint() {
        NetworkInfo n = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return n == null ? "" : n.getTypeName().toLowerCase();
    }

    public boolean ismRooted() {
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }
}
