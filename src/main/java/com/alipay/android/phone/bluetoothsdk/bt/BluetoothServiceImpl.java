/*
 * Manages classic Bluetooth discovery, pairing and RFCOMM sockets, keeping one
 * BluetoothSocketService per caller-chosen socket id in a concurrent map. onCreate must run first:
 * it stores the context and registers the connection and bond receivers. setBluetoothCallback must
 * run before any socket call, because errors are reported through mCallback and each new socket
 * service takes the wrapper current at its creation. The callback wrapper logs every event and,
 * when a device disconnects, removes and destroys the socket bound to that device. onDestroy tears
 * everything down and clears the init flag, so onCreate can run again.
 */
package com.alipay.android.phone.bluetoothsdk.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.bluetoothsdk.BluetoothHelper;
import com.alipay.android.phone.bluetoothsdk.Logger;
import com.alipay.android.phone.bluetoothsdk.bt.api.BluetoothSocketCallback;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnBondStateListener;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnSendMessageListener;
import com.alipay.android.phone.bluetoothsdk.task.BluetoothSocketService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Classic Bluetooth service: discovery, pairing and RFCOMM socket management.
 */
public class BluetoothServiceImpl implements BluetoothService {

    private static final String TAG = "BluetoothServiceImpl";

    private Context mContext;
    /**
     * Socket services keyed by socket id, at most one per id. A null id throws
     * NullPointerException, as ConcurrentHashMap rejects null keys, and iteration here tolerates
     * entries being added or removed by other calls.
     */
    private Map<String, BluetoothSocketService> mSocketServiceManager = new ConcurrentHashMap<>();
    private BluetoothSocketCallback mCallback;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDiscoveryReceiver mDiscoveryReceiver;
    private BluetoothConnectionReceiver mConnectionReceiver;
    private BluetoothBondReceiver mBondReceiver;
    /**
     * Set by onCreate and cleared by onDestroy, so repeated onCreate calls without a destroy in
     * between are ignored and the first context stays in use.
     */
    private AtomicBoolean mInitialized;

