/*
 * GATT data events a worker hands its listeners: a characteristic read, a changed (notified or
 * indicated) characteristic, and bytes read from a classic socket. Each has an empty default, so a
 * listener overrides only the events it needs.
 */
package app.ble.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public interface BleCallback {
    default void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data) {
    }

    default void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data) {
    }

    default void onDataReceived(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data) {
    }
}
