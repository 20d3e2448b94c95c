/*
 * GATT connection state changes of a worker.
 */
package app.ble.callback;

import android.bluetooth.BluetoothGatt;

public interface ConnectStateListener {
    void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState);
}
