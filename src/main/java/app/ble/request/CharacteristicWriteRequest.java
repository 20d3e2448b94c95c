/*
 * Writes bytes to a characteristic and reports the outcome to an IResultCallback. writeData
 * registers this request with the session, then writes. A written callback maps status 0 to
 * onSuccess and any other status to onError(status, "onCharacteristicWrite"). cancelTimeout here
 * also unregisters from the session, so a written result, an error or a timeout detaches the
 * request. writeData starts no timer, so a caller wanting one uses the inherited start methods.
 */
package app.ble.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.dorrelix.ble.http.core.callback.IResultCallback;

import app.ble2.BleWorker;

import app.ble.callback.CharacteristicResultListener;

import java.util.UUID;

/**
 * CharacteristicWriteRequest
 */

public class CharacteristicWriteRequest extends BaseRequest implements CharacteristicResultListener {

  private IResultCallback resultCallback;
  private UUID serviceUuid;
  private UUID characteristicUuid;


  public CharacteristicWriteRequest (BleWorker session) {
    super(session);
  }

  @Override
  public void onCharacteristicRead (BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                    byte[] data) {
  }

  @Override
  public void onCharacteristicWritten (BluetoothGattCharacteristic characteristic, int status) {
    cancelTimeout();
    if (status == 0) {
      resultCallback.onSuccess();
    } else {
      resultCallback.onError(status, "onCharacteristicWrite");
    }
  }

  @Override
  public void onTimeout () {
    // super.onTimeout calls this class's cancelTimeout, so the session listener is removed. The
    // timeout is not reported to resultCallback.
    super.onTimeout();
    cancelTimeout();
  }

  @Override
  public void cancelTimeout () {
    super.cancelTimeout();
    session.removeListener(this);
  }

  public void writeData (UUID serviceId, UUID characteristic, byte[] data,
                         IResultCallback resultCallback) {
    this.resultCallback = resultCallback;
    this.serviceUuid= serviceId;
    this.characteristicUuid = characteristic;
    // Registered before the write, so the written callback can reach this request.
    session.addListener(this);
    session.write(serviceId, characteristic, data, this);
  }

  @Override
  public void onError (int error) {
    cancelTimeout();
    // Tagged "onError" so these failures can be told apart from write-status failures, which carry
    // "onCharacteristicWrite".
    resultCallback.onError(error, "onError");
  }
}