    public BluetoothServiceImpl() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mInitialized = new AtomicBoolean(false);
        mDiscoveryReceiver = new BluetoothDiscoveryReceiver();
        mConnectionReceiver = new BluetoothConnectionReceiver();
        mBondReceiver = new BluetoothBondReceiver();
    }

    /**
     * 必须调用
     *
     * @param context
     */
    @Override
    public void onCreate(Context context) {
        if (mInitialized.get()) {
            return;
        }
        // Kept for the location-permission check in startBluetoothDevicesDiscovery.
        mContext = context;
        mDiscoveryReceiver.onCreate(context);
        mConnectionReceiver.onCreate(context);
        mBondReceiver.onCreate(context);

        // Only the connection and bond receivers register here (the connection receiver once a
        // callback is set, else in setBluetoothCallback). The discovery receiver registers
        // per scan in startBluetoothDevicesDiscovery, with that scan's options.
        mConnectionReceiver.registerReceiver();
        mBondReceiver.registerReceiver();

        mInitialized.set(true);
    }


    @Override
    public void setBluetoothCallback(BluetoothSocketCallback callback) {
        // Each call builds a new wrapper; services created earlier keep the wrapper they were
        // given, and only sockets created afterwards use this one.
        mCallback = createCallbackWrapper(callback);
        mDiscoveryReceiver.setOnDeviceFoundListener(mCallback);
        mConnectionReceiver.setOnDeviceConnectionListener(mCallback);
        mConnectionReceiver.registerReceiver();
    }

    @Override
    public void write(String socketId, byte[] data, OnSendMessageListener listener) {
        BluetoothSocketService socketService = mSocketServiceManager.get(socketId);
        if (socketService == null) {
            // An unknown id is reported twice, as onError on the global callback and as a failed
            // onSendMessage on the listener, so listener must not be null.
            mCallback.onError(socketId, Response.SOCKET_NO_EXISTED);
            listener.onSendMessage(socketId, false, Response.error(Response.SOCKET_NO_EXISTED));
            return;
        }
        socketService.write(data, listener);
    }


    @Override
    public Response createBluetoothSocket(String address, String socketId, SocketParam param) {
        BluetoothSocketService socketService = mSocketServiceManager.get(socketId);
        // A duplicate id returns SOCKET_EXISTED and leaves the existing service untouched;
        // creating only registers the service, and nothing connects until connect(socketId).
        if (socketService != null) {
            mCallback.onError(socketId, Response.SOCKET_EXISTED);
            return Response.error(Response.SOCKET_EXISTED);
        }
        socketService = new BluetoothSocketService(socketId);
        socketService.setCallback(mCallback);
        socketService.setParam(address, param);
        mSocketServiceManager.put(socketId, socketService);
        return Response.success();
    }

    @Override
    public Collection<BluetoothDeviceMirror> getBluetoothDevices() {
        return mDiscoveryReceiver.getDeviceMirrors();
    }

    @Override
    public List<BluetoothDeviceMirror> getConnectedDevices() {
        List<BluetoothDeviceMirror> deviceMirrors = new ArrayList<>();
        for (BluetoothSocketService socketService : mSocketServiceManager.values()) {
            // Services whose socket has not been created yet are skipped. The result gets one
            // mirror per connected service, so a device reached through two socket ids is listed
            // twice.
            if (socketService.getBluetoothSocket() == null || socketService.getBluetoothSocket().getRemoteDevice() == null) {
                continue;
            }
            BluetoothDevice device = socketService.getBluetoothSocket().getRemoteDevice();
            if (socketService.isConnected()) {
                deviceMirrors.add(BluetoothDeviceMirror.createMirror(device));
            }
        }
        return deviceMirrors;
    }

    @Override
    public void makeBluetoothPair(String deviceId, byte[] password, int timeout, OnBondStateListener listener) {
        // getRemoteDevice throws IllegalArgumentException for a malformed address rather than
        // returning null, so such an address is not looked up.
        BluetoothDevice device = BluetoothAdapter.checkBluetoothAddress(deviceId) ? mBluetoothAdapter.getRemoteDevice(deviceId) : null;
        // Only an address that fails checkBluetoothAddress leads here, since getRemoteDevice
        // returns a device for any well-formed address, seen or not. For example, lowercase hex
        // such as 00:11:22:aa:bb:cc fails the check and is reported as DEVICE_NOT_FOUND.
        if (device == null) {
            listener.onBondStateChanged(deviceId, Response.error(Response.DEVICE_NOT_FOUND));
            return;
        }
        mBondReceiver.makeBluetoothPair(device, password, timeout, listener);
    }

    @Override
    public void cancelBluetoothPair(String deviceId, OnBondStateListener listener) {
        BluetoothDevice device = BluetoothAdapter.checkBluetoothAddress(deviceId) ? mBluetoothAdapter.getRemoteDevice(deviceId) : null;
        if (device == null) {
            listener.onBondStateChanged(deviceId, Response.error(Response.DEVICE_NOT_FOUND));
            return;
        }
        mBondReceiver.cancelBluetoothPair(device, listener);
    }

    @Override
    public List<BluetoothDeviceMirror> getBluetoothPairs() {
        return mBondReceiver.getBluetoothPairs();
    }

    @Override
    public boolean isDiscovery() {
        return mBluetoothAdapter.isDiscovering();
    }


    @Override
    public Response connect(String socketId) {
        BluetoothSocketService socketService = mSocketServiceManager.get(socketId);
        if (socketService == null) {
            mCallback.onError(socketId, Response.SOCKET_NO_EXISTED);
            return Response.error(Response.SOCKET_NO_EXISTED);
        }
        // An already connected socket reports success without reconnecting.
        if (socketService.getBluetoothSocket() != null && socketService.getBluetoothSocket().isConnected()) {
            return Response.success();
        }
        // An ongoing inquiry slows RFCOMM connections, so discovery is cancelled first; this also
        // unregisters the discovery receiver, so scan results stop arriving.
        if (mBluetoothAdapter.isDiscovering()) {
            stopBluetoothDevicesDiscovery();
        }
        socketService.connect();
        return Response.success();
    }


    @Override
    public Response closeBluetoothSocket(String socketId) {
        // Unknown ids give SOCKET_NO_EXISTED; otherwise CLOSE_BY_API is reported even if the
        // socket never connected.
        if (!closeBluetoothSocketInner(socketId)) {
            mCallback.onError(socketId, Response.SOCKET_NO_EXISTED);
            return Response.error(Response.SOCKET_NO_EXISTED);
        }
        mCallback.onSocketStateChanged(socketId, false, Response.CLOSE_BY_API);
        return Response.success();
    }


    private boolean closeBluetoothSocketInner(String socketId) {
        // The service is removed before it is destroyed, so later lookups by id cannot reach a
        // service that is being torn down.
        BluetoothSocketService socketService = mSocketServiceManager.remove(socketId);
        if (socketService == null) {
            return false;
        }
        socketService.destroy();
        return true;
    }


    @Override
    public Response startBluetoothDevicesDiscovery(boolean allowDuplicatesKey, int interval) {
        // From Marshmallow on, classic discovery reports no devices without location permission,
        // so the call fails early; older releases skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!BluetoothHelper.hasLocationPermission(mContext)) {
                return Response.error(Response.PERMISSION_DENIED);
            }
        }
        // A running scan is stopped so that the receiver is registered again with this call's
        // allowDuplicatesKey and interval.
        if (mBluetoothAdapter.isDiscovering()) {
            stopBluetoothDevicesDiscovery();
        }
        // The receiver is registered before the scan starts so that the first found-device
        // broadcasts are not lost.
        mDiscoveryReceiver.registerReceiver(allowDuplicatesKey, interval);
        mBluetoothAdapter.startDiscovery();
        return Response.success();
    }

    @Override
    public Response stopBluetoothDevicesDiscovery() {
        mDiscoveryReceiver.unregisterReceiver();
        mBluetoothAdapter.cancelDiscovery();
        return Response.success();
    }

    @Override
    public void onDestroy() {
        // 1.取消注册的广播
        // 2.断开连接
        mInitialized.set(false);
        stopBluetoothDevicesDiscovery();
        mDiscoveryReceiver.onDestroy();
        mBondReceiver.onDestroy();
        mConnectionReceiver.onDestroy();

        // Unlike closeBluetoothSocket, no per-socket state change is reported here; services are
        // destroyed and the map is emptied.
        for (BluetoothSocketService socket : mSocketServiceManager.values()) {
            socket.destroy();
        }
        mSocketServiceManager.clear();
    }


    /**
     * 对callback进行包装，添加日志功能，方便在调试模式下，打印调用相关信息
     */
    private BluetoothSocketCallback createCallbackWrapper(final BluetoothSocketCallback bluetoothSocketCallback) {
        // Each event is logged and forwarded unchanged, except onConnectionChanged, which also
        // cleans up sockets.
        return new BluetoothSocketCallback() {

            @Override
            public void onError(String socketId, Response.Message message) {
                Logger.d(TAG, "onError#socketId:" + socketId + "; code:" + message.code + "；message" + message.message);
                bluetoothSocketCallback.onError(socketId, message);
            }

            @Override
            public void onConnectionChanged(String deviceId, boolean isConnected) {
                Logger.d(TAG, "onConnectionChanged#address:" + deviceId + "; isConnected:" + isConnected);
                bluetoothSocketCallback.onConnectionChanged(deviceId, isConnected);
                // 断开时销毁该设备对应的 socket
                String socketId = null;
                // Finds the first service whose socket's remote address equals deviceId, skipping
                // services with no socket yet; when isConnected is true the result is not used.
                for (BluetoothSocketService socketService : mSocketServiceManager.values()) {
                    if (socketService.getBluetoothSocket() == null) {
                        continue;
                    }
                    if (TextUtils.equals(socketService.getBluetoothSocket().getRemoteDevice().getAddress(), deviceId)) {
                        socketId = socketService.socketId();
                        break;
                    }
                }
                if (!isConnected) {
                    if (TextUtils.isEmpty(socketId)) return;
                    BluetoothSocketService socketService = mSocketServiceManager.remove(socketId);
                    if (socketService == null) {
                        return;
                    }
                    // DEVICE_DISCONNECTED is reported only if the service still counted as
                    // connected, so one that was never connected is destroyed without an event.
                    // The report goes through mCallback and is therefore logged as well.
                    if (socketService.isConnected()) {
                        mCallback.onSocketStateChanged(socketId, false, Response.DEVICE_DISCONNECTED);
                    }
                    socketService.destroy();
                }
            }

            @Override
            public void onSocketStateChanged(String socketId, boolean isOpen, Response.Message message) {
                Logger.d(TAG, "onSocketStateChanged#socketId:" + socketId + ",isOpen:" + isOpen + ",message:" + message.toString());
                bluetoothSocketCallback.onSocketStateChanged(socketId, isOpen, message);
            }

            @Override
            public void onListening(String socketId) {
                Logger.d(TAG, "onListening#socketId:");
                bluetoothSocketCallback.onListening(socketId);
            }

            @Override
            public void onMessage(String socketId, byte[] data) {
                // Converts the bytes with the platform default charset, for the log line only.
                Logger.d(TAG, "onMessage#socketId:" + socketId + "; bytes:" + new String(data));
                bluetoothSocketCallback.onMessage(socketId, data);
            }

            @Override
            public void onSendMessage(String socketId, boolean success, Response response) {
                Logger.d(TAG, "onSendMessage#socketId:" + socketId + "; success:" + success + "; response：" + response.toJSONObject());
                bluetoothSocketCallback.onSendMessage(socketId, success, response);
            }

            @Override
            public void onDeviceFound(Collection<BluetoothDeviceMirror> devices) {
                Logger.d(TAG, "onDeviceFound#deviceMirrors:" + JSON.toJSON(devices));
                bluetoothSocketCallback.onDeviceFound(devices);
            }

        };
    }

}
