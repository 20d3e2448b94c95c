/*
 * Base class for BLE requests that run through a BleWorker session. Each request owns a Handler on
 * the main looper and one timeout Runnable that calls onTimeout. Every timer method first removes
 * any pending post of that Runnable, so a request has at most one timeout waiting. The default
 * callbacks do nothing, or return false, until a subclass overrides them.
 */
package app.ble.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import com.dorrelix.ble.model.DorreLixBleResp;

import app.ble2.BleWorker;

import app.ble.callback.BleCallback;

/**
 * request基础类
 */

public abstract class BaseRequest implements BleCallback  {

  /**
   * Bound to the main looper, so timeoutTask and any onTimeout override run on the main thread,
   * whatever thread started the timer.
   */
  protected Handler handler;
  public BleWorker session;
  /**
   * A single instance per request, so removeCallbacks(timeoutTask) can match and drop the exact
   * post made by either start method.
   */
  protected Runnable timeoutTask = new Runnable() {
    @Override
    public void run() {
      onTimeout();
    }
  };

  public BaseRequest(BleWorker session) {
    this.session = session;
    handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                   byte[] data) {
  }

  /**
   * 子类重写
   */
  public void onResponse(DorreLixBleResp response) {

  }

  /**
   * 处理设备返回的数据
   * 子类重写
   */
  public boolean handleResponse(DorreLixBleResp response) {
    return false;
  }


  /**
   * 超时时回调方法
   * 子类重写
   */
  public void onTimeout() {
    // Overrides that call super land here and clear any pending post of the timeout Runnable.
    cancelTimeout();
  }

  /**
   * 清除超时任务
   */
  public void cancelTimeout() {
    handler.removeCallbacks(timeoutTask);
  }

  /**
   * 开启默认的超时计时
   */
  public void startDefaultTimeout() {
    handler.removeCallbacks(timeoutTask);
    // 20000 ms is 20 seconds.
    handler.postDelayed(timeoutTask, 20000L);
  }

  /**
   * 开启计时器
   *
   * @param millis 超时时长(毫秒)
   */
  public void startTimeout(Long millis) {
    handler.removeCallbacks(timeoutTask);
    // millis is a boxed Long and is unboxed here, so a null value throws NullPointerException.
    handler.postDelayed(timeoutTask, millis);
  }
}
