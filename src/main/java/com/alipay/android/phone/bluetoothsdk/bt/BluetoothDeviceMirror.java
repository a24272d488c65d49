/*
 * Holds a plain snapshot of a Bluetooth device, identified by its address. createMirror fills the
 * address, name and type from a BluetoothDevice; RSSI, service data and advertised UUIDs are left
 * for callers to fill.
 */
package com.alipay.android.phone.bluetoothsdk.bt;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

import java.util.List;
import java.util.Map;

public class BluetoothDeviceMirror {

    public String  deviceId;

    public String  localName;

    public String  deviceName;

    public String  name;

    public int     RSSI;

    public String  manufacturerData;

    public String  advertisData;

    public Map<String, String> serviceData;

    public List<String> advertisServiceUUIDs;

    public String  type;

    @Override
    public boolean equals(Object obj) {
        // Equality rests only on deviceId, and a mirror with a null deviceId equals nothing,
        // matching hashCode, which also uses only deviceId.
        if (deviceId == null) {
            return false;
        }
        return deviceId.equals(((BluetoothDeviceMirror) obj).deviceId);
    }

    @Override
    public int hashCode() {
        return deviceId.hashCode();
    }

    public static BluetoothDeviceMirror createMirror(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        BluetoothDeviceMirror mirror = new BluetoothDeviceMirror();
        mirror.deviceId = device.getAddress();
        // The same device name is copied into all three name fields.
        mirror.localName = device.getName();
        mirror.deviceName = device.getName();
        mirror.name = device.getName();
        mirror.manufacturerData = "";
        mirror.advertisData = "";
        mirror.type = getType(device);
        return mirror;
    }

    private static String getType(BluetoothDevice device) {
        // Below API 18 the type is null; otherwise it is "classic" or "le", and dual or unknown
        // devices also get null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return null;
        }
        String type = null;
        if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            type = "classic";
        } else if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            type = "le";
        }
        return type;
    }
    
}
