/*
 * Client side of a classic Bluetooth socket, built on the base class's pool. connect runs on a
 * worker thread: it creates the socket from the device address and socket parameters if none
 * exists, checks pairing, connects, and then starts listenSocket. listenSocket is a long-lived
 * task that reads chunks and hands each one to the callback. Each write call is a separate task
 * that sends bytes and reports to its listener. The tasks share mBluetoothSocket; after a connect
 * or read failure it is closed and set to null, so a later connect builds a new socket. Failures
 * are reported through onError with Response codes and are not thrown.
 */
package com.alipay.android.phone.bluetoothsdk.task;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import com.alipay.android.phone.bluetoothsdk.Logger;
import com.alipay.android.phone.bluetoothsdk.bt.BluetoothMethodRouter;
import com.alipay.android.phone.bluetoothsdk.bt.Response;
import com.alipay.android.phone.bluetoothsdk.bt.api.BluetoothService;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnSendMessageListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothSocketService extends BluetoothService {

  private BluetoothSocket mBluetoothSocket;
  private BluetoothDevice mBluetoothDevice;

  public BluetoothSocketService(String socketId) {
    super(socketId);
  }

  public boolean isConnected() {
    return mBluetoothSocket != null && mBluetoothSocket.isConnected();
  }

  public BluetoothSocket getBluetoothSocket() {
    return mBluetoothSocket;
  }

  /**
   * The checks run in this order: address format, device lookup, device type, parameters, and then
   * socket creation. Each failure reports exactly one Response code and returns false. On success,
   * mBluetoothDevice and mBluetoothSocket are set. A callback must already be set.
   */
  public boolean createBluetoothSocket() {

    if (!BluetoothAdapter.checkBluetoothAddress(getDeviceId())) {
      getCallback().onError(socketId(), Response.ILLEGAL_DEVICE_ADDRESS);
      return false;
    }

    mBluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(getDeviceId());
    if (mBluetoothDevice == null) {
      getCallback().onError(socketId(), Response.DEVICE_NOT_FOUND);
      return false;
    }

    // From API 18, only classic or dual-mode devices pass, so LE-only and unknown types are
    // rejected. Below API 18 the type is not checked.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && mBluetoothDevice.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC && mBluetoothDevice.getType() != BluetoothDevice.DEVICE_TYPE_DUAL) {
      getCallback().onError(socketId(), Response.DEVICE_NOT_SUPPORT);
      return false;
    }
    if (getSocketParam() == null) {
      getCallback().onError(socketId(), Response.UNKNOWN_SOCKET_PARAM);
      return false;
    }
    try {
      // A null result and a thrown exception both map to UNKNOWN_SOCKET_PARAM.
      mBluetoothSocket = BluetoothMethodRouter.createBluetoothSocket(mBluetoothDevice, getSocketParam());
      if (mBluetoothSocket == null) {
        getCallback().onError(socketId(), Response.UNKNOWN_SOCKET_PARAM);
        return false;
      }
    } catch (Exception e) {
      Logger.e(TAG, "createBluetoothSocket", e);
      getCallback().onError(socketId(), Response.UNKNOWN_SOCKET_PARAM);
      return false;
    }


    return true;
  }


  public void connect() {
    execute(new Runnable() {
      @Override
      public void run() {
        // An existing socket is reused, and a new one is built only when the field is null.
        if (mBluetoothSocket == null) {
          boolean success = createBluetoothSocket();
          if (!success) {
            Logger.d(TAG, "BluetoothSocket is null");
            return;
          }
        }
        if (mBluetoothDevice == null) {
          getCallback().onError(socketId(), Response.DEVICE_NOT_FOUND);
          return;
        }

        // The device must already be paired; this code does not start pairing.
        if (mBluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
          getCallback().onError(socketId(), Response.NOT_PAIR);
          return;
        }

        // An already connected socket returns with no callback and does not start a second
        // listener.
        if (mBluetoothSocket.isConnected()) {
          return;
        }
        try {
          // connect blocks this pool thread until the link is up or an IOException is thrown.
          mBluetoothSocket.connect();
          getCallback().onSocketStateChanged(socketId(), mBluetoothSocket.isConnected(), Response.CONNECT_ERROR);
        } catch (IOException e) {

          // The socket is closed and dropped, so the next connect creates a new one.
          closeSocket(mBluetoothSocket);
          mBluetoothSocket = null;

          Logger.e(TAG, "connect", e);
          getCallback().onError(socketId(), Response.CONNECT_ERROR);
          return;
        }
        // Listening starts only after a successful connect, and it holds another pool thread for
        // the life of the connection.
        listenSocket();
      }
    });

  }

  /**
   * A null socket is a no-op, and errors during close are ignored.
   */
  private void closeSocket(BluetoothSocket socket) {
    if (socket == null) {
      return;
    }
    try {
      socket.close();
      Logger.d(TAG, "socket close");
    } catch (IOException e) {

    }
  }

  private void listenSocket() {
    execute(new Runnable() {
      @Override
      public void run() {
        if (mBluetoothSocket == null || !mBluetoothSocket.isConnected()) {
          getCallback().onError(socketId(), Response.NOT_CONNECTED);
          return;
        }

        // The buffer is at least 1024 bytes. From API 23 it grows to the socket's maximum receive
        // packet size if that is larger: 990 leaves it at 1024, and 4096 raises it to 4096.
        int receiveLen = 1024;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          receiveLen = Math.max(receiveLen, mBluetoothSocket.getMaxReceivePacketSize());
        }

        byte[] inBytes = new byte[receiveLen];
        try {
          getCallback().onListening(socketId());
          while (true) {
            InputStream inputStream = mBluetoothSocket.getInputStream();
            int len = inputStream.read(inBytes);
            // end of stream: the socket was closed
            if (len == -1) {
              return;
            }
            Logger.d(TAG, "receive#len" + len + "; size:" + inBytes.length);
            // Only the len bytes that were read are copied, so the callback gets its own array
            // while inBytes is reused. For example, a 20-byte read yields a 20-byte array.
            byte[] bytes = new byte[len];
            System.arraycopy(inBytes, 0, bytes, 0, len);
            getCallback().onMessage(socketId(), bytes);
          }
        } catch (IOException e) {
          // Once destroy has run, onDestroy closes the streams and the blocked read throws, so
          // this path ends without calling onError.
          if (!isRunning()) {
            Logger.d(TAG, "socket has closed");
            return;
          }

          // If the service is still running, the link has dropped. The socket is discarded so the
          // next connect recreates it.
          closeSocket(mBluetoothSocket);
          mBluetoothSocket = null;

          getCallback().onError(socketId(), Response.SERVER_SOCKET_INTERRUPTED);
          Logger.d(TAG, "server socket has intercepted");
        }
      }
    });
  }

  /**
   * listener must be non-null and is called once per write, with success or an error Response.
   * Failures also go to onError. Writes submitted back to back can run on different pool threads.
   */
  public void write(final byte[] text, final OnSendMessageListener listener) {
    execute(new Runnable() {
      @Override
      public void run() {
        if (mBluetoothSocket == null || !mBluetoothSocket.isConnected()) {
          getCallback().onError(socketId(), Response.NOT_CONNECTED);
          listener.onSendMessage(socketId(), false, Response.error(Response.NOT_CONNECTED));
          return;
        }
        try {
          OutputStream os = mBluetoothSocket.getOutputStream();
          os.write(text);
          os.flush();
          listener.onSendMessage(socketId(), true, Response.success());
        } catch (IOException e) {
          getCallback().onError(socketId(), Response.WRITE_ERROR);
          listener.onSendMessage(socketId(), false, Response.error(Response.WRITE_ERROR));
        }
      }
    });

  }

  @Override
  protected void onDestroy() {
    // This runs on the thread that called destroy. Closing the streams and socket unblocks a
    // listen task waiting in read.
    if (mBluetoothSocket == null) {
      return;
    }
    try {
      mBluetoothSocket.getInputStream().close();
      mBluetoothSocket.getOutputStream().close();
      mBluetoothSocket.close();
    } catch (IOException e) {
      Logger.e(TAG, "onDestroy", e);
    }
  }
}
