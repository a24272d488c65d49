/*
 * Picks the platform call that opens a classic Bluetooth RFCOMM client or server socket, based on
 * a SocketParam's type, encrypt, auth, port, uuid and name fields. Only type 1 is handled. Within
 * it, each exact flag combination maps to one platform call, and any other combination is logged
 * and yields null. Platform and reflection failures are rethrown unchecked through sneakyThrow;
 * they are never turned into null.
 */
package com.alipay.android.phone.bluetoothsdk.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.bluetoothsdk.Logger;

import java.lang.reflect.Method;

public class BluetoothMethodRouter {

    private static final String TAG = "BluetoothMethodRouter";

    public static BluetoothSocket createBluetoothSocket(BluetoothDevice device, SocketParam param) {
        if (null == device || param == null) {
            return null;
        }
        BluetoothSocket socket = null;
        if (param.type == 1) {
            try {
                // A secure socket needs exactly one of uuid or port: a uuid with port -1 selects
                // the service-record lookup, and a port with no uuid selects the channel directly.
                // For example, encrypt true with auth false matches no branch, so the method logs
                // and returns null.
                if (param.encrypt && param.auth && param.port == -1 && param.uuid != null) {
                    socket = device.createRfcommSocketToServiceRecord(param.uuid);
                    Logger.d(TAG, "createBluetoothSocket: createRfcommSocketToServiceRecord");
                    return socket;
                } else if (param.encrypt && param.auth && param.uuid == null && param.port != -1) {
                    Class cls = BluetoothDevice.class;
                    Class[] paramTypes = new Class[]{Integer.TYPE};
                    // createRfcommSocket(int) is not part of the public SDK, so it is looked up by
                    // reflection; getMethod still finds it because it is public on the class.
                    Method method = cls.getMethod("createRfcommSocket", paramTypes);
                    method.setAccessible(true);
                    socket = (BluetoothSocket) method.invoke(device, param.port);
                    Logger.d(TAG, "createBluetoothSocket: createRfcommSocket");
                    return socket;
                } else if (!param.encrypt && !param.auth && param.port == -1 && param.uuid != null) {
                    socket = device.createInsecureRfcommSocketToServiceRecord(param.uuid);
                    Logger.d(TAG, "createBluetoothSocket: createInsecureRfcommSocketToServiceRecord");
                    return socket;
                }
            } catch (Throwable throwable) {
                // Any failure, such as an IOException from the platform call, leaves as the
                // original throwable; a failure inside the reflected call arrives wrapped in
                // InvocationTargetException.
                throw sneakyThrow(throwable);
            }
        }
        Logger.d(TAG, "createBluetoothSocket: unknown socket param !" + JSON.toJSON(param));
        return socket;
    }

    public static BluetoothServerSocket listenBluetoothServerSocket(BluetoothAdapter adapter, SocketParam param) {
        if (null == adapter || null == param) {
            return null;
        }
        BluetoothServerSocket socket = null;
        if (param.type == 1) {
            try {
                // Both branches need a non-empty name and a uuid, and auth and encrypt must agree:
                // both true for a secure listener, both false for an insecure one.
                if (!TextUtils.isEmpty(param.name) && param.uuid != null && param.auth && param.encrypt) {
                    socket = adapter.listenUsingRfcommWithServiceRecord(param.name, param.uuid);
                    Logger.d(TAG, "listenBluetoothServerSocket: listenUsingRfcommWithServiceRecord");
                    return socket;
                } else if (!TextUtils.isEmpty(param.name) && param.uuid != null && !param.auth && !param.encrypt) {
                    socket = adapter.listenUsingInsecureRfcommWithServiceRecord(param.name, param.uuid);
                    Logger.d(TAG, "listenBluetoothServerSocket: listenUsingRfcommWithServiceRecord");
                    return socket;
                }
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }
        Logger.d(TAG, "listenBluetoothServerSocket: unknown socket param !" + JSON.toJSON(param));
        return socket;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked after erasure, so the throwable propagates unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(...) even though it
        // never returns.
        throw (T) throwable;
    }

}
