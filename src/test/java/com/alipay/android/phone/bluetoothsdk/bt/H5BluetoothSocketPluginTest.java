/*
 * Exercises the Bluetooth socket plug-in the way page script does. call sends an action with a
 * JSON param to a live H5 page and returns the list the plug-in's answers are added to, while
 * pushed events collect in the page's web messages for awaitEvent to search. setUp boots the
 * framework when the Application has changed, powers the shadow adapter on and opens a page, and
 * tearDown exits that page. Remote behaviour is staged by broadcasting the system's own intents
 * and by feeding or draining shadow socket streams. Main-looper work runs only when idle() drains
 * it.
 */
package com.alipay.android.phone.bluetoothsdk.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.mpaas.core.MPInitParam;
import com.mpaas.core.impl.FrameworkRestart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Drives H5BluetoothSocketPlugin as a page's script does, through the H5 container stand-in.
 * Robolectric's Bluetooth shadows are the radio and the remote devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class H5BluetoothSocketPluginTest {

    /**
     * The Serial Port Profile UUID; createSocket always asks for it, and the tests fetch the
     * plug-in's socket from the shadow device with the same UUID.
     */
    private static final String SPP = "00001101-0000-1000-8000-00805F9B34FB";
    /**
     * Address of the main test device; the other devices differ from it only in the last byte.
     */
    private static final String ADDR = "00:11:22:33:44:55";

    private Application app;
    private BluetoothAdapter adapter;
    private H5Page page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // MyApp boots the framework once per process; Robolectric gives each test a new Application.
        if (LauncherApplicationAgent.getInstance() == null
                || LauncherApplicationAgent.getInstance().getApplicationContext() != app) {
            FrameworkRestart.boot(app, MPInitParam.obtain());
        }
        // STATE_ON gives every test an enabled radio; adapterOff turns it off again with disable.
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The H5 service comes from the booted framework's micro application context, so it can
        // only be looked up after the boot above.
        H5Service h5 = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());
        Bundle params = new Bundle();
        params.putString("appId", "20000001");
        h5.startPage(null, new H5Bundle(params));
        // The page just started is the one every call sends to, and its web messages are where
        // events land.
        page = h5.getTopH5Page();
    }

    @After
    public void tearDown() {
        page.exitPage();
    }

    @Test
    public void discoveryPushesFoundDevicesToThePage() {
        // No answer has arrived once the main looper is idle; the call only starts the adapter's
        // inquiry.
        List<JSONObject> results = call("startClassifyBluetoothDiscovery", "interval", 0);
        assertTrue(results.isEmpty());
        assertTrue(adapter.isDiscovering());

        BluetoothDevice printer = device(ADDR, BluetoothDevice.DEVICE_TYPE_CLASSIC, "Printer");
        found(printer, -60);
        // One found broadcast gives one event with one device, whose RSSI comes from the short
        // extra and whose DEVICE_TYPE_CLASSIC is reported as classic.
        JSONArray devices = awaitEvent("bluetoothDeviceFound").getJSONArray("devices");
        assertEquals(1, devices.size());
        assertEquals(ADDR, devices.getJSONObject(0).getString("deviceId"));
        assertEquals("Printer", devices.getJSONObject(0).getString("name"));
        assertEquals(-60, devices.getJSONObject(0).getIntValue("RSSI"));
        assertEquals("classic", devices.getJSONObject(0).getString("type"));

        // Without allowDuplicatesKey a device seen again is not reported twice.
        found(printer, -50);
        found(device("00:11:22:33:44:66", BluetoothDevice.DEVICE_TYPE_CLASSIC, "Scale"), -70);
        // There are two messages in all: the earlier Printer event and one for Scale; the second
        // sighting of Printer added none.
        List<JSONObject> events = page.getWebMessages();
        // Events carry their payload under data.data, the same path awaitEvent reads.
        JSONArray second = events.get(events.size() - 1).getJSONObject("data").getJSONObject("data").getJSONArray("devices");
        assertEquals(2, events.size());
        assertEquals(1, second.size());
        assertEquals("Scale", second.getJSONObject(0).getString("name"));

        // A finished inquiry is started again.
        adapter.cancelDiscovery();
        // cancelDiscovery ends the shadow inquiry and the broadcast tells the plug-in so;
        // isDiscovering being true again shows the plug-in restarted the inquiry.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void pairCancelAndListPairs() {
        call("startClassifyBluetoothDiscovery");
        BluetoothDevice device = device(ADDR, BluetoothDevice.DEVICE_TYPE_CLASSIC, "Printer");
        // With setCreatedBond(true), the shadow's createBond reports that bonding started.
        shadowOf(device).setCreatedBond(true);

        // The pin travels Base64-encoded without line breaks, and the answer comes later, from the
        // bond outcome.
        List<JSONObject> pair = call("makeBluetoothPair", "deviceId", ADDR,
                "pin", Base64.encodeToString("1234".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "timeout", 5);
        // The system's pairing request for this device with the PIN variant; the getPin assertion
        // shows the plug-in answers it with the decoded pin.
        Intent request = new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN);
        app.sendBroadcast(request);
        idle();
        assertEquals("1234", new String(shadowOf(device).getPin(), StandardCharsets.UTF_8));
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // Marks the bond complete and broadcasts the change, which resolves the first
        // makeBluetoothPair with success.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
        // The timeout no longer fires after the bond succeeded: one answer only, and none to the
        // next pairing, still under way.
        BluetoothDevice scale = device("00:11:22:33:44:66", BluetoothDevice.DEVICE_TYPE_CLASSIC, "Scale");
        shadowOf(scale).setCreatedBond(true);
        List<JSONObject> next = call("makeBluetoothPair", "deviceId", "00:11:22:33:44:66", "pin", "MDAwMA==", "timeout", 30);
        // Idling 10 s passes the first pairing's 5 s timeout but stays under the second's 30 s,
        // and the scale never gets a bond broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList(success()), pair);
        assertTrue(next.isEmpty());

        // getBluetoothPairs reports the adapter's bonded devices, here only the printer.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        JSONArray pairs = call("getBluetoothPairs").get(0).getJSONArray("devices");
        assertEquals(1, pairs.size());
        assertEquals(ADDR, pairs.getJSONObject(0).getString("deviceId"));

        assertEquals(Collections.singletonList(success()), call("cancelBluetoothPair", "deviceId", ADDR));

        // A device that never answers times out and its bonding is cancelled.
        BluetoothDevice silent = device("00:11:22:33:44:77", BluetoothDevice.DEVICE_TYPE_CLASSIC, "Silent");
        shadowOf(silent).setCreatedBond(true);
        List<JSONObject> timedOut = call("makeBluetoothPair", "deviceId", "00:11:22:33:44:77", "pin", "MDAwMA==", "timeout", 1);
        shadowOf(silent).setBondState(BluetoothDevice.BOND_BONDING);
        // The device is left bonding, and one idle second reaches its 1 s timeout: a single answer
        // with error 60005 follows, and the bond state is back at BOND_NONE.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(1, timedOut.size());
        assertEquals(60005, timedOut.get(0).getIntValue("error"));
        assertEquals(BluetoothDevice.BOND_NONE, silent.getBondState());
    }

    @Test
    public void pairingAndPairsNeedNoDiscoveryFirst() {
        // No discovery has run, yet the bonded list answers, empty, instead of failing.
        assertTrue(call("getBluetoothPairs").get(0).getJSONArray("devices").isEmpty());
        assertEquals("fail", call("makeBluetoothPair", "deviceId", ADDR, "pin", "MDAwM", "timeout", 5).get(0).getString("status"));
        // Without a pin the pairing request is left to the system.
        BluetoothDevice device = device(ADDR, BluetoothDevice.DEVICE_TYPE_CLASSIC, "Printer");
        shadowOf(device).setCreatedBond(true);
        // There is no pin key at all; the answer still comes from the bond broadcast below,
        // without any discovery in this test.
        List<JSONObject> pair = call("makeBluetoothPair", "deviceId", ADDR, "timeout", 5);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
        assertEquals(Collections.singletonList(success()), pair);
    }

    @Test
    public void socketConnectsWritesReceivesAndCloses() throws Exception {
        BluetoothDevice device = pairedClassicDevice();
        // Creating and connecting both answer success at once; Open and Listening then follow as
        // events.
        assertEquals(Collections.singletonList(success()), createSocket("s1", ADDR));
        assertEquals(Collections.singletonList(success()), call("connectBluetoothSocket", "socketId", "s1"));
        assertEquals("s1", awaitEvent("BluetoothSocketOpen").getString("socketId"));
        awaitEvent("BluetoothSocketListening");

        // The shadow device hands back the socket it already made for this UUID, so this is the
        // one the plug-in connected, as isConnected confirms.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString(SPP));
        assertTrue(socket.isConnected());
        // Bytes from the remote end reach the page as lowercase hex in a BluetoothSocketMessage
        // event: 68 69 0a becomes 68690a.
        shadowOf(socket).getInputStreamFeeder().write(new byte[]{0x68, 0x69, 0x0a});
        assertEquals("68690a", awaitEvent("BluetoothSocketMessage").getString("data"));

        List<JSONObject> write = call("writeBluetoothSocketValue", "socketId", "s1",
                "data", Base64.encodeToString("ping".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        // The write's answer may arrive after call returns, so the list is polled before it is
        // compared.
        await(write);
        assertEquals(Collections.singletonList(success()), write);
        byte[] sent = new byte[4];
        // The plug-in decodes the Base64 data and writes the raw 4 bytes to the socket's stream.
        assertEquals(4, shadowOf(socket).getOutputStreamSink().read(sent));
        assertEquals("ping", new String(sent, StandardCharsets.UTF_8));

        assertEquals(Collections.singletonList(success()), call("closeBluetoothSocket", "socketId", "s1"));
        JSONObject closed = awaitEvent("BluetoothSocketClose");
        // A close asked for by the page reports status 2; the ACL disconnect in the next test
        // reports 4.
        assertEquals(2, closed.getIntValue("status"));
        assertFalse(socket.isConnected());
    }

    @Test
    public void disconnectedDeviceLosesItsSocket() throws Exception {
        BluetoothDevice device = pairedClassicDevice();
        createSocket("s1", ADDR);
        call("connectBluetoothSocket", "socketId", "s1");
        awaitEvent("BluetoothSocketListening");
        // The shadow socket has no remote device of its own; the radio would set it.
        ReflectionHelpers.setField(device.createRfcommSocketToServiceRecord(UUID.fromString(SPP)), "mDevice", device);

        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
        assertEquals(4, awaitEvent("BluetoothSocketClose").getIntValue("status"));
        // Afterwards a write to s1 fails with 60002, just as a never-created id does, so the
        // socket entry is gone and not merely closed.
        assertEquals(60002, call("writeBluetoothSocketValue", "socketId", "s1", "data", "AQI=").get(0).getIntValue("error"));
    }

    @Test
    public void socketReconnectsAfterAFailedConnectAndADrop() throws Exception {
        BluetoothDevice device = pairedClassicDevice();
        // The first connect fails, but s1 stays created, since it is connected again below without
        // a new createBluetoothSocket.
        connectFails(device, "out of range");

        // The radio hands each new attempt a new socket.
        ShadowBluetoothDevice.reset();
        call("connectBluetoothSocket", "socketId", "s1");
        awaitEvent("BluetoothSocketListening");
        // The remote end sends and goes away.
        page.getWebMessages().clear();
        BluetoothSocket listening = device.createRfcommSocketToServiceRecord(UUID.fromString(SPP));
        // The feeder is written from a thread that then ends; the plug-in takes this as the remote
        // end leaving and pushes an error event with reason 1.
        Thread remote = new Thread(() -> {
            try {
                shadowOf(listening).getInputStreamFeeder().write(1);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        remote.start();
        remote.join();
        assertEquals(1, awaitEvent("error").getIntValue("reason"));

        ShadowBluetoothDevice.reset();
        page.getWebMessages().clear();
        call("connectBluetoothSocket", "socketId", "s1");
        awaitEvent("BluetoothSocketListening");
    }

    @Test
    public void socketNotOpen() throws Exception {
        pairedClassicDevice();
        // An id that was never created fails with 60002, both as the call's answer and as a pushed
        // error event.
        assertEquals(60002, call("writeBluetoothSocketValue", "socketId", "nope", "data", "AQI=").get(0).getIntValue("error"));
        assertEquals(60002, awaitEvent("error").getIntValue("reason"));
        assertEquals(60002, call("connectBluetoothSocket", "socketId", "nope").get(0).getIntValue("error"));
        assertEquals(60002, call("closeBluetoothSocket", "socketId", "nope").get(0).getIntValue("error"));

        createSocket("s1", ADDR);
        page.getWebMessages().clear();
        // The snapshot is taken after createSocket, so the set difference below holds only threads
        // started from the write on.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        call("writeBluetoothSocketValue", "socketId", "s1", "data", "AQI=");
        // Writing to a socket that was created but never connected pushes error 60012.
        assertEquals(60012, awaitEvent("error").getIntValue("reason"));
        // Creating a second socket under an id already in use answers 60001.
        assertEquals(60001, createSocket("s1", ADDR).get(0).getIntValue("error"));

        // Closing the socket ends the threads its calls ran on.
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        // Only threads named IO are checked, and there must be at least one.
        started.removeIf(thread -> !"IO".equals(thread.getName()));
        assertFalse(started.isEmpty());
        call("closeBluetoothSocket", "socketId", "s1");
        for (Thread thread : started) {
            thread.join(5000);
            assertFalse(thread.getName(), thread.isAlive());
        }
    }

    @Test
    public void unknownDevice() {
        call("startClassifyBluetoothDiscovery");
        // An address with non-hex characters fails at once, as does a pair call whose deviceId is
        // not an address.
        assertEquals("fail", createSocket("s1", "00:11:22:33:44:zz").get(0).getString("status"));
        assertEquals("fail", call("makeBluetoothPair", "deviceId", "nonsense", "pin", "MDAwMA==", "timeout", 5).get(0).getString("status"));
        // A create call with the short uuid 1101 and none of the type, auth, encrypt or port keys
        // also answers fail.
        assertEquals("fail", call("createBluetoothSocket", "deviceId", ADDR, "socketId", "s1", "uuid", "1101").get(0).getString("status"));

        // Never found, so its type is unknown: not a classic device.
        createSocket("s1", "00:11:22:33:44:99");
        call("connectBluetoothSocket", "socketId", "s1");
        // The failure shows only at connect, as an error event with reason 60003.
        assertEquals(60003, awaitEvent("error").getIntValue("reason"));

        // Found but not paired.
        device(ADDR, BluetoothDevice.DEVICE_TYPE_CLASSIC, "Printer");
        // Cleared so the 60003 event above cannot match the next wait.
        page.getWebMessages().clear();
        createSocket("s2", ADDR);
        call("connectBluetoothSocket", "socketId", "s2");
        // A classic device that is not bonded fails at connect with reason 600013.
        assertEquals(600013, awaitEvent("error").getIntValue("reason"));
    }

    @Test
    public void adapterOff() throws Exception {
        BluetoothDevice device = pairedClassicDevice();
        adapter.disable();
        // With the radio off the device neither bonds nor accepts a connection.
        BluetoothDevice other = device("00:11:22:33:44:66", BluetoothDevice.DEVICE_TYPE_CLASSIC, "Scale");
        shadowOf(other).setCreatedBond(false);
        List<JSONObject> pair = call("makeBluetoothPair", "deviceId", "00:11:22:33:44:66", "pin", "MDAwMA==", "timeout", 5);
        // With createBond reporting failure and the radio off, the pairing answers error 3 at
        // once.
        assertEquals(3, pair.get(0).getIntValue("error"));

        // Connect then fails the same way as an out-of-range device, with reason 60007.
        connectFails(device, "Bluetooth is off");
    }

    private BluetoothDevice pairedClassicDevice() {
        // Starts discovery, then makes ADDR a classic device that is already bonded; no found
        // broadcast is sent.
        call("startClassifyBluetoothDiscovery");
        BluetoothDevice device = device(ADDR, BluetoothDevice.DEVICE_TYPE_CLASSIC, "Printer");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        return device;
    }

    /** Socket s1 to the device is created, and its connect fails for that reason. */
    private void connectFails(BluetoothDevice device, String why) throws Exception {
        // Fetched ahead of the plug-in: the shadow returns this same socket for the UUID, so its
        // connect throws the given IOException.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString(SPP));
        shadowOf(socket).setConnectException(new IOException(why));
        socket.close();
        createSocket("s1", ADDR);
        call("connectBluetoothSocket", "socketId", "s1");
        assertEquals(60007, awaitEvent("error").getIntValue("reason"));
    }

    private List<JSONObject> createSocket(String socketId, String deviceId) {
        // Always an RFCOMM socket to the SPP uuid, with auth and encrypt set and port -1.
        return call("createBluetoothSocket", "deviceId", deviceId, "socketId", socketId, "type", "rfcomm",
                "uuid", SPP, "auth", true, "encrypt", true, "port", -1);
    }

    private BluetoothDevice device(String address, int type, String name) {
        // getRemoteDevice gives the shadow device for the address; its type and name are set for
        // the plug-in to read.
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setType(type);
        shadowOf(device).setName(name);
        return device;
    }

    private void found(BluetoothDevice device, int rssi) {
        // RSSI goes as a short extra, the type the system uses for EXTRA_RSSI, and the main looper
        // is then drained so the receiver runs.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi));
        idle();
    }

    private List<JSONObject> call(String action, Object... keyValues) {
        JSONObject param = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            // keyValues alternate key and value, and every key must be a String.
            param.put((String) keyValues[i], keyValues[i + 1]);
        }
        // The list is live: answers the plug-in sends later are added to it, which is what await
        // polls.
        List<JSONObject> results = page.sendEvent(action, param).getResults();
        // Drains the main looper so answers posted there are already in the list when it is
        // returned.
        idle();
        return results;
    }

    private static JSONObject success() {
        // The complete answer to a successful call; tests compare result lists against it with
        // equals.
        JSONObject ok = new JSONObject();
        ok.put("success", true);
        return ok;
    }

    private static void idle() {
        // Runs every main-looper task due now without moving the clock; for timeouts the tests use
        // idleFor, which does move it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(List<JSONObject> results) throws InterruptedException {
        // Polls every 10 ms for about 5 s at most; on timeout it returns quietly and the caller's
        // assertion fails instead.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
        }
    }

    /** Waits for the event the plug-in pushes to the page with this action; returns its data. */
    private JSONObject awaitEvent(String action) {
        // Up to 500 rounds of idling the main looper, scanning every web message and sleeping 10
        // ms, so events from background threads have about 5 s to arrive.
        for (int i = 0; i < 500; i++) {
            idle();
            for (JSONObject message : page.getWebMessages()) {
                JSONObject data = message.getJSONObject("data").getJSONObject("data");
                // The first message with this action wins, so tests clear the messages before
                // waiting again for an action seen earlier.
                if (action.equals(data.getString("action"))) {
                    return data;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no " + action + " event; got " + page.getWebMessages());
        return null;
    }
}
