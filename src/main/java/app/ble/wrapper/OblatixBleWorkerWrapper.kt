/*
 * The worker that BLE requests register on: each request built on it hears the device's parsed
 * frames from construction until it is answered or times out.
 */
package app.ble.wrapper

import android.bluetooth.BluetoothDevice
import android.content.Context
import ble.callback.BleReplyListener
import ble.callback.BleResponseListener
import ble.worker.BleWorkerImpl

class OblatixBleWorkerWrapper(device: BluetoothDevice, context: Context, replyListener: BleReplyListener) :
    BleWorkerImpl(device, context, replyListener) {

    fun register(listener: BleResponseListener) = addListener(listener)

    fun unregister(listener: BleResponseListener) = removeListener(listener)
}
