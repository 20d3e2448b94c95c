/*
 * Sends a byte payload through a BleWorker for a BleCommand, splitting it into chunks when it
 * exceeds the per-packet limit. writeCharacteristic works out that limit from the worker's MTU and
 * an optional cap, then either sends the payload in one request or starts sendChunk at index 0.
 * sendChunk sends one chunk, waits for its callback and recurses with the next index, so chunks go
 * strictly in order and the first error ends the sequence. lastResponse holds the latest
 * acknowledged response, which the caller's onSuccess receives. The three convenience methods fix
 * the type and size arguments.
 */
package app.ble

import app.ble2.BleWorker
import ble.command.BleCommand
import ble.request.WriteCommand
import ble.request.WriteNoRespCommand
import ble.support.BleLogger
import ble.support.BleUtils
import ble.support.SdkConstants
import com.dorrelix.ble.callback.DorreLixInternalBleSendDataCallback
import com.dorrelix.ble.callback.DorreLixInternalBleSendDataNoRespCallback
import com.dorrelix.ble.model.DorreLixBleResp
import kotlin.math.ceil

class BleChunkWriter(
    private val worker: BleWorker,
    private val command: BleCommand
) {
    private var lastResponse: DorreLixBleResp? = null

    // sends the chunk at index and continues with the next one once it was accepted
    private fun sendChunk(
        chunkMode: Int?,
        index: Int,
        totalCnt: Int,
        data: ByteArray,
        singlePkgMaxSize: Int,
        callback: DorreLixInternalBleSendDataCallback
    ) {
        // This is reached after the last chunk has been accepted, and it reports the response
        // saved by the last acknowledged chunk.
        if (index >= totalCnt) {
            callback.onSuccess(lastResponse!!)
            return
        }

        val endIndex = index + 1
        // With 250 bytes and a limit of 100, totalCnt is 3: index 0 takes bytes 0 to 100, index 1
        // takes 100 to 200, and the last index takes 200 to 250, so only the last chunk can be
        // shorter.
        val pkg = if (endIndex == totalCnt)
                        data.copyOfRange(index * singlePkgMaxSize, data.size)
                    else
                        data.copyOfRange(index * singlePkgMaxSize, endIndex * singlePkgMaxSize)

        if (index != 0) {
            // Progress is the share of chunks already sent: with 3 chunks, index 1 reports 33 and
            // index 2 reports 66, and 100 is never reported here.
            callback.onProgress((index.toDouble() / totalCnt * 100).toInt())
        }

        // Only the first two bytes of each encoded value go into the packet.
        val sendIndex = BleUtils.intToLittleEndianBytes(index).copyOfRange(0, 2)
        val sendTotal = BleUtils.intToLittleEndianBytes(totalCnt).copyOfRange(0, 2)

        // chunkMode chooses acknowledged or unacknowledged sending; if it matches neither
        // constant, no chunk is sent and no callback fires.
        when (chunkMode) {
            SdkConstants.CHUNK_WITH_RESPONSE -> {
                WriteCommand(worker, command).writeFragment(
                    sendTotal, sendIndex, pkg,
                    object : DorreLixInternalBleSendDataCallback {
                        override fun onSuccess(response: DorreLixBleResp) {
                            lastResponse = response

                            val resp = BleUtils.parseCommonResp(response.rawPayload)
                            // Even when the send itself succeeds, a nonzero result code in the
                            // payload ends the sequence with that code.
                            if (resp.resultCode == 0) {
                                sendChunk(chunkMode, index + 1, totalCnt, data, singlePkgMaxSize, callback)
                            } else {
                                callback.onError(resp.resultCode)
                            }
                        }

                        override fun onError(errorCode: Int) {
                            callback.onError(errorCode)
                        }
                    }
                )
            }
            SdkConstants.CHUNK_NO_RESPONSE -> {
                // The next chunk goes out as soon as this one is accepted, and no response is
                // stored.
                WriteNoRespCommand(worker, command).writeFragment(
                    sendIndex, sendTotal, pkg,
                    object : DorreLixInternalBleSendDataNoRespCallback {
                        override fun onSuccess() {
                            sendChunk(chunkMode, index + 1, totalCnt, data, singlePkgMaxSize, callback)
                        }

                        override fun onError(errorCode: Int) {
                            callback.onError(errorCode)
                        }
                    }
                )
            }
        }
    }

    fun writeCharacteristic(
        type: Int,
        chunkMode: Int?,
        pkgMaxSize: Int?,
        data: ByteArray?,
        callback: DorreLixInternalBleSendDataCallback
    ) {
        // The limit is the MTU minus 20, so an MTU of 185 gives 165; pkgMaxSize can only lower it,
        // so 100 gives 100, while 200 or null give 165.
        val maxSize = worker.getMtu() - 20
        val singlePkgMaxSize =
            if (pkgMaxSize == null || pkgMaxSize > maxSize) {
                maxSize
            } else {
                pkgMaxSize
            }

        BleLogger.d(
            "DorreLix_BLE_WriteRequestWrapper",
            "writeCharacteristic payload length : ${data?.size} singlePkgMaxSize : $singlePkgMaxSize"
        )

        // A null payload, or one no longer than the limit, goes in a single request.
        if (data != null && data.size > singlePkgMaxSize) {
            sendChunk(
                chunkMode,
                0,
                ceil(data.size.toDouble() / singlePkgMaxSize).toInt(),
                data,
                singlePkgMaxSize,
                ProgressCallbackWrapper(callback)
            )
        } else {
            // For single packets the type chooses no-response sending, whereas chunked sending
            // chooses by chunkMode.
            if (type == SdkConstants.WRITE_NO_RESPONSE) {
                WriteNoRespCommand(worker, command).write(
                    data, NoRespCallbackAdapter(callback)
                )
            }
            else {
                WriteCommand(worker, command).write(data, callback)
            }
        }
    }

    fun writeWithSize(
        pkgMaxSize: Int?,
        data: ByteArray?,
        callback: DorreLixInternalBleSendDataCallback
    ) {
        // SdkConstants.CHUNK_WITH_RESPONSE fills chunkMode, so chunks use acknowledged writes.
        writeCharacteristic(SdkConstants.WRITE_WITH_RESPONSE, SdkConstants.CHUNK_WITH_RESPONSE, pkgMaxSize, data, callback)
    }

    fun writeWithResponse(
        data: ByteArray?,
        callback: DorreLixInternalBleSendDataCallback
    ) {
        // A null cap leaves the MTU-derived limit alone in force.
        writeWithSize(null, data, callback)
    }

    fun writeWithoutResponse(
        data: ByteArray?,
        callback: DorreLixInternalBleSendDataCallback
    ) {
        // Payloads within the limit go in a single write without response, longer ones in chunks
        // without response.
        writeCharacteristic(SdkConstants.WRITE_NO_RESPONSE, SdkConstants.CHUNK_NO_RESPONSE, null, data, callback)
    }
}
