/*
 * Sends the BLE commands of a file transfer over a BleWorker and turns the device's replies into
 * callback results. The handshake, file-header and file-package sends each write one command
 * through a new BleChunkWriter, and the nested callbacks check or parse the replies before passing
 * them on. transferFile builds the header, package and completion interceptors and starts a
 * FileTranChain over them, with this object as the chain's request.
 */
package app.ble.transfer

import app.ble.BleChunkWriter
import ble.command.BleCommand
import app.ble.transfer.interceptor.FileCompleteInterceptor
import app.ble.transfer.interceptor.FileHeaderInterceptor
import app.ble.transfer.interceptor.FilePackageInterceptor
import app.ble.transfer.interceptor.FileTranInterceptor
import app.ble2.BleWorker
import ble.support.BleUtils
import ble.support.SdkConstants
import ble.util.HexUtil
import com.dorrelix.ble.callback.DorreLixBleSendDataCallback
import com.dorrelix.ble.callback.DorreLixInternalBleSendDataCallback
import com.dorrelix.ble.callback.DorreLixInternalBleTranFileComplete
import com.dorrelix.ble.model.EZIoTADUnit
import com.dorrelix.ble.model.DorreLixBleResp

class BleFileTranRequestImpl(private val worker: BleWorker) : BleFileTranRequest {
    companion object {
        fun create(worker: BleWorker): BleFileTranRequestImpl {
            return BleFileTranRequestImpl(worker)
        }
    }

    override fun startHandshake(callback: DorreLixBleSendDataCallback) {
        try {
            // Sends no payload; ResultCheckCallback accepts only a one-byte reply.
            BleChunkWriter(worker, BleCommand.HANDSHAKE).writeWithResponse(
                null,
                ResultCheckCallback(callback)
            )
        } catch (e: InterruptedException) {
            // An interrupted write reports 700018 instead of reaching the reply callback.
            e.printStackTrace()
            callback?.onError(700018)
        }
    }

    override fun sendFileHeader(md5: String, fileSize: Long, callback: DorreLixBleSendDataCallback) {
        // The header is three type-tagged units in the order 01, 02, 05: 01 holds the MD5 decoded
        // from a hex string, 02 the size and 05 a single 01 byte.
        val dataFileTransStarUnit = BleUtils.packUnit(
            BleUtils.hexToByte("01"),
            HexUtil.decodeHex(md5)
        )
        val dataFileSizeUnit = BleUtils.packUnit(
            BleUtils.hexToByte("02"),
            BleUtils.intToLittleEndianBytes(fileSize.toInt())
        )
        val dataFileTypeUnit = BleUtils.packUnit(
            BleUtils.hexToByte("05"),
            byteArrayOf(BleUtils.hexToByte("01"))
        )
        val headerPayload =
            BleUtils.concat(
                dataFileTransStarUnit,
                dataFileSizeUnit,
                dataFileTypeUnit
            )
        // UnitParseCallback turns the reply into a FileTranInfo.
        BleChunkWriter(worker, BleCommand.FILE_HEADER).writeWithResponse(
            headerPayload,
            UnitParseCallback(callback)
        )
    }

    override fun sendFilePackage(
        protectVal1: Int,
        pkgs: ByteArray,
        packageSize: Int,
        flag: Int,
        complete: DorreLixInternalBleTranFileComplete
    ) {
        // The file is written in packages of the given size, with the WRITE_WITH_RESPONSE and
        // CHUNK_WITH_RESPONSE constants; FileCompleteCallback receives every device reply.
        BleChunkWriter(worker, BleCommand.FILE_PACKAGE).writeCharacteristic(
            SdkConstants.WRITE_WITH_RESPONSE,
            SdkConstants.CHUNK_WITH_RESPONSE,
            packageSize,
            pkgs,
            FileCompleteCallback(complete)
        )
    }

    /**
     * The chain steps through this list by index, so the order here is header, then packages, then
     * completion.
     */
    private fun buildInterceptors(): MutableList<FileTranInterceptor> {
        val header = FileHeaderInterceptor()
        val data = FilePackageInterceptor()
        val complete = FileCompleteInterceptor()
        val list = ArrayList<FileTranInterceptor>()
        list.add(header)
        list.add(data)
        list.add(complete)
        return list
    }

    fun transferFile(source: String, complete: DorreLixInternalBleTranFileComplete) {
        // A fresh list and chain on each call keeps every transfer's position separate.
        val interceptors = buildInterceptors()
        val chain = FileTranChain(source, this, complete, interceptors)
        // Runs only the first interceptor; the chain moves on only when process is called again.
        chain.process()
    }

    class ResultCheckCallback(val callback: DorreLixBleSendDataCallback) : DorreLixInternalBleSendDataCallback {
        override fun onError(code: Int) {
            callback.onError(code)
        }

        override fun onProgress(progress: Int) {
            super.onProgress(progress)
        }

        // The reply is a single result byte; 0 means the handshake was accepted.
        override fun onSuccess(resp: DorreLixBleResp) {
            val payload = resp.rawPayload
            if (payload.size == 1) {
                // A nonzero result byte such as 01 gives 700020.
                if (BleUtils.toUnsigned(payload[0]) == 0) {
                    callback.onSuccess("")
                } else {
                    callback.onError(700020)
                }
            } else {
                // Any other length, empty included, gives 700019.
                callback.onError(700019)
            }
        }
    }

    class UnitParseCallback(val callback: DorreLixBleSendDataCallback) :
        DorreLixInternalBleSendDataCallback {

        override fun onError(code: Int) {
            callback.onError(code)
        }

        override fun onProgress(progress: Int) {
            super.onProgress(progress)
        }

        override fun onSuccess(resp: DorreLixBleResp) {
            val units = mutableListOf<EZIoTADUnit>()
            // Units are parsed from offset 0 of the raw reply; types not listed below are ignored.
            BleUtils.parseUnits(units, 0, resp.rawPayload)
            val transInfo = FileTranInfo()
            for (unit in units) {
                when (unit.type) {
                    "00" -> {
                        transInfo.setPackageSize(BleUtils.bytesToLittleEndianInt(unit.values))
                    }
                    "03" -> {
                        transInfo.setPackageCount(BleUtils.bytesToLittleEndianInt(unit.values))
                    }
                    "04" -> {
                        transInfo.setFileSize(BleUtils.bytesToLittleEndianInt(unit.values))
                    }
                    "06" -> {
                        // True only for value 2; any other value, 0 or 1 included, marks the file
                        // unencrypted.
                        transInfo.isEncrypted = BleUtils.bytesToLittleEndianInt(unit.values) == 2
                    }
                }
            }

            // Success is reported when the info is complete or holds any unit; only an incomplete
            // info with unitCount 0 reports 700019.
            if (transInfo.isComplete()) {
                callback.onSuccess(transInfo)
            } else {
                if (transInfo.unitCount() == 0) {
                    callback.onError(700019)
                } else {
                    callback.onSuccess(transInfo)
                }
            }
        }
    }

    class FileCompleteCallback(val complete: DorreLixInternalBleTranFileComplete) :
        DorreLixInternalBleSendDataCallback {

        override fun onError(code: Int) {
            complete.onError(700018, code, "file package")
        }

        override fun onProgress(progress: Int) {
            super.onProgress(progress)
        }

        override fun onSuccess(resp: DorreLixBleResp) {
            // Each device reply reports onSuccess(false), unlike the chain's complete, which
            // passes true.
            complete?.onSuccess(false)
        }
    }
}
