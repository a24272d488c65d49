/*
 * Bridges an H5 page's classic Bluetooth actions to a BluetoothService and returns the results as
 * bridge replies and pushed events. The actions are pairing, listing pairs, device discovery, and
 * creating, connecting, writing to and closing sockets. onPrepare subscribes the action names and
 * looks up H5Service. handleEvent then records the calling page, makes sure the service exists,
 * and dispatches on the action name. Each handler checks its parameters: on bad input it replies
 * {"status":"fail"}, otherwise it forwards to the service and relays the service's Response JSON,
 * either at once or later from a listener. Socket and discovery events come back through mCallback
 * and are pushed to the latest page, or to the top page.
 */
package com.alipay.android.phone.bluetoothsdk.bt;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.bluetoothsdk.BluetoothHelper;
import com.alipay.android.phone.bluetoothsdk.bt.api.BluetoothSocketCallback;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnBondStateListener;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnSendMessageListener;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BaseFragment;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.h5container.service.H5Service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class H5BluetoothSocketPlugin extends H5SimplePlugin {
    /**
     * Used alone in handleEvent, and joined with this in onPrepare and onRelease so those log tags
     * tell plugin instances apart.
     */
    public static final String TAG = "H5BluetoothSocketPlugin";
    static final String KEY_AUTO_CLOSE_ON_PAGE_OFF = "autoClose";
    static final String KEY_TIMEOUT = "timeout";
    static final String KEY_AVAILABLE = "available";
    static final String KEY_DISCOVERING = "discovering";
    static final String KEY_CONNECTED = "connected";
    static final String KEY_IS_SUPPORT_BLE = "isSupportBLE";
    static final String KEY_ERROR = "error";
    static final String KEY_ERROR_MESSAGE = "errorMessage";
    static final String KEY_DEVICES = "devices";
    /**
     * 是否允许上报重复扫描到的同一个设备
     */
    static final String KEY_ALLOWDUPLICATESKEY = "allowDuplicatesKey";
    static final String KEY_SERVICES = "services";
    static final String KEY_SERVICE_ID = "serviceId";
    static final String KEY_DEVICE_ID = "deviceId";
    static final String KEY_STATE = "state";
    static final String KEY_CHARACTERISTICS = "characteristics";
    static final String KEY_CHARACTERISTIC = "characteristic";
    static final String KEY_CHARACTERISTIC_ID = "characteristicId";
    static final String KEY_VALUE = "value";
    static final String KEY_DESCRIPTOR_ID = "descriptorId";
    static final String KEY_DATA = "data";
    static final String KEY_MTU = "mtu";
    static final String KEY_INTERVAL = "interval";
    static final String KEY_TRANSPORT = "transport";
    static final String KEY_TYPE_CLASSIFY = "classify";
    /**
     * Every payload built in mCallback carries this key, so the page can tell events sharing one
     * event name apart.
     */
    static final String KEY_ACTTION = "action";
    static final String KEY_TYPE = "type";
    /**
     * These five values are action values placed inside callback payloads, not bridge action
     * names; SOCKET_ERROR is not used in this class, whose onError sends the literal "error".
     */
    static final String SOCKET_OPEN = "BluetoothSocketOpen";
    static final String SOCKET_CLOSE = "BluetoothSocketClose";
    static final String SOCKET_ERROR = "BluetoothSocketError";
    static final String SOCKET_LISTENING = "BluetoothSocketListening";
    static final String SOCKET_MESSAGE = "BluetoothSocketMessage";
    static final String REASON = "reason";
    static final String MESSAGE = "message";

    static final String STATUS = "status";
    static final String DATA = "data";
    static final String UUID = "uuid";
    static final String SOCKET_ID = "socketId";
    static final String TYPE = "type";
    static final String AUTH = "auth";
    static final String PORT = "port";
    static final String ENCRYPT = "encrypt";
    static final String DEVICES = "devices";
    static final String DEVICE_ID = "deviceId";
    static final String PIN = "pin";
    static final String TIMEOUT = "timeout";

    static final String CHANNEL = "channel";
    static final String INCLUDE_CLASSIC = "includeClassic";


    // 搜索设备
    private static final String START_BLUETOOTH_DEVICES_DISCOVERY = "startClassifyBluetoothDiscovery";
    // 搜索回调
    static final String EVENT_BLUETOOTH_DEVICE_FOUND = "bluetoothDeviceFound";
    // Socket状态及消息回调
    static final String EVENT_BLUETOOTH_ADAPTER_STATE_CHANGE = "bluetoothAdapterStateChange";

    private static final String RESULT_KEY_STATUS = "status";
    private static final String RESULT_OK = "ok";
    private static final String RESULT_FAIL = "fail";
    private static final String RESULT_NO = "no";
    private static final String RESULT_YES = "yes";
    private static final String GET_BLUETOOTH_PAIRS = "getBluetoothPairs";
    private static final String CANCEL_BLUETOOTH_PAIR = "cancelBluetoothPair";
    private static final String MAKE_BLUETOOTH_PAIR = "makeBluetoothPair";
    private static final String CONNECT_BLUETOOTH_SOCKET = "connectBluetoothSocket";
    private static final String CLOSE_BLUETOOTH_SOCKET = "closeBluetoothSocket";
    private static final String WRITE_BLUETOOTH_SOCKET_VALUE = "writeBluetoothSocketValue";
    // Socket连接
    private static final String CREATE_BLUETOOTH_SOCKET = "createBluetoothSocket";

    static final String EVENT_BLE_CONNECTION_STATE_CHANGE = "BLEConnectionStateChanged";
    static final String EVENT_BLE_CHARACTERISTIC_VALUE_CHANGE = "BLECharacteristicValueChange";

    /**
     * Static and filled once, so every plugin instance subscribes the same eight actions.
     * handleEvent has one branch for each of them.
     */
    private static List<String> list = new ArrayList<String>();

    static {
        list.add(START_BLUETOOTH_DEVICES_DISCOVERY);
        list.add(CREATE_BLUETOOTH_SOCKET);
        list.add(WRITE_BLUETOOTH_SOCKET_VALUE);
        list.add(CLOSE_BLUETOOTH_SOCKET);
        list.add(CONNECT_BLUETOOTH_SOCKET);
        list.add(MAKE_BLUETOOTH_PAIR);
        list.add(CANCEL_BLUETOOTH_PAIR);
        list.add(GET_BLUETOOTH_PAIRS);
    }

    private H5Service h5Service;
    private H5Page h5Page;
    /**
     * Stays null until an event needs it. Every place that creates it also registers mCallback, so
     * service events always reach this plugin.
     */
    private BluetoothService mBluetoothService;

    /**
     * Created in onPrepare and emptied and nulled in onRelease, so onRelease relies on onPrepare
     * having run first.
     */
    private Map<String, List<H5BridgeContext>> h5BridgeContextMap = null;


    @Override
    public void onPrepare(H5EventFilter filter) {
        LoggerFactory.getTraceLogger().debug(TAG + this, "onPrepare");
        filter.setEventsList(list);
        // Kept for getTopH5Page, which falls back to the top fragment's page when the last event's
        // page has no bridge.
        h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().
                findServiceByInterface(H5Service.class.getName());
        h5BridgeContextMap = new HashMap<>();
    }

    @Override
    public void onRelease() {
        LoggerFactory.getTraceLogger().debug(TAG + this, "onRelease");
        super.onRelease();
        //回收的时候, 释放蓝牙服务并清空h5BridgeContextMap
        if (mBluetoothService != null) {
            mBluetoothService.onDestroy();
        }
        // Calling clear on the null map would throw, so a second onRelease without a new onPrepare
        // would fail here.
        h5BridgeContextMap.clear();
        h5BridgeContextMap = null;
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        LoggerFactory.getTraceLogger().debug(TAG, "handleEvent, event:" + event.getAction() + ",context:" + context);
        String action = event.getAction();
        // Overwritten on every event, so asynchronous callbacks go to the page that sent the most
        // recent action, not necessarily the one that opened the socket.
        h5Page = event.getH5page();
        // The pair, pair list, write, connect and close actions need the service as well, even
        // when the page sends one of them first.
        if (mBluetoothService == null && !CREATE_BLUETOOTH_SOCKET.equals(action)
                && !START_BLUETOOTH_DEVICES_DISCOVERY.equals(action)) {
            mBluetoothService = new BluetoothServiceImpl();
            mBluetoothService.onCreate(LauncherApplicationAgent.getInstance().getApplicationContext());
            mBluetoothService.setBluetoothCallback(mCallback);
        }
        // The eight names are compared in sequence; an action matching none still reaches the
        // return below.
        if (CREATE_BLUETOOTH_SOCKET.equals(action)) {
            createBluetoothSocket(event, context);
        } else if (WRITE_BLUETOOTH_SOCKET_VALUE.equals(action)) {
            writeBluetoothSocketValue(event, context);
        } else if (CLOSE_BLUETOOTH_SOCKET.equals(action)) {
            closeBluetoothSocket(event, context);
        } else if (CONNECT_BLUETOOTH_SOCKET.equals(action)) {
            connectBluetoothSocket(event, context);
        } else if (MAKE_BLUETOOTH_PAIR.equals(action)) {
            makeBluetoothPair(event, context);
        } else if (CANCEL_BLUETOOTH_PAIR.equals(action)) {
            cancelBluetoothPair(event, context);
        } else if (GET_BLUETOOTH_PAIRS.equals(action)) {
            getBluetoothPairs(event, context);
        } else if (START_BLUETOOTH_DEVICES_DISCOVERY.equals(action)) {
            startBluetoothDiscovery(event, context);
        }
        // Returns true for every action, including one that matched no branch.
        return true;
    }

    private void startBluetoothDiscovery(H5Event event, H5BridgeContext context) {
        // The service is created here, in createBluetoothSocket, or in handleEvent for the other
        // actions, whichever the page sends first.
        if (mBluetoothService == null) {
            mBluetoothService = new BluetoothServiceImpl();
            mBluetoothService.onCreate(LauncherApplicationAgent.getInstance().getApplicationContext());
            mBluetoothService.setBluetoothCallback(mCallback);
        }
        JSONObject jsonObject = event.getParam();
        // Without either key, the service gets allowDuplicatesKey false and interval 100.
        boolean allowDuplicatesKey = false;
        int interval = 100;
        if (jsonObject.containsKey(KEY_ALLOWDUPLICATESKEY)){
            allowDuplicatesKey = jsonObject.getBoolean(KEY_ALLOWDUPLICATESKEY);
        }
        if (jsonObject.containsKey(KEY_INTERVAL)){
            interval = jsonObject.getIntValue(KEY_INTERVAL);

        }
        jsonObject.getBooleanValue(KEY_ALLOWDUPLICATESKEY);
        // No bridge reply is sent for discovery; found devices reach the page later through
        // mCallback.onDeviceFound.
        mBluetoothService.startBluetoothDevicesDiscovery(allowDuplicatesKey, interval);
    }

    private void makeBluetoothPair(H5Event event, H5BridgeContext context) {
        JSONObject jsonObject = event.getParam();
        String deviceAddress = jsonObject.getString(DEVICE_ID);
        // checkBluetoothAddress accepts only the uppercase colon form, such as
        // "00:11:22:AA:BB:CC". A null or lowercase address fails here before the service is
        // called.
        if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            setFailResultStatus(context);
            return;
        }

        String pinString = jsonObject.getString(PIN);
        // Without a pin the pairing request is left to the system; a pin that is not Base64 fails.
        byte[] pin;
        try {
            pin = pinString == null ? null : Base64.decode(pinString, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            setFailResultStatus(context);
            return;
        }
        // getIntValue gives 0 when the key is absent, so a missing timeout reaches the service as
        // 0 ms; a timeout of 30 becomes 30000.
        int timeout = jsonObject.getIntValue(TIMEOUT);
        // 秒转毫秒
        mBluetoothService.makeBluetoothPair(deviceAddress, pin, timeout * 1000, new OnBondStateListener() {
            @Override
            public void onBondStateChanged(String address, Response response) {
                // The reply comes from the listener, after the service reports a bond state, not
                // before this method returns.
                context.sendBridgeResult(response.toJSONObject());
            }
        });

    }

    private void cancelBluetoothPair(H5Event event, H5BridgeContext context) {
        JSONObject jsonObject = event.getParam();
        String deviceAddress = jsonObject.getString(DEVICE_ID);
        // The same address rule as makeBluetoothPair; an invalid address gets status fail and no
        // cancel is attempted.
        if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            setFailResultStatus(context);
            return;
        }

        mBluetoothService.cancelBluetoothPair(deviceAddress, new OnBondStateListener() {
            @Override
            public void onBondStateChanged(String address, Response response) {
                context.sendBridgeResult(response.toJSONObject());
            }
        });

    }

    private void getBluetoothPairs(H5Event event, H5BridgeContext context) {
        // Takes no parameters, and the reply holds only the devices key, with no status key.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(DEVICES, mBluetoothService.getBluetoothPairs());
        context.sendBridgeResult(jsonObject);
    }

    private void closeBluetoothSocket(H5Event event, H5BridgeContext context) {
        JSONObject jsonObject = event.getParam();
        String socketId = jsonObject.getString(SOCKET_ID);
        if (TextUtils.isEmpty(socketId)) {
            setFailResultStatus(context);
            return;
        }

        // Answered synchronously with whatever Response the service returns for this id.
        Response response = mBluetoothService.closeBluetoothSocket(socketId);
        context.sendBridgeResult(response.toJSONObject());
    }


    private void connectBluetoothSocket(H5Event event, H5BridgeContext context) {
        JSONObject jsonObject = event.getParam();
        String socketId = jsonObject.getString(SOCKET_ID);
        if (TextUtils.isEmpty(socketId)) {
            setFailResultStatus(context);
            return;
        }

        // Connect is answered synchronously as well; later open or close changes arrive through
        // onSocketStateChanged.
        Response response = mBluetoothService.connect(socketId);
        context.sendBridgeResult(response.toJSONObject());
    }

    private void writeBluetoothSocketValue(H5Event event, H5BridgeContext context) {
        JSONObject jsonObject = event.getParam();

        String dataStr = jsonObject.getString(DATA);
        String socketId = jsonObject.getString(SOCKET_ID);
        // Both fields are required. data is Base64 text; malformed input is rejected below.
        if (TextUtils.isEmpty(dataStr) || TextUtils.isEmpty(socketId)) {
            setFailResultStatus(context);
            return;
        }

        byte[] data;
        try {
            data = Base64.decode(dataStr, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            data = null;
        }
        // Input that is not Base64 or decodes to zero bytes is also rejected, so the service never
        // receives an empty write.
        if (data == null || data.length == 0) {
            setFailResultStatus(context);
            return;
        }

        // isSuccess is not read; the page gets the listener's Response as it is.
        mBluetoothService.write(socketId, data, new OnSendMessageListener() {
            @Override
            public void onSendMessage(String socketId, boolean isSuccess, Response response) {
                context.sendBridgeResult(response.toJSONObject());
            }
        });
    }

    public void createBluetoothSocket(H5Event event, H5BridgeContext context) {
        JSONObject jsonObject = event.getParam();
        String type = jsonObject.getString(TYPE);
        if (TextUtils.isEmpty(type)) {
            // Only an absent or empty type is defaulted. A non-empty value that matches no case in
            // setType leaves the socket type at 0.
            type = "rfcomm";
        }

        String deviceId = jsonObject.getString(DEVICE_ID);
        if (!BluetoothAdapter.checkBluetoothAddress(deviceId)) {
            setFailResultStatus(context);
            return;
        }
        String socketId = jsonObject.getString(SOCKET_ID);
        if (TextUtils.isEmpty(socketId)) {
            setFailResultStatus(context);
            return;
        }
        // Absent keys give false, false and 0, so port 0 always replaces the Builder's default of
        // -1.
        boolean auth = jsonObject.getBooleanValue(AUTH);
        int port = jsonObject.getIntValue(PORT);
        // An empty uuid leaves SocketParam.uuid null. A malformed one makes setUUID throw, and
        // the call fails.
        String uuid = jsonObject.getString(UUID);

        boolean encrypt = jsonObject.getBooleanValue(ENCRYPT);
        SocketParam param;
        try {
            // Of these setters, only setUUID can throw IllegalArgumentException, through
            // UUID.fromString. That is caught below and answered with status fail.
            param = SocketParam.Builder.create()
                    .setType(type)
                    .setAuth(auth)
                    .setPortOrChannel(port)
                    .setUUID(uuid)
                    .setEncrypt(encrypt)
                    .build();
        } catch (IllegalArgumentException e) {
            setFailResultStatus(context);
            return;
        }

        // Created only after every check has passed, so a rejected create request does not start
        // the service.
        if (mBluetoothService == null) {
            mBluetoothService = new BluetoothServiceImpl();
            mBluetoothService.onCreate(LauncherApplicationAgent.getInstance().getApplicationContext());
            mBluetoothService.setBluetoothCallback(mCallback);
        }

        Response response = mBluetoothService.createBluetoothSocket(deviceId, socketId, param);
        context.sendBridgeResult(response.toJSONObject());
    }

    /**
     * Turns service events into pushes to the page: each payload is wrapped under "data", with
     * type "classify" and an action value. Socket events share the bluetoothAdapterStateChange
     * event name. If no page is found the event is dropped, and nothing is queued.
     */
    private BluetoothSocketCallback mCallback = new BluetoothSocketCallback() {

        @Override
        public void onError(String socketId, Response.Message msg) {
            JSONObject data = new JSONObject();
            // Here reason holds the numeric code and message holds the text.
            data.put(REASON, msg.code);
            data.put(MESSAGE, msg.message);
            data.put(SOCKET_ID, socketId);
            data.put(TYPE, KEY_TYPE_CLASSIFY);
            data.put(KEY_ACTTION, "error");

            JSONObject params = new JSONObject();
            params.put("data", data);

            H5Page h5Page = getTopH5Page();
            if (null != h5Page) {
                h5Page.getBridge().sendToWeb(EVENT_BLUETOOTH_ADAPTER_STATE_CHANGE, params, null);
            }
        }

        @Override
        public void onSocketStateChanged(String socketId, boolean isOpen, Response.Message msg) {
            JSONObject data = new JSONObject();
            data.put(SOCKET_ID, socketId);
            // Reason and status are added only for a close that carries a message. Here reason
            // holds the text and status the code, which is the reverse of onError.
            if (!isOpen && msg != null) {
                data.put(REASON, msg.message);
                data.put(STATUS, msg.code);
            }
            data.put(TYPE, KEY_TYPE_CLASSIFY);
            data.put(KEY_ACTTION, isOpen ? SOCKET_OPEN : SOCKET_CLOSE);
            JSONObject params = new JSONObject();
            params.put("data", data);
            H5Page h5Page = getTopH5Page();
            if (null != h5Page) {
                h5Page.getBridge().sendToWeb(EVENT_BLUETOOTH_ADAPTER_STATE_CHANGE, params, null);
            }
        }

        @Override
        public void onListening(String socketId) {
            JSONObject data = new JSONObject();
            data.put(SOCKET_ID, socketId);
            data.put(TYPE, KEY_TYPE_CLASSIFY);
            data.put(KEY_ACTTION, SOCKET_LISTENING);
            JSONObject params = new JSONObject();
            params.put("data", data);
            H5Page h5Page = getTopH5Page();
            if (null != h5Page) {
                h5Page.getBridge().sendToWeb(EVENT_BLUETOOTH_ADAPTER_STATE_CHANGE, params, null);
            }
        }

        @Override
        public void onMessage(String socketId, byte[] value) {
            JSONObject data = new JSONObject();
            data.put(SOCKET_ID, socketId);
            // Incoming bytes go to the page as hex text from BluetoothHelper, while
            // writeBluetoothSocketValue takes Base64.
            data.put(DATA, BluetoothHelper.bytesToHexString(value));
            data.put(TYPE, KEY_TYPE_CLASSIFY);
            data.put(KEY_ACTTION, SOCKET_MESSAGE);
            JSONObject params = new JSONObject();
            params.put("data", data);
            H5Page h5Page = getTopH5Page();
            if (null != h5Page) {
                h5Page.getBridge().sendToWeb(EVENT_BLUETOOTH_ADAPTER_STATE_CHANGE, params, null);
            }
        }

        @Override
        public void onDeviceFound(Collection<BluetoothDeviceMirror> devices) {
            JSONObject data = new JSONObject();
            // fastjson converts the device mirrors into a JSON array.
            data.put(DEVICES, JSON.toJSON(devices));
            data.put(TYPE, KEY_TYPE_CLASSIFY);
            data.put(KEY_ACTTION, EVENT_BLUETOOTH_DEVICE_FOUND);
            JSONObject params = new JSONObject();
            params.put("data", data);
            H5Page h5Page = getTopH5Page();
            if (null != h5Page) {
                // Unlike the socket events, this one goes out under its own event name.
                h5Page.getBridge().sendToWeb(EVENT_BLUETOOTH_DEVICE_FOUND, params, null);
            }
        }
    };

    /**
     * The reply is {"status":"fail"}, which differs from Response.error's error and message keys;
     * the page has to check both shapes.
     */
    private void setFailResultStatus(H5BridgeContext context) {
        JSONObject result = new JSONObject();
        result.put(RESULT_KEY_STATUS, H5BluetoothSocketPlugin.getStatusStr(false));
        context.sendBridgeResult(result);
    }

    private static String getStatusStr(boolean val) {
        return val ? RESULT_OK : RESULT_FAIL;
    }

    /**
     * 优先返回当前事件的H5Page, 否则从H5Service取顶部H5Page
     */
    private H5Page getTopH5Page() {
        // Prefers the last event's page while it still has a bridge; otherwise it asks H5Service
        // for the top fragment, and returns null when neither gives a page.
        if (null != h5Page && null != h5Page.getBridge()) {
            return h5Page;
        }

        if (h5Service != null) {
            H5BaseFragment h5BaseFragment = h5Service.getTopH5BaseFragment();
            if (h5BaseFragment != null) {
                return h5BaseFragment.getH5Page();
            }
        }
        return null;
    }

}
