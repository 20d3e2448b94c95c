/*
 * Sends one frame of a command on the write characteristic and waits for the device's answer:
 * write sends the whole payload, writeFragment one fragment of it. The answer (or the error code, 700011 after 20
 * seconds without one) goes to the callback once.
 */
package ble.request

import app.ble.callback.CharacteristicResultListener
import app.ble2.BleWorker
import android.bluetooth.BluetoothGattCharacteristic
import ble.auth.BleException
import ble.command.BleCommand
import com.dorrelix.ble.callback.DorreLixInternalBleSendDataCallback
import com.dorrelix.ble.model.DorreLixBleResp
import com.dorrelix.ble.params.BleParams

class WriteCommand(worker: BleWorker, command: BleCommand) : BleRequest(worker, command), CharacteristicResultListener {
    private var callback: DorreLixInternalBleSendDataCallback? = null

    fun write(data: ByteArray?, callback: DorreLixInternalBleSendDataCallback) = send(callback) { buildCommand(null, null, data) }

    fun writeFragment(totalFragment: ByteArray, currentFragment: ByteArray, data: ByteArray, callback: DorreLixInternalBleSendDataCallback) =
        send(callback) { buildCommand(totalFragment, currentFragment, data) }

    private fun send(callback: DorreLixInternalBleSendDataCallback, frame: () -> ByteArray) {
        this.callback = callback
        val bytes = try {
            frame()
        } catch (e: BleException) {
            onError(e.errorCode)
            return
        }
        startDefaultTimeout()
        session.write(BleParams.EZ_SERVER_UUID, writeCharacteristic, bytes, this)
    }

    override fun onResponse(response: DorreLixBleResp) {
        cancelTimeout()
        callback?.onSuccess(response)
    }

    override fun onTimeout() {
        super.onTimeout()
        callback?.onError(700011)
    }

    override fun onCharacteristicWritten(characteristic: BluetoothGattCharacteristic, status: Int) {
        if (status != 0) {
            onError(status)
        }
    }

    override fun onError(errorCode: Int) {
        cancelTimeout()
        callback?.onError(errorCode)
    }
}
