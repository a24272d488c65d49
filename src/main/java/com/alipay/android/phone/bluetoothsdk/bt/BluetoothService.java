/*
 * Contract for classic Bluetooth in which a caller-chosen socketId names each socket.
 * createBluetoothSocket binds that id to a device address and parameters, and connect, write and
 * closeBluetoothSocket then refer to it by the id alone. Synchronous operations return a Response,
 * while socket and discovery events reach the callback given to setBluetoothCallback.
 */
package com.alipay.android.phone.bluetoothsdk.bt;

import android.content.Context;

import com.alipay.android.phone.bluetoothsdk.bt.api.BluetoothSocketCallback;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnBondStateListener;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnSendMessageListener;

import java.util.Collection;
import java.util.List;

/**
 * Classic Bluetooth service: discovery, pairing and sockets keyed by socketId.
 */
public interface BluetoothService {

    void onCreate(Context context);

    void setBluetoothCallback(BluetoothSocketCallback callback);

    /**
     * Returns nothing, so success or failure of the send reaches the caller only through the
     * listener.
     */
    void write(String socketId, byte[] data, OnSendMessageListener listener);

    Response createBluetoothSocket(String address, String socketId, SocketParam param);

    Collection<BluetoothDeviceMirror> getBluetoothDevices();

    List<BluetoothDeviceMirror> getConnectedDevices();

    /**
     * The pairing outcome arrives through the listener's onBondStateChanged rather than as a
     * return value.
     */
    void makeBluetoothPair(String deviceId, byte[] password, int timeout, OnBondStateListener listener);

    void cancelBluetoothPair(String deviceId, OnBondStateListener listener);

    List<BluetoothDeviceMirror> getBluetoothPairs();

    boolean isDiscovery();

    Response connect(String socketId);

    Response closeBluetoothSocket(String socketId);

    Response startBluetoothDevicesDiscovery(boolean allowDuplicatesKey, int interval);

    Response stopBluetoothDevicesDiscovery();

    void onDestroy();
}
