/*
 * Base class for one Bluetooth socket worker. It holds the device address, socket parameters,
 * callback and socket id that the owner sets, and runs subclass work on a small private thread
 * pool. Subclasses submit tasks through execute, which logs any Exception so it does not escape
 * the task. destroy clears the running flag, lets the subclass release its resources, and then
 * shuts the pool down. setParam and setCallback must be called before any subclass task that reads
 * them runs.
 */
package com.alipay.android.phone.bluetoothsdk.bt.api;

import com.alipay.android.phone.bluetoothsdk.Logger;
import com.alipay.android.phone.bluetoothsdk.bt.SocketParam;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BluetoothService {
  public static final String   TAG = "BluetoothService#Task";

  private ThreadPoolExecutor   mExecutor;
  private String               mDeviceId;
  private SocketParam          mSocketParam;
  private BluetoothSocketCallback mCallback;
  private String               mSocketId;
  private boolean              mRunning;

  public BluetoothService(String socketId) {
    // The pool keeps 2 core threads and grows to at most 10, and extra threads end after an hour
    // idle. Its queue holds one waiting task, so a third concurrent task starts a new thread. When
    // 10 threads are busy and one task is queued, execute throws RejectedExecutionException under
    // the default policy.
    this.mExecutor = new ThreadPoolExecutor(2, 10, 1L, TimeUnit.HOURS, new ArrayBlockingQueue<Runnable>(1), new ThreadFactory() {
      @Override
      public Thread newThread(Runnable r) {
        return new Thread(r, "IO");
      }
    });

    this.mSocketId = socketId;
    // Only destroy clears the flag and nothing sets it back, and the pool is shut down there too,
    // so an instance cannot run work after destroy.
    this.mRunning = true;
  }

  public void setParam(String deviceId, SocketParam socketParam) {
    this.mDeviceId = deviceId;
    this.mSocketParam = socketParam;
  }

  protected boolean isRunning() {
    return mRunning;
  }

  public SocketParam getSocketParam() {
    return mSocketParam;
  }

  public String getDeviceId() {
    return mDeviceId;
  }

  public void setCallback(BluetoothSocketCallback callback) {
    this.mCallback = callback;
  }

  protected BluetoothSocketCallback getCallback() {
    return mCallback;
  }

  public String socketId() {
    return mSocketId;
  }

  public void setSocketId(String socketId) {
    mSocketId = socketId;
  }

  /**
   * The flag is cleared before onDestroy, so tasks that fail because of the close can check
   * isRunning() and stay quiet. The pool's threads end once their tasks have.
   */
  public void destroy() {
    mRunning = false;
    onDestroy();
    mExecutor.shutdown();
  }

  /**
   * The wrapper catches Exception but not Error, and logs it under TAG.
   */
  protected void execute(final Runnable runnable) {
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          runnable.run();
        } catch (Exception e) {
          Logger.e(TAG, "execute", e);
        }
      }
    });
  }

  /**
   * Runs after the running flag is cleared and before the pool stops accepting work.
   */
  protected abstract void onDestroy();
}
