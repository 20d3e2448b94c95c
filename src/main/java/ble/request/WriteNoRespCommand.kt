/*
 * Sends one frame of a command on the write-without-response characteristic: write the whole payload,
 * writeFragment one fragment of it. Success is the write's acknowledgement; no answer is awaited.
 */
package ble.request

import app.ble.callback.CharacteristicResultListener
import app.ble2.BleWorker
import android.bluetooth.BluetoothGattCharacteristic
import ble.auth.BleException
import ble.command.BleCommand
import com.dorrelix.ble.callback.DorreLixInternalBleSendDataNoRespCallback
import com.dorrelix.ble.params.BleParams

/**
 * As a CharacteristicResultListener, this request itself receives the session's write result.
 */
class WriteNoRespCommand(worker: BleWorker, command: BleCommand) : BleRequest(worker, command), CharacteristicResultListener {
    /**
     * Holds the callback of the latest send; a second send on the same object replaces it.
     */
    private var callback: DorreLixInternalBleSendDataNoRespCallback? = null

    fun write(data: ByteArray?, callback: DorreLixInternalBleSendDataNoRespCallback) = send(callback) { buildCommand(null, null, data) }

    /**
     * Takes current before total but hands buildCommand total first. For example,
     * writeFragment(cur, tot, data) builds buildCommand(tot, cur, data).
     */
    fun writeFragment(currentFragment: ByteArray, totalFragment: ByteArray, data: ByteArray, callback: DorreLixInternalBleSendDataNoRespCallback) =
        send(callback) { buildCommand(totalFragment, currentFragment, data) }

    private fun send(callback: DorreLixInternalBleSendDataNoRespCallback, frame: () -> ByteArray) {
        this.callback = callback
        // A frame that cannot be built reports its BleException code through onError, and nothing
        // is written.
        val bytes = try {
            frame()
        } catch (e: BleException) {
            onError(e.errorCode)
            return
        }
        // No timeout is started, so the only outcome is the write acknowledgement in
        // onCharacteristicWritten.
        session.write(BleParams.EZ_SERVER_UUID, writeNoRespCharacteristic, bytes, this)
    }

    override fun onCharacteristicWritten(characteristic: BluetoothGattCharacteristic, status: Int) {
        cancelTimeout()
        // GATT status 0 is success. Any other status becomes the error code; status 5 reaches
        // callback.onError(5).
        if (status == 0) callback?.onSuccess() else callback?.onError(status)
    }

    override fun onError(errorCode: Int) {
        cancelTimeout()
        callback?.onError(errorCode)
    }
}
