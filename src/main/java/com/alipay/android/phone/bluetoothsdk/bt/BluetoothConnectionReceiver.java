/*
 * Forwards ACL connect and disconnect broadcasts for classic Bluetooth devices to a listener as
 * the device address plus a connected flag. registerReceiver does nothing until both the context
 * from onCreate and a listener from setOnDeviceConnectionListener are present, so the listener
 * must be set first. onDestroy unregisters the receiver.
 */
package com.alipay.android.phone.bluetoothsdk.bt;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.alipay.android.phone.bluetoothsdk.Logger;
import com.alipay.android.phone.bluetoothsdk.bt.api.LifeCycle;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnDeviceConnectionListener;

public class BluetoothConnectionReceiver extends BroadcastReceiver implements LifeCycle {

    private static final String     TAG = "BluetoothConnectionReceiver";

    private Context                 mContext;

    private OnDeviceConnectionListener mListener;

    /**
     * Lets unregisterReceiver skip unregistering a receiver that is not registered.
     */
    private volatile boolean        isRegistered;

    @Override
    public void onCreate(Context context) {
        mContext = context;
    }

    public void setOnDeviceConnectionListener(OnDeviceConnectionListener listener) {
        mListener = listener;
    }

    public void registerReceiver() {
        if (mContext == null || mListener == null) {
            return;
        }
        // Clears any earlier registration so that repeated calls never register the receiver
        // twice.
        unregisterReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        mContext.registerReceiver(this, intentFilter);
        isRegistered = true;
    }

    public void unregisterReceiver() {
        if (!isRegistered) {
            return;
        }
        if (mContext != null) {
            mContext.unregisterReceiver(this);
            isRegistered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (!BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)
            && !BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            return;
        }

        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            return;
        }

        // From API 18, devices of any type other than classic (LE, dual or unknown) are dropped;
        // older versions cannot report a type, so all devices pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
            && device.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            Logger.d(TAG, "intercept bluetooth type except classic.");
            return;
        }

        // Only the two ACL actions get this far, so the switch always sets the flag from the
        // action.
        boolean isConnected = false;
        switch (action) {
            case BluetoothDevice.ACTION_ACL_CONNECTED: {
                isConnected = true;
                break;
            }
            case BluetoothDevice.ACTION_ACL_DISCONNECTED: {
                isConnected = false;
                break;
            }
            default:
                break;
        }
        Logger.d(TAG, "address:" + device.getAddress() + "; isConnected:" + isConnected);
        // Checked again because the listener is set separately and may have been replaced with
        // null after registration.
        if (mListener == null) {
            return;
        }
        mListener.onConnectionChanged(device.getAddress(), isConnected);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
    }
}
