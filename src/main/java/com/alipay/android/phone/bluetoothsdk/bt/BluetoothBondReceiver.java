/*
 * Pairs a classic Bluetooth device and reports the outcome once to a listener. makeBluetoothPair
 * stores the listener and PIN, starts bonding through BondUtils and schedules a timeout on a
 * handler. After registerReceiver, onReceive turns bond-state broadcasts into a success or
 * user-denied result and clears the listener, and answers PIN pairing requests with the stored
 * PIN. onCreate must run first, because it sets the context and creates the handler that
 * makeBluetoothPair uses. cancelBluetoothPair and getBluetoothPairs answer straight away and do
 * not depend on the receiver being registered.
 */
package com.alipay.android.phone.bluetoothsdk.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.alipay.android.phone.bluetoothsdk.Logger;
import com.alipay.android.phone.bluetoothsdk.bt.api.LifeCycle;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnBondStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothBondReceiver extends BroadcastReceiver implements LifeCycle {

    private static final String TAG = "BluetoothBondReceiver";

    private Context          mContext;

    private byte[]           mPin;

    private OnBondStateListener mListener;

    private BondHandler      mBondHandler;

    /**
     * Lets unregisterReceiver skip the call when nothing is registered, since
     * Context.unregisterReceiver throws for a receiver it does not hold.
     */
    private volatile boolean isRegistered;

    @Override
    public void onCreate(Context context) {
        mContext = context;
        // The handler is bound to the looper of the thread that calls onCreate, so the pairing
        // timeout runnable runs on that thread.
        mBondHandler = new BondHandler(Looper.myLooper());
    }

    public void registerReceiver() {
        if (mContext == null) {
            return;
        }
        // Unregistering first means a repeated call replaces the registration instead of adding a
        // second one.
        unregisterReceiver();
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        mContext.registerReceiver(this, intentFilter);
        isRegistered = true;
    }

    public void unregisterReceiver() {
        if (!isRegistered) {
            return;
        }
        mContext.unregisterReceiver(this);
        isRegistered = false;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        mContext = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (!BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)
            && !BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
            return;
        }
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // A null listener means no pairing is pending or a result was already reported, so later
        // broadcasts are ignored.
        if (device == null || mListener == null) {
            return;
        }
        Logger.d(TAG, "onReceive" + action);
        switch (action) {
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                handleBondStateChange(device, mListener);
                break;
            }
            case BluetoothDevice.ACTION_PAIRING_REQUEST: {
                // Without a PIN the pairing request is left untouched and no PIN is set.
                if (mPin == null) {
                    break;
                }
                handlePairingRequest(intent, device, mPin);
                break;
            }
            default:
                break;
        }
    }

    private static void handlePairingRequest(Intent intent, BluetoothDevice device, byte[] pin) {
        // A missing variant extra falls back to ERROR, which never equals PIN, so only PIN-variant
        // requests get the stored PIN.
        int type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT,
            BluetoothDevice.ERROR);
        if (type != BluetoothDevice.PAIRING_VARIANT_PIN) {
            return;
        }
        BondUtils.setPin(device, pin);
    }

    private void handleBondStateChange(BluetoothDevice device, OnBondStateListener listener) {
        // The state is read from the device itself rather than from the broadcast's extras.
        int bondState = device.getBondState();
        switch (bondState) {
            case BluetoothDevice.BOND_NONE: {
                Logger.d(TAG, "device none");
                // A drop to BOND_NONE is reported as USER_DENIED, and the listener is cleared so
                // the timeout runnable finds it null and stays silent.
                listener
                        .onBondStateChanged(device.getAddress(), Response.error(Response.USER_DENIED));
                mListener = null;
                break;
            }
            // Bonding in progress is an intermediate state and gives no callback.
            case BluetoothDevice.BOND_BONDING: {
                Logger.d(TAG, "device bonding");
                break;
            }
            case BluetoothDevice.BOND_BONDED: {
                Logger.d(TAG, "device boned");
                listener.onBondStateChanged(device.getAddress(), Response.success());
                mListener = null;
                break;
            }
            default:
                break;
        }
    }

    public void makeBluetoothPair(final BluetoothDevice device, byte[] pin,
                                         int timeout, OnBondStateListener listener) {

        if (device == null || listener == null) {
            return;
        }

        // An already bonded device is reported as a success at once, with no bond attempt and no
        // timeout.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            listener.onBondStateChanged(device.getAddress(), Response.success());
            return;
        }

        // Listener and PIN are stored before createBond so that the broadcasts bonding triggers
        // can find them.
        mListener = listener;
        this.mPin = pin;
        boolean isSuccess = BondUtils.createBond(device);
        Logger.d(TAG, "createBond:" + isSuccess);
        if (!isSuccess) {
            listener.onBondStateChanged(device.getAddress(), Response.error(Response.PAIR_EXCEPTION));
            return;
        }

        // An earlier pairing's timeout is removed, so it never fires into this one.
        mBondHandler.removeCallbacksAndMessages(null);
        mBondHandler.sendEmptyMessage(0);
        mBondHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timeout reports only while no bond result has cleared the listener; it then
                // cancels the bond process and reports OPERATION_TIMEOUT after timeout
                // milliseconds.
                if (mListener == null) {
                    return;
                }
                Logger.d(TAG, "bond timeout");
                BondUtils.cancelBondProcess(device);
                mListener.onBondStateChanged(device.getAddress(), Response.error(
                    Response.OPERATION_TIMEOUT));
            }
        }, timeout);
    }

    public void cancelBluetoothPair(BluetoothDevice device, OnBondStateListener listener) {
        if (device == null || listener == null) {
            return;
        }

        // A device that is not bonded counts as already cancelled; otherwise the result of
        // removeBond is reported at once as success or CANCEL_PAIR_EXCEPTION, without waiting for
        // a broadcast.
        int bondState = device.getBondState();
        if (bondState == BluetoothDevice.BOND_NONE) {
            listener.onBondStateChanged(device.getAddress(), Response.success());
            return;
        }
        boolean isSuccess = BondUtils.removeBond(device);
        listener.onBondStateChanged(
            device.getAddress(),
            isSuccess ? Response.success() : Response.error(
                Response.CANCEL_PAIR_EXCEPTION));
    }

    /**
     * Builds a new list of mirrors of the default adapter's bonded devices, returning an empty
     * list when there are none.
     */
    public List<BluetoothDeviceMirror> getBluetoothPairs() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> boneDevices = adapter.getBondedDevices();
        if (boneDevices == null || boneDevices.isEmpty()) {
            return new ArrayList<>();
        }
        List<BluetoothDeviceMirror> mirrors = new ArrayList<>();
        for (BluetoothDevice boneDevice : boneDevices) {
            mirrors.add(BluetoothDeviceMirror.createMirror(boneDevice));
        }
        return mirrors;
    }

    /**
     * Used only to post and clear the pairing timeout runnable on the onCreate thread.
     */
    private static class BondHandler extends Handler {

        BondHandler(Looper looper) {
            super(looper);
        }
    }
}
