package com.alipay.android.phone.bluetoothsdk.bt.api;

import com.alipay.android.phone.bluetoothsdk.bt.Response;

/**
 * Socket, connection and discovery events of a BluetoothService. Connection and send events are
 * optional for a receiver.
 */
public interface BluetoothSocketCallback extends OnDeviceFoundListener, OnDeviceConnectionListener {

    void onError(String socketId, Response.Message message);

    @Override
    default void onConnectionChanged(String deviceId, boolean isConnected) {
    }

    void onSocketStateChanged(String socketId, boolean isOpen, Response.Message message);

    void onListening(String socketId);

    void onMessage(String socketId, byte[] data);

    default void onSendMessage(String socketId, boolean success, Response response) {
    }
}
