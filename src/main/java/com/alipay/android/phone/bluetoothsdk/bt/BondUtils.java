/*
 * Wraps BluetoothDevice pairing calls, each returning whether the platform accepted the request.
 * setPin and createBond use the public API from KitKat onward and reflection on older releases;
 * removeBond and cancelBondProcess always go through reflection. A reflection failure is logged
 * and returns false. Bond progress itself arrives later through ACTION_BOND_STATE_CHANGED
 * broadcasts, not through these return values.
 */
package com.alipay.android.phone.bluetoothsdk.bt;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.alipay.android.phone.bluetoothsdk.Logger;

import java.lang.reflect.Method;

public class BondUtils {

    private static final String TAG = "BondUtils";

    public static boolean setPin(BluetoothDevice device, byte[] pinBytes) {
        // KitKat (API 19) made setPin and createBond public, so reflection is only needed below
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean result = device.setPin(pinBytes);
            Logger.e(TAG, "setPin:" + result);
            return result;
        }
        try {
            Method method = BluetoothDevice.class.getDeclaredMethod("setPin", byte[].class);
            // Any reflection failure, including a missing method, is caught below and yields
            // false.
            boolean result = (boolean) method.invoke(device, new Object[]{pinBytes});
            Logger.e(TAG, "setPin:" + result);
            return result;
        } catch (Exception e) {
            Logger.e(TAG, "setPin", e);
        }
        return false;
    }

    /**
     * 回调{@link android.bluetooth.BluetoothDevice#ACTION_BOND_STATE_CHANGED}
     *
     * @return true 如果执行成功则返回true
     */
    public static boolean createBond(BluetoothDevice device) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean result = device.createBond();
            Logger.d(TAG, "createBond:" + result);
            return result;
        }

        try {
            // setAccessible lets the call proceed even where the method is not public; any
            // exception, including one thrown inside the call, returns false.
            Method method = BluetoothDevice.class.getMethod("createBond");
            method.setAccessible(true);
            boolean result = (boolean) method.invoke(device);
            Logger.d(TAG, "createBond:" + result);
            return result;
        } catch (Exception e) {
            Logger.e(TAG, "createBond", e);
            return false;
        }
    }

    /**
     * 回调{@link android.bluetooth.BluetoothDevice#ACTION_BOND_STATE_CHANGED}
     *
     * @return true 如果执行成功则返回true
     */
    public static boolean removeBond(BluetoothDevice device) {
        try {
            // removeBond is hidden on every release, so reflection is used regardless of version;
            // true means the request was accepted, not that the bond is already gone.
            Method method = BluetoothDevice.class.getMethod("removeBond");
            method.setAccessible(true);
            boolean result = (boolean) method.invoke(device);
            Logger.d(TAG, "removeBond:" + result);
            return result;
        } catch (Exception e) {
            Logger.e(TAG, "removeBond", e);
            return false;
        }
    }


    public static boolean cancelBondProcess(BluetoothDevice device) {
        try {
            // Aborts a pairing still in progress; an existing bond needs removeBond instead.
            Method method = BluetoothDevice.class.getMethod("cancelBondProcess");
            method.setAccessible(true);
            boolean result = (boolean) method.invoke(device);
            Logger.d(TAG, "createBond:" + result);
            return result;
        } catch (Exception e) {
            Logger.e(TAG, "cancelBondProcess", e);
            return false;
        }
    }
}
