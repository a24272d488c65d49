/*
 * Static helpers for the Bluetooth bridge: a check that fine or coarse location permission is
 * granted, and a lowercase hex rendering of a byte array.
 */
package com.alipay.android.phone.bluetoothsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class BluetoothHelper {

    /**
     * Discovery results need either location permission from API 23.
     */
    public static boolean hasLocationPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0..255, so -1 prints as "ff" rather
            // than a sign-extended value, and each byte takes exactly two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
