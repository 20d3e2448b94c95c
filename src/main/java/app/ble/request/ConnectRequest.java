/*
 * Runs one connection attempt through a BleWorker and reports it to an
 * DorreLixInternalBleConCallback. startConnect arms its own 20 s timer, connectTimeoutTask, and
 * asks the session to connect. State changes then retry, fail or just forward the new state. The
 * timer, notifyConnected, finish and onError all set finished and remove connectTimeoutTask. The
 * timer, retry and notifyConnected paths check that flag, so they stop reporting once an outcome
 * is set.
 * setCallback must come before any error or success, because onError and notifyConnected use
 * callback without a null check.
 */
package app.ble.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import com.dorrelix.ble.callback.DorreLixInternalBleConCallback;

import app.ble2.BleWorker;

import ble.support.BleLogger;

import app.ble.callback.BleErrorListener;
import app.ble.callback.ConnectStateListener;

/**
 * connect request 基础类
 * 处理一些与发送命令无关的事务(设备连接, 接收到连接状态通知, 断开通知等)
 */

public abstract class ConnectRequest extends BaseRequest implements ConnectStateListener, BleErrorListener {
 protected boolean finished = false;
 /**
  * 20 * 1000 = 20000 ms. This value is used only for connectTimeoutTask.
  */
 private final Long timeoutMillis = 20 * 1000L;
 protected int retryCount = 0;
 protected  DorreLixInternalBleConCallback callback;
 /**
  * Kept apart from the inherited timeoutTask, so the base class's cancelTimeout and start methods
  * never touch this connect timer.
  */
 protected final Runnable connectTimeoutTask = new Runnable() {
  @Override
  public void run () {
    BleLogger.i("DorreLix_BLE_ConnectRequest", "connectTimeoutRunnable " + " ");
    if (callback != null && !finished) {
     session.disconnect(257);
     finished = true;
     // Timeout is reported as code 700011. CharacteristicRequest uses the same code for its own
     // timeout.
     callback.connectFailed(700011, "");
    }
   }
 };

 public ConnectRequest (BleWorker session) {
  super(session);
 }

 /**
  * 处理连接状态的回调
  *
  * @param status   状态码
  * @param newState 状态值
  */
 @Override
 public void onConnectionStateChanged (BluetoothGatt gatt, int status, int newState) {
  boolean callCallback = false;
  if (status != 0) {
   session.disconnect(status);
   if (callback != null && !finished) {
    // 连接失败时重试, 共尝试3次
    retryCount++;
    // retryCount starts at 0. The first failure makes it 1 and the second makes it 2, and both
    // retry after 0xc8 = 200 ms. The third failure makes it 3 and reports connectFailed with the
    // failing status.
    if (retryCount < 0x3) {
     handler.postDelayed(new Runnable() {
      @Override
      public void run () {
       // Each retry goes through startConnect, which restarts the 20 s window.
       startConnect();
      }
     } , 0xc8);
    } else {
     finished = true;
     handler.removeCallbacks(connectTimeoutTask);
     callback.connectFailed(status, "");
     callCallback = true;
    }
   } else {
    // With no callback, or after an outcome is set, the state change is still forwarded below if a
    // callback exists.
    callCallback = true;
   }
  } else {
   switch (newState) {
    //蓝牙已连接
    case BluetoothProfile.STATE_CONNECTED:
     session.discoverServices(this);
     callCallback = true;
     break;
    case BluetoothProfile.STATE_CONNECTING: {
     //连接中
     callCallback = true;
     break;
    }
    //蓝牙未连接
    case BluetoothProfile.STATE_DISCONNECTED:
     session.disconnect(0);
     callCallback = true;
     break;
    case BluetoothProfile.STATE_DISCONNECTING: {
     //正在断开连接
     callCallback = true;
     break;
    }
    // Any other state counts as a failure. Status is always 0 in this branch, so the callback gets
    // connectFailed(0, "").
    default:
     session.disconnect(0);
     if (callback != null && !finished) {
      finished = true;
      handler.removeCallbacks(connectTimeoutTask);
      callback.connectFailed(status, "");
     }
     callCallback = true;
   }
  }
  // Every branch sets callCallback except a scheduled retry, so the state from a failed attempt
  // that will be retried is not forwarded.
  if (callback != null && callCallback) {
   callback.onConnectionStateChange(newState);
  }
 }

 public void finish () {
  handler.removeCallbacks(connectTimeoutTask);
  finished = true;
 }

 @Override
 public void onError (int errorCode) {
  callback.connectFailed(errorCode, "");
  handler.removeCallbacks(connectTimeoutTask);
  finished = true;
 }

 public void startConnect () {
  handler.removeCallbacks(connectTimeoutTask);
  handler.postDelayed(connectTimeoutTask, timeoutMillis);
  // A connection attempt starts with a GATT connection through the session, and this request is
  // passed as the listener.
  session.connectGatt(this);
 }

 /**
  * 通知连接成功
  */
 protected void notifyConnected () {
  if (!finished) {
   // The retry count is handed over, so 0 means the first attempt succeeded.
   callback.connectSuccess(retryCount);
   handler.removeCallbacks(connectTimeoutTask);
   finished = true;
  }
 }

 public void setCallback (DorreLixInternalBleConCallback callback) {
  this.callback = callback;
 }
}
