/*
 * Result of a characteristic read with the value read, or the error code when it could not be
 * read.
 */
package app.ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

public interface CharacteristicWriteListener {
    void onCharacteristicWritten(BluetoothGattCharacteristic characteristic, int status, byte[] value);

    void onError(int errorCode);
}
