/*
 * Result of service discovery, or the error code of a connect step that could not run.
 */
package app.ble.callback;

import android.bluetooth.BluetoothGatt;

public interface BleErrorListener {
    void onServicesDiscovered(BluetoothGatt gatt, int status);

    void onError(int errorCode);
}
