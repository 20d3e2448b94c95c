/*
 * Result of a characteristic write, or the error code when it could not be written.
 */
package app.ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public interface CharacteristicResultListener {
    void onCharacteristicWritten(BluetoothGattCharacteristic characteristic, int status);

    void onError(int errorCode);
}
