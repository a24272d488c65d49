/*
 * Collects devices found by classic Bluetooth discovery and passes them to a listener, either on
 * each find or in batches at a fixed interval. registerReceiver resets the ScannerHandler, copies
 * the interval, duplicate mode and listener into it, registers for found, started and finished
 * broadcasts, and schedules the first timed flush. onReceive turns each found device into a
 * mirror, stores it in the handler and asks for an immediate flush, which goes out only when the
 * interval is 0. When discovery finishes it is restarted and the receiver re-registered, so
 * devices keep arriving until unregisterReceiver or onDestroy. The handler runs on the main
 * looper, so timed flushes reach the listener on the main thread.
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
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alipay.android.phone.bluetoothsdk.Logger;
import com.alipay.android.phone.bluetoothsdk.bt.api.LifeCycle;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnDeviceFoundListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class BluetoothDiscoveryReceiver extends BroadcastReceiver implements LifeCycle {

    private static final String TAG = "BluetoothDiscoveryReceiver";

    private Context                  mContext;

    private BluetoothAdapter         mBluetoothAdapter;

    private OnDeviceFoundListener mListener;

    private ScannerHandler           mScannerHandler;

    /**
     * Lets unregisterReceiverInner skip unregistering a receiver that is not registered.
     */
    private volatile boolean         mRegistered;

    @Override
    public void onCreate(Context context) {
        mContext = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mScannerHandler = new ScannerHandler(Looper.getMainLooper());
    }

    public void setOnDeviceFoundListener(OnDeviceFoundListener listener) {
        mListener = listener;
    }

    public void registerReceiver(boolean allowDuplicatesKey, int interval) {
        if (mContext == null) {
            return;
        }

        // Unregistering first also cancels any pending timed flush, so the old timer cannot run
        // alongside the new one.
        unregisterReceiver();
        mScannerHandler.clear();
        mScannerHandler.setInterval(interval);
        mScannerHandler.setAllowDuplicatesKey(allowDuplicatesKey);
        // The listener is copied at registration; a later setOnDeviceFoundListener reaches the
        // handler only on the next registerReceiver.
        mScannerHandler.setOnDeviceFoundListener(mListener);
        registerReceiverInner();
        // The first timed flush comes interval milliseconds after registering, and none is
        // scheduled when the interval is 0.
        mScannerHandler.prepareNextFlush();
    }

    private void registerReceiverInner() {
        Logger.d(TAG, "registerReceiverInner");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(this, intentFilter);
        mRegistered = true;
    }

    public Collection<BluetoothDeviceMirror> getDeviceMirrors() {
        // Returns the map's live values view, so it reflects later finds and the reset done by
        // registerReceiver.
        return mScannerHandler.getScanDevices();
    }

    /**
     * 取消注册
     */
    public void unregisterReceiver() {
        Logger.d(TAG, "unregisterReceiver");
        unregisterReceiverInner();
        mScannerHandler.cancelFlush();
    }

    private void unregisterReceiverInner() {
        if (!mRegistered) {
            return;
        }
        mContext.unregisterReceiver(this);
        mRegistered = false;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        mContext = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case BluetoothDevice.ACTION_FOUND: {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    break;
                }
                BluetoothDeviceMirror mirror = BluetoothDeviceMirror.createMirror(device);

                // RSSI comes from the short extra; with no extras it is 0.
                mirror.RSSI = intent.getExtras() != null ? intent.getExtras().getShort(
                    BluetoothDevice.EXTRA_RSSI) : 0;

                mScannerHandler.addBluetoothDeviceMirror(mirror);
                // An untimed flush, which sends only when no interval is set.
                mScannerHandler.flush(false);
                break;
            }
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED: {
                Logger.d(TAG, "start discovery");
                break;
            }
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED: {
                Logger.d(TAG, "finish discovery");
                // Discovery is restarted right after it finishes, and the receiver is registered
                // again for the next round.
                mBluetoothAdapter.cancelDiscovery();
                mBluetoothAdapter.startDiscovery();
                unregisterReceiverInner();
                registerReceiverInner();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 用来进行设备数据的合并以及发送上报
     */
    private static class ScannerHandler extends Handler {

        private List<BluetoothDeviceMirror> mIncreasedDeviceMirror = new ArrayList<>();

        private Map<String, BluetoothDeviceMirror> mDeviceMap         = new ArrayMap<>();

        private static final int                FLUSH_DATA         = 1;

        private int                             mInterval;

        private boolean                         mAllowDuplicatesKey;

        private OnDeviceFoundListener        mListener;

        ScannerHandler(Looper looper) {
            super(looper);
        }

        public void setInterval(int interval) {
            mInterval = interval;
        }

        public void setAllowDuplicatesKey(boolean allowDuplicatesKey) {
            mAllowDuplicatesKey = allowDuplicatesKey;
        }

        void addBluetoothDeviceMirror(BluetoothDeviceMirror mirror) {
            if (mirror == null) {
                return;
            }
            // The key joins address and type, so one address seen as "classic" and as "le" gives
            // two entries, and a null type simply adds "null".
            String key = mirror.deviceId + mirror.type;
            // Without duplicates only the first sighting of a key is queued as new, while the map
            // always keeps the latest mirror, for example the newest RSSI, for getScanDevices.
            if (!mAllowDuplicatesKey && !mDeviceMap.containsKey(key)) {
                mIncreasedDeviceMirror.add(mirror);
            }
            mDeviceMap.put(key, mirror);
        }

        void setOnDeviceFoundListener(OnDeviceFoundListener listener) {
            mListener = listener;
        }

        void flush(boolean forceUpdate) {
            // With an interval set, only timed flushes pass forceUpdate=true, so flushes from
            // onReceive are ignored.
            if (mInterval != 0 && !forceUpdate) {
                return;
            }
            if (mListener == null) {
                return;
            }
            if (mIncreasedDeviceMirror.isEmpty() && mDeviceMap.isEmpty()) {
                return;
            }
            List<BluetoothDeviceMirror> recordList = new ArrayList<>();
            // In duplicate mode every known device is sent on each flush; otherwise only devices
            // new since the last flush are sent and the queue is emptied. With interval 0, a
            // device found twice is reported once without duplicates, or twice in duplicate mode.
            if (mAllowDuplicatesKey) {
                recordList.addAll(mDeviceMap.values());
            } else {
                recordList.addAll(mIncreasedDeviceMirror);
                mIncreasedDeviceMirror.clear();
            }

            if (recordList.isEmpty()) {
                return;
            }

            Logger.d(TAG, "flush data:" + recordList.size());
            mListener.onDeviceFound(recordList);
        }

        private void prepareNextFlush() {
            if (mInterval == 0) {
                return;
            }
            // handleMessage calls this again after each timed flush, so flushes repeat every
            // mInterval milliseconds until cancelFlush removes the pending message.
            sendEmptyMessageDelayed(FLUSH_DATA, mInterval);
        }

        private void cancelFlush() {
            removeMessages(FLUSH_DATA);
        }

        public void clear() {
            if (!mDeviceMap.isEmpty()) {
                mDeviceMap.clear();
            }

            if (!mIncreasedDeviceMirror.isEmpty()) {
                mIncreasedDeviceMirror.clear();
            }
        }

        public Collection<BluetoothDeviceMirror> getScanDevices() {
            return mDeviceMap.values();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FLUSH_DATA: {
                    flush(true);
                    prepareNextFlush();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
