/*
 * Result of a descriptor write, or the error code when it could not be written.
 */
package app.ble.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

public interface CharacteristicCallback {
    void onDescriptorWritten(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

    void onError(int errorCode);
}
